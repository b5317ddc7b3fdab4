package helpers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard helpers for views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the parent's child with the id, when there is one. */
    public static void hideKeyboardWithId(View parent, int id) {
        if (parent != null) {
            hideKeyboard(parent.findViewById(id));
        }
    }
}
