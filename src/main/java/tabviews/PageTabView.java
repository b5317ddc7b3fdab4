package tabviews;

import android.content.Context;

import com.banking.bankinglibrary.adapters.MenuAdapter;

/**
 * The paged tab menu of logged-in screens. It shows its menu items as MenuAdapter lays them out.
 */
public class PageTabView extends MenuAdapter {

    public PageTabView(Context context) {
        super(context);
    }
}
