package remoteviews;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.QuickBalanceWidgetDataContainer;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;
import di.com.commonmodule.datacontainers.WearBalance;

/**
 * The rows of the Quick Balance widget's list: one per balance the provider last stored
 * (QuickBalanceWidgetDataContainer), with the account's name and available balance. A row click
 * fills the provider's launch template, so it opens the app.
 */
public class QuickBalanceViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final List<WearBalance> balances = new ArrayList<>();

    public QuickBalanceViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        balances.clear();
        QuickBalanceWidgetDataContainer data =
                AppSession.getInstance().getDataContainer(QuickBalanceWidgetDataContainer.class.getName());
        if (data != null && data.getBalances() != null) {
            balances.addAll(data.getBalances());
        }
    }

    @Override
    public void onDestroy() {
        balances.clear();
    }

    @Override
    public int getCount() {
        return balances.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        WearBalance balance = balances.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.quick_balance_widget_row);
        row.setTextViewText(R.id.qb_widget_row_name, balance.getDisplayName());
        row.setTextViewText(R.id.qb_widget_row_balance, balance.getAvailableBalance());
        row.setOnClickFillInIntent(R.id.qb_widget_row, new Intent());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
