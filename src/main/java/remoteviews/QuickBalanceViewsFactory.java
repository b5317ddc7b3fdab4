/*
 * Feeds the list of the quick balance home screen widget. onCreate and onDataSetChanged copy the
 * balances held in the session's QuickBalanceWidgetDataContainer into a local list. getCount and
 * getViewAt read that list to build one row per account, showing its name and its labelled
 * available and current balances. Each row fills an empty intent into the list's pending intent
 * template, so a tap opens whatever that template names.
 */
package remoteviews;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.banking.R;
import com.banking.bankinglibrary.model.datacontainer.QuickBalanceWidgetDataContainer;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;
import di.com.commonmodule.datacontainers.WearBalance;

/**
 * Rows of the quick balance widget: one per account the last quick balance call stored in the
 * session (QuickBalanceWidgetDataContainer), with its name and balances. A tap on a row opens the
 * app through the list's pending intent template.
 */
public class QuickBalanceViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    /**
     * The snapshot the rows are drawn from; only loadBalances and onDestroy change it.
     */
    private final List<WearBalance> balances = new ArrayList<>();

    public QuickBalanceViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        loadBalances();
    }

    @Override
    public void onDataSetChanged() {
        loadBalances();
    }

    private void loadBalances() {
        // Clearing first means a missing container or balance list leaves the widget with no rows
        // rather than stale ones.
        balances.clear();
        QuickBalanceWidgetDataContainer container = AppSession.getInstance()
                .getDataContainer(QuickBalanceWidgetDataContainer.class.getName());
        if (container != null && container.getBalances() != null) {
            balances.addAll(container.getBalances());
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
        row.setTextViewText(R.id.qb_widget_row_available, label(R.string.qb_widget_available, balance.getAvailableBalance()));
        row.setTextViewText(R.id.qb_widget_row_current, label(R.string.qb_widget_current, balance.getCurrentBalance()));
        // An empty fill-in intent adds no extras to the template, so every row opens the same
        // target.
        row.setOnClickFillInIntent(R.id.qb_widget_row, new Intent());
        return row;
    }

    private String label(int labelId, String value) {
        // An empty or null balance gives empty text rather than a bare label; a current balance of
        // "$12.00" becomes the label string, a space and "$12.00".
        return TextUtils.isEmpty(value) ? "" : context.getString(labelId) + " " + value;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, and hasStableIds is false because after a reload an id follows
        // the position, not the account.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
