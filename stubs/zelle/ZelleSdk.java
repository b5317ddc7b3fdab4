// Stand-in for the Jack Henry Zelle SDK's entry point (the app names it zelle.ZelleSdk; vendor SDK that no registry
// serves). There is no Zelle service here: launch() shows the SDK's page over the app's screen, built from what the
// app hands it (its FI, the user's Zelle token as the account, the screen, product, orientation and environment).
// Without an FI or token it tells the callback that it can't show Zelle.
package zelle;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import zellecallback.SdkCallback;

public final class ZelleSdk {
  private ZelleSdk() {
  }

  public static void launch(Activity activity, String fiId, String accountId, Object screenType, SdkCallback callback,
      String pId, String orientation, Object environmentId) {
    if (fiId == null || accountId == null) {
      callback.onError("Zelle is not available");
      return;
    }
    LinearLayout page = new LinearLayout(activity);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(Color.WHITE);
    page.setPadding(48, 48, 48, 48);
    for (String line : new String[] {"Zelle", "FI: " + fiId, "Account: " + accountId, "Screen: " + screenType,
        "Product: " + pId, "Orientation: " + orientation, "Environment: " + environmentId}) {
      TextView text = new TextView(activity);
      text.setText(line);
      text.setTextColor(Color.rgb(0x1B, 0x1B, 0x1B));
      text.setTextSize(line.equals("Zelle") ? 24 : 16);
      page.addView(text);
    }
    Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
    dialog.setContentView(page);
    dialog.show();
  }
}
