// Stand-in for the issuer push-provisioning SDK's web bridge (the app names it issuedirect.IssueDirectPushInterface;
// vendor SDK that no registry serves). The app adds it to the SSO page's WebView as "IssueDirectPushJs". The page
// asks for the device's wallets, then pushes its card (the issuer's payload: Base64 JSON with name, last4 and
// cardholder) to one; the SDK hands it to Google Pay on the device (googlepay.GooglePay), whose screen, started from
// the page's activity, asks the user. The app tells the page when that screen returns (addToWalletComplete), and the
// page reads how the push ended.
package issuedirect;

import android.content.Context;
import android.webkit.JavascriptInterface;

import googlepay.GooglePay;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public final class IssueDirectPushInterface {
  private static final String GOOGLE_PAY = "Google Pay";

  private final Context context;
  private volatile String status = "{\"status\":\"NONE\"}";

  public IssueDirectPushInterface(Context context) {
    this.context = context;
  }

  /** The wallets on the device a card can be pushed to, as a JSON array of names. */
  @JavascriptInterface
  public String getWallets() {
    return "[\"" + GOOGLE_PAY + "\"]";
  }

  /** Pushes the payload's card to the wallet; PENDING while the wallet asks the user, else ERROR with why. */
  @JavascriptInterface
  public String pushCard(String cardPayload, String wallet) {
    JSONObject card;
    try {
      card = new JSONObject(new String(Base64.getDecoder().decode(cardPayload), StandardCharsets.UTF_8));
      card.getString("last4");
    } catch (Exception e) {
      return error("The card payload could not be read");
    }
    if (!GOOGLE_PAY.equals(wallet)) {
      return error("No wallet " + wallet + " on this device");
    }
    status = "{\"status\":\"PENDING\"}";
    GooglePay.push(context, card.optString("name"), card.optString("last4"), card.optString("cardholder"), new GooglePay.Result() {
      @Override
      public void added(String tokenReferenceId) {
        status = "{\"status\":\"ADDED\",\"tokenReferenceId\":\"" + tokenReferenceId + "\"}";
      }

      @Override
      public void declined(String reason) {
        status = error(reason);
      }
    });
    return status;
  }

  /** How the last push ended: NONE, PENDING, ADDED (with the token) or ERROR. */
  @JavascriptInterface
  public String getPushStatus() {
    return status;
  }

  private static String error(String description) {
    return "{\"status\":\"ERROR\",\"description\":" + JSONObject.quote(description) + "}";
  }
}
