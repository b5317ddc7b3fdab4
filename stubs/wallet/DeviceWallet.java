// Stand-in for the Entrust digital-card SDK's device wallet (the app names it wallet.DeviceWallet; vendor SDK that
// no registry serves). A plain card-provisioning stand-in: no card can be pushed to it.
package wallet;

import android.app.Activity;

import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus;

import sdk.ResultCallback2;

public final class DeviceWallet {
  private final String walletName;
  private final DeviceWalletStatus status;

  public DeviceWallet(String walletName, DeviceWalletStatus status) {
    this.walletName = walletName;
    this.status = status;
  }

  public String getWalletName() {
    return walletName;
  }

  public DeviceWalletStatus getStatus() {
    return status;
  }

  public void canPushCard(String cardDigits, ResultCallback2<Boolean> callback) {
    callback.onResult(false);
  }

  public void pushCard(Activity activity, String cardDigits, OpaqueDataProvider data, ResultCallback2<?> callback) {
    callback.onError(new UnsupportedOperationException("The wallet " + walletName + " takes no cards"));
  }
}
