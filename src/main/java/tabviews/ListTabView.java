package tabviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.adapters.MenuAdapter;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.PriorityItem;

/**
 * The login screen's grid of shortcut buttons (LoginTabProvider's tabs). Its tabs' ids, such as 101
 * (locations) and 102 (sign up), are no drawables, so each button shows its label alone; a tap
 * reports the tab's id as MenuAdapter's buttons do.
 */
public class ListTabView extends MenuAdapter {

    public ListTabView(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriorityItem item = (PriorityItem) getItem(position);
        View button = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.button, parent, false);
        button.findViewById(R.id.buttonImage).setVisibility(View.GONE);
        TextView label = button.findViewById(R.id.buttonText);
        label.setText(Utils.getStringResource(item.count));
        label.setTextColor(context.getResources().getColor(R.color.white));
        button.setId(item.lowIndex);
        button.setOnClickListener(this);
        return button;
    }
}
