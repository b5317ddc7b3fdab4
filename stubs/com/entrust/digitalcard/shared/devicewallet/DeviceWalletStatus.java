// Stand-in for the Entrust digital-card SDK's DeviceWalletStatus (vendor SDK that no registry serves).
package com.entrust.digitalcard.shared.devicewallet;

public enum DeviceWalletStatus {
  Active,
  NotConfigured,
  NotSupported
}
