package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.adapters.BaseDropDownAdapter;

import listeners.AccountSelectionListener;

/**
 * Account chooser of the rewards screens: shows the chosen account's row; a tap opens the list of
 * accounts (the adapter's drop-down rows) in a dialog, optionally with a cancel button. With no
 * accounts it hides itself and shows the empty view, as an AdapterView does.
 */
public class PRSpinner extends FrameLayout {

    private BaseDropDownAdapter adapter;
    private AccountSelectionListener selectionListener;
    private Activity activity;
    private TextView emptyView;
    private boolean showCancelButton;
    private int selected;

    public PRSpinner(Context context) {
        this(context, null);
    }

    public PRSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> openList());
    }

    /** The activity the list dialog opens over; null when the screen goes away. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShowCancelButton(boolean show) {
        showCancelButton = show;
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
        showSelected();
    }

    public void setSpinnerSelectionListener(AccountSelectionListener listener) {
        selectionListener = listener;
    }

    public void setAdapter(BaseDropDownAdapter adapter) {
        this.adapter = adapter;
        selected = 0;
        showSelected();
    }

    private void showSelected() {
        removeAllViews();
        boolean empty = adapter == null || adapter.getCount() == 0;
        if (!empty) {
            addView(adapter.getView(Math.min(selected, adapter.getCount() - 1), null, this));
        }
        // As an AdapterView's: with no accounts the spinner goes and the empty view shows where a
        // layout holds it (the single-account bar shows the one account or "No Account").
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    private void openList() {
        if (activity == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        ListView list = new ListView(activity);
        // The list shows the adapter's drop-down rows, which report their own clicks.
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return adapter.getDropDownView(position, convertView, parent);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(list);
        if (showCancelButton) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.show();
        list.setOnItemClickListener((parent, view, position, id) -> {
            selected = position;
            // The adapter's rows tell their own listener; the spinner's is told when it is another.
            if (selectionListener != null && selectionListener != adapter.listener) {
                selectionListener.onAccountSelected(position);
            }
            showSelected();
            dialog.dismiss();
        });
    }
}
