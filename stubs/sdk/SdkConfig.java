// Stand-in for the Entrust digital-card (push provisioning) SDK's configuration (the app names it sdk.SdkConfig;
// vendor SDK that no registry serves): the SDK-wide sandbox, mock-wallet and debug-logging switches.
package sdk;

public final class SdkConfig {
  private static boolean sandboxEnabled;
  private static boolean mockWalletEnabled;
  private static boolean debugLoggingEnabled;

  private SdkConfig() {
  }

  public static void setSandboxEnabled(boolean enabled) {
    sandboxEnabled = enabled;
  }

  public static void setMockWalletEnabled(boolean enabled) {
    mockWalletEnabled = enabled;
  }

  public static void setDebugLoggingEnabled(boolean enabled) {
    debugLoggingEnabled = enabled;
  }

  public static boolean isMockWalletEnabled() {
    return mockWalletEnabled;
  }
}
