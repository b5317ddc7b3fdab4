package app.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter with a "no account selected" row at position 0 (the given layout, shown
 * while nothing is chosen; it is not offered in the drop-down). Positions from 1 are the wrapped
 * adapter's positions plus one.
 */
public class NoSelectionAdapter extends BaseAdapter {
    private final SpinnerAdapter adapter;
    private final int noSelectionLayout;
    private final LayoutInflater inflater;

    public NoSelectionAdapter(SpinnerAdapter adapter, int noSelectionLayout, Context context) {
        this.adapter = adapter;
        this.noSelectionLayout = noSelectionLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) return inflater.inflate(noSelectionLayout, parent, false);
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The "no selection" row collapses in the list: it can be shown, not chosen.
        if (position == 0) return new View(parent.getContext());
        return adapter.getDropDownView(position - 1, null, parent);
    }
}
