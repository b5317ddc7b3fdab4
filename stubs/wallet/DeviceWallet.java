// Stand-in for the Entrust digital-card SDK's device wallet (the app names it wallet.DeviceWallet; vendor SDK that
// no registry serves). A plain card-provisioning stand-in for Google Pay on the device (googlepay.GooglePay): a card
// can be pushed while the wallet does not hold it, and a push asks the user on Google Pay's screen.
package wallet;

import android.app.Activity;

import com.entrust.digitalcard.shared.devicewallet.DeviceWalletStatus;

import googlepay.GooglePay;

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
    callback.onResult(!GooglePay.contains(cardDigits));
  }

  @SuppressWarnings("unchecked")
  public void pushCard(Activity activity, String cardDigits, OpaqueDataProvider data, ResultCallback2<?> callback) {
    GooglePay.push(activity, "Card", cardDigits, null, new GooglePay.Result() {
      @Override
      public void added(String tokenReferenceId) {
        ((ResultCallback2<Object>) callback).onResult(null);
      }

      @Override
      public void declined(String reason) {
        callback.onError(new IllegalStateException(reason));
      }
    });
  }
}
