package tooltips;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The deposit screens' one-time hints: a small popup with an icon and a message under an anchor
 * view. Each hint has a preference key in the "RDCSettings" preferences; it shows until the user
 * has seen it (tapping it closes it and marks it seen). One hint shows at a time.
 */
public final class TooltipHelper {

    private static final String PREFS = "RDCSettings";
    private static TooltipHelper showing;

    private final PopupWindow popup;

    private TooltipHelper(PopupWindow popup) {
        this.popup = popup;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the hint under key is still to be shown. */
    public static boolean shouldShow(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    /** The hint under key is not shown again. */
    public static void markSeen(Context context, String key) {
        prefs(context).edit().putBoolean(key, false).apply();
    }

    public static void markShown(Context context, String key) {
        markSeen(context, key);
    }

    public static boolean isTooltipShowing() {
        return showing != null && showing.isShowing();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    /** Builds a hint; build() or show() puts it under the anchor unless it was already seen. */
    public static final class TooltipBuilder {
        private final Context context;
        private String preferenceKey;
        private int iconRes;
        private String message;
        private float arrowPosition = 0.5f;
        private float widthRatio = 0.8f;
        private View anchor;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        public TooltipBuilder setPreferenceKey(String key) {
            this.preferenceKey = key;
            return this;
        }

        public TooltipBuilder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public TooltipBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Where along the anchor (0 start, 1 end) the hint points. */
        public TooltipBuilder setArrowPosition(float position) {
            this.arrowPosition = position;
            return this;
        }

        /** The hint's width as a share of the screen width. */
        public TooltipBuilder setWidthRatio(float ratio) {
            this.widthRatio = ratio;
            return this;
        }

        public TooltipBuilder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public TooltipHelper build() {
            return show();
        }

        public TooltipHelper show() {
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            text.setCompoundDrawablePadding(padding);
            text.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout box = new LinearLayout(context);
            box.setPadding(padding, padding, padding, padding);
            box.setBackgroundColor(0xEE333333);
            box.addView(text);
            int width = Math.round(context.getResources().getDisplayMetrics().widthPixels * widthRatio);
            PopupWindow popup = new PopupWindow(box, width, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setOutsideTouchable(true);
            TooltipHelper helper = new TooltipHelper(popup);
            box.setOnClickListener(v -> popup.dismiss());
            popup.setOnDismissListener(() -> {
                if (preferenceKey != null) {
                    markSeen(context, preferenceKey);
                }
                if (showing == helper) {
                    showing = null;
                }
            });
            if (anchor != null && (preferenceKey == null || shouldShow(context, preferenceKey))) {
                int xOffset = Math.round(anchor.getWidth() * arrowPosition - width / 2f);
                popup.showAsDropDown(anchor, xOffset, 0);
                showing = helper;
            }
            return helper;
        }
    }
}
