// Stand-in for the Glia widgets SDK's visitor code view (com.glia:android-widgets is not served; the Glia core SDK is).
// attach shows the visitor's code, fetched through the Glia core SDK, in the screen's content view.
package gliahelper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.glia.androidsdk.Glia;

public final class GliaSdkHelper {
  private GliaSdkHelper() {
  }

  public static void attach(Activity activity) {
    if (Glia.omnibrowse == null) {
      return; // the Glia core SDK is not set up: no code to show
    }
    Glia.omnibrowse.getVisitorCode((visitorCode, error) -> {
      if (visitorCode != null) {
        activity.runOnUiThread(() -> {
          TextView codeView = new TextView(activity);
          codeView.setText(visitorCode.getCode());
          ((ViewGroup) activity.findViewById(android.R.id.content)).addView(codeView);
        });
      }
    });
  }
}
