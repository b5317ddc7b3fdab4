// Stand-in for Google Pay on the device (the Google Pay app and its push-provisioning API can't run here): the cards
// added to the device's wallet, and the Google Pay screen (GooglePayActivity) on which the user agrees to add a card
// that a wallet SDK pushes. The SDK hears the user's answer through its Result.
package googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class GooglePay {
  /** How a push ended: the new token's reference, or why the card was not added. */
  public interface Result {
    void added(String tokenReferenceId);

    void declined(String reason);
  }

  /** The request code of Google Pay's screen started from an activity (which hears RESULT_OK once the card is added). */
  public static final int REQUEST_CODE = 0x6770;

  /** The cards in the wallet: name, last four digits, token reference. */
  private static final List<String[]> CARDS = new ArrayList<>();
  private static Result pending;

  private GooglePay() {
  }

  /** Whether the wallet holds the card with these last four digits. */
  public static synchronized boolean contains(String last4) {
    return CARDS.stream().anyMatch(c -> c[1].equals(last4));
  }

  /**
   * Shows Google Pay's screen asking the user to add the card; the result comes once she answers. A card already in
   * the wallet is declined at once.
   */
  public static void push(Context context, String name, String last4, String cardholder, Result result) {
    synchronized (GooglePay.class) {
      if (contains(last4)) {
        result.declined(name + " x" + last4 + " is already in Google Pay");
        return;
      }
      pending = result;
    }
    Intent intent = new Intent(context, GooglePayActivity.class).putExtra("name", name).putExtra("last4", last4)
        .putExtra("cardholder", cardholder);
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    } else {
      context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  /** The user's answer on the Google Pay screen. */
  static void answer(String name, String last4, boolean accepted) {
    Result result;
    String token = null;
    synchronized (GooglePay.class) {
      result = pending;
      pending = null;
      if (accepted) {
        token = "DNITHE" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
        CARDS.add(new String[] {name, last4, token});
      }
    }
    if (result != null) {
      if (accepted) {
        result.added(token);
      } else {
        result.declined("The card was not added to Google Pay");
      }
    }
  }
}
