// Stand-in for the Jack Henry Zelle SDK's callback (the app names it zellecallback.SdkCallback; vendor SDK that no
// registry serves). Every event has an empty default; the app overrides none.
package zellecallback;

public interface SdkCallback {
  /** The SDK could not show Zelle. */
  default void onError(String message) {
  }
}
