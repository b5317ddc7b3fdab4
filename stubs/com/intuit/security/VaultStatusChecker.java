// Stand-in for the Intuit mobile SDK's com.intuit.security.VaultStatusChecker (vendor SDK, no registry serves it).
// The stand-in keeps no device vault, so every alias reports that no vault data exists.
package com.intuit.security;

public final class VaultStatusChecker {
  private VaultStatusChecker() {
  }

  public static SecureVaultException.SecureVaultErrors getStatus(String vaultAlias) {
    return SecureVaultException.SecureVaultErrors.NO_DATA_FOUND;
  }
}
