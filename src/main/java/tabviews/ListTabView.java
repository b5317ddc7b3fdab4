package tabviews;

import android.content.Context;

import com.banking.bankinglibrary.adapters.MenuAdapter;

/**
 * The login screen's grid of shortcut buttons. It shows its menu items as MenuAdapter lays them out.
 */
public class ListTabView extends MenuAdapter {

    public ListTabView(Context context) {
        super(context);
    }
}
