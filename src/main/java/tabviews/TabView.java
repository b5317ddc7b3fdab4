package tabviews;

import android.content.Context;

import com.banking.bankinglibrary.adapters.MenuAdapter;

/**
 * The tab bar's menu of logged-in screens. It shows its menu items as MenuAdapter lays them out.
 */
public class TabView extends MenuAdapter {

    public TabView(Context context) {
        super(context);
    }
}
