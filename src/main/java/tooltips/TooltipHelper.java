package tooltips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One-time hints of the deposit screens: a popup under an anchor view with an icon and a message. Each hint has
 * a preference key in "RDCSettings" that stays true until the hint is dismissed or marked seen, and only one
 * hint shows at a time.
 */
public class TooltipHelper {
    private static final String PREFERENCES = "RDCSettings";
    private static TooltipHelper showing;

    private final PopupWindow popup;

    private TooltipHelper(PopupWindow popup) {
        this.popup = popup;
    }

    public static boolean isTooltipShowing() {
        return showing != null && showing.isShowing();
    }

    public static boolean shouldShow(Context context, String preferenceKey) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(preferenceKey, true);
    }

    public static void markSeen(Context context, String preferenceKey) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(preferenceKey, false).apply();
    }

    public static void markShown(Context context, String preferenceKey) {
        markSeen(context, preferenceKey);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class TooltipBuilder {
        private final Activity activity;
        private String preferenceKey;
        private int icon;
        private String message;
        private float widthRatio = 0.8f;
        private float arrowPosition = 0.5f;
        private View anchor;

        public TooltipBuilder(Activity activity) {
            this.activity = activity;
        }

        public TooltipBuilder setPreferenceKey(String preferenceKey) {
            this.preferenceKey = preferenceKey;
            return this;
        }

        public TooltipBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public TooltipBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public TooltipBuilder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        /** Where along the tooltip's width (0 to 1) the anchor's centre falls. */
        public TooltipBuilder setArrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public TooltipBuilder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public TooltipHelper show() {
            return build();
        }

        /** Shows the tooltip under the anchor; tapping it dismisses it and marks its preference key seen. */
        public TooltipHelper build() {
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad, pad, pad);
            content.setBackgroundColor(Color.parseColor("#FF37474F"));
            if (icon != 0) {
                ImageView iconView = new ImageView(activity);
                iconView.setImageResource(icon);
                iconView.setPadding(0, 0, pad, 0);
                content.addView(iconView);
            }
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            content.addView(text);

            int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * widthRatio);
            PopupWindow popup = new PopupWindow(content, width, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            TooltipHelper helper = new TooltipHelper(popup);
            content.setOnClickListener(v -> popup.dismiss());
            popup.setOnDismissListener(() -> {
                if (preferenceKey != null) markSeen(activity, preferenceKey);
                if (showing == helper) showing = null;
            });
            int x = anchor.getWidth() / 2 - (int) (width * arrowPosition);
            popup.showAsDropDown(anchor, x, 0);
            showing = helper;
            return helper;
        }
    }
}
