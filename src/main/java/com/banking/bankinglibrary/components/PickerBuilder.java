package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;

import java.util.ArrayList;

import items.ListItem;

/**
 * Builds the content of a picker sheet: an optional title over a list of rows. A row click goes
 * to the listener set with setOnItemClickListener, with the row's position in the given list.
 */
public class PickerBuilder {

    private final Activity activity;
    private AdapterView.OnItemClickListener onItemClickListener;

    public PickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The picker layout (with picker_title and picker_list) filled with the items; no title if null. */
    public View build(String title, int layoutId, ArrayList<? extends ListItem> items) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        setTitle((TextView) view.findViewById(R.id.picker_title), title);
        ListView list = view.findViewById(R.id.picker_list);
        list.setAdapter(new ArrayAdapter<ListItem>(activity, R.layout.bill_pay_picker_item_cell,
                new ArrayList<ListItem>(items)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : LayoutInflater.from(activity)
                        .inflate(R.layout.bill_pay_picker_item_cell, parent, false);
                ListItem item = getItem(position);
                ((TextView) row.findViewById(R.id.bill_pay_picker_cell_primary_label)).setText(item.getName());
                ((TextView) row.findViewById(R.id.bill_pay_picker_cell_secondary_label)).setText(item.getNumber());
                return row;
            }
        });
        list.setOnItemClickListener(onItemClickListener);
        return view;
    }

    /** A title over a list that the given RecyclerView adapter fills (it handles its own clicks). */
    public View build(String title, RecyclerView.Adapter<?> adapter) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        setTitle(titleView, title);
        layout.addView(titleView);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        layout.addView(recycler);
        return layout;
    }

    private static void setTitle(TextView titleView, String title) {
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }
}
