package deposit.ui.holders;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Static helpers of the deposit screens: tinted icons, toolbars in the deposit theme, dialogs,
 * and keeping the screen ready while the camera is in use.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** A mutable copy of the drawable, tinted with color. */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static Drawable tintDrawable(Context context, int drawableRes, int color) {
        return getTintedDrawable(context, drawableRes, color);
    }

    /** The tinted drawable drawn into a bitmap of its own size (24dp when it has none). */
    public static Bitmap tintBitmap(Context context, int drawableRes, int color) {
        Drawable drawable = getTintedDrawable(context, drawableRes, color);
        int fallback = Math.round(24 * context.getResources().getDisplayMetrics().density);
        int width = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /** The colour of a theme attribute such as android.R.attr.textColorSecondary. */
    public static int getThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** Colours the toolbar with the deposit theme: brand background, bar label and button colours. */
    public static void styleToolbar(Context context, Toolbar toolbar) {
        ThemeManager theme = ThemeManager.getInstance();
        toolbar.setBackgroundColor(theme.getToolbarColor(context));
        toolbar.setTitleTextColor(theme.getToolbarTextColor(context));
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon = DrawableCompat.wrap(navigationIcon.mutate());
            DrawableCompat.setTint(navigationIcon, theme.getToolbarTintColor(context));
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    public static void setupToolbar(Context context, Toolbar toolbar) {
        styleToolbar(context, toolbar);
    }

    public static void applyToolbarStyle(Context context, Toolbar toolbar) {
        styleToolbar(context, toolbar);
    }

    public static void showErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void animateAlpha(ImageView view, float from, float to) {
        view.setAlpha(from);
        view.animate().alpha(to).setDuration(300).start();
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Deposit pages show only the form: no file or content access. */
    public static void configureWebSettings(Context context, WebSettings settings) {
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
    }

    /** While the camera is in use the screen stays on and keeps its orientation. */
    public static void prepareCamera(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void releaseCamera(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
