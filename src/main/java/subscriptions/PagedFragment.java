/*
 * Supplies a one-row list section holding the marketing switch, bound to the enabled flag of the
 * BadgeCounter singleton. Each bind reads the flag afresh. A toggle writes the flag straight back
 * and then calls onDialogRefreshRequested on the callbacks.
 */
package subscriptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SubscriptionCallbacks;

import badges.BadgeCounter;

/**
 * The marketing notifications section of the notification settings list: one row whose switch
 * turns offers and news on or off. Turning it changes the marketing setting at once; the screen
 * is asked to refresh its dialog afterwards.
 */
public class PagedFragment extends BaseAdapter {
    public final Context context;
    public final SubscriptionCallbacks callbacks;

    public PagedFragment(Context context, SubscriptionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The row's item is the current flag whatever the position, since the section has only one
        // row.
        return BadgeCounter.getInstance().isEnabled();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.push_notification_list_cell, parent, false);
        }
        ((TextView) view.findViewById(R.id.event_type_text)).setText(R.string.notification_marketing_title);
        // The cell layout's condition area is hidden because this row has no condition to edit.
        view.findViewById(R.id.condition_layout).setVisibility(View.GONE);
        final Switch marketingSwitch = view.findViewById(R.id.channel_switch);
        // Cleared first because a recycled view keeps its old listener. Without this, the
        // setChecked below would fire that listener and write the flag, plus send a refresh
        // request, merely from binding.
        marketingSwitch.setOnCheckedChangeListener(null);
        marketingSwitch.setChecked(BadgeCounter.getInstance().isEnabled());
        marketingSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            BadgeCounter.getInstance().setEnabled(isChecked);
            callbacks.onDialogRefreshRequested();
        });
        return view;
    }
}
