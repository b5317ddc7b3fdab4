// Stand-in for the Intuit mobile SDK's com.intuit.security.SecureVaultException (vendor SDK, no registry serves it):
// the checked exception the app's requests throw when the secure vault is not open.
package com.intuit.security;

public class SecureVaultException extends Exception {
  /** The vault states the SDK reports. */
  public enum SecureVaultErrors {
    NO_DATA_FOUND
  }

  public SecureVaultException(String message, Throwable cause) {
    super(message, cause);
  }
}
