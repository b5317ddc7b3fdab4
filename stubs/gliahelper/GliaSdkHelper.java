// Stand-in for the Glia widgets SDK's visitor code view (com.glia:android-widgets is not served; the Glia core SDK is,
// but can't start here, see engagement.EngagementProvider). attach shows the visitor's code for the FI's site in the
// screen's content view, and once an operator has entered it, that the operator sees the app's screen.
package gliahelper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import engagement.EngagementProvider;

public final class GliaSdkHelper {
  private GliaSdkHelper() {
  }

  public static void attach(Activity activity) {
    String code = EngagementProvider.instance.visitorCode();
    if (code == null) {
      return; // the Glia SDK is not set up: no code to show
    }
    LinearLayout view = new LinearLayout(activity);
    view.setOrientation(LinearLayout.VERTICAL);
    view.setGravity(Gravity.CENTER);
    view.setPadding(48, 48, 48, 48);
    view.setBackgroundColor(Color.WHITE);
    TextView title = new TextView(activity);
    title.setText("Your visitor code");
    title.setTextColor(Color.DKGRAY);
    title.setGravity(Gravity.CENTER);
    TextView codeView = new TextView(activity);
    codeView.setText(code);
    codeView.setTextSize(32);
    codeView.setTextColor(Color.BLACK);
    codeView.setGravity(Gravity.CENTER);
    view.addView(title);
    view.addView(codeView);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    EngagementProvider.instance.subscribe(engagement -> activity.runOnUiThread(() -> {
      title.setText("Screen sharing");
      codeView.setTextSize(20);
      codeView.setText(engagement.operatorName + " can see this app's screen");
    }));
  }
}
