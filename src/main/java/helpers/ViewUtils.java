package helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Keyboard helpers of the login screen. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Hides the soft keyboard that is open for the window of this view; null does nothing. */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /** Hides the keyboard for the window of the view with this id under parent. */
    public static void hideKeyboardWithId(View parent, int id) {
        if (parent != null) {
            hideKeyboard(parent.findViewById(id));
        }
    }
}
