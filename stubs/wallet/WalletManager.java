// Stand-in for the Entrust digital-card SDK's wallet manager (the app names it wallet.WalletManager; vendor SDK
// that no registry serves). A plain card-provisioning stand-in: the device's wallet is Google Pay (googlepay.GooglePay).
package wallet;

import android.app.Activity;

import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus;

import java.util.List;

import sdk.ResultCallback2;

public final class WalletManager {
  private WalletManager() {
  }

  public static WalletManager create(Activity activity) {
    return new WalletManager();
  }

  public void getWallets(ResultCallback2<List<DeviceWallet>> callback) {
    callback.onResult(List.of(new DeviceWallet("Google Pay", DeviceWalletStatus.Active)));
  }
}
