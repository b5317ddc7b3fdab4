/*
 * Shows OptionRow items in a sticky-header list and leaves all view building to each row. The row
 * makes its own header view and row view, reusing convertView as it chooses, and its id decides
 * which rows share a header.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PaymentOptionRowAdapter extends ArrayAdapter<OptionRow> implements StickyListHeadersAdapter {
    public final Context context;

    //~ Constructors ================================================================================

    public PaymentOptionRowAdapter(Context context, int layoutElementResourceId, List<OptionRow> elements) {
        super(context, layoutElementResourceId, elements);
        this.context = context;
    }

    //~ Methods -----------------------------------------------------------------------------------

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        OptionRow row = getItem(position);
        // The row builds its view with the adapter's context, not the parent's.
        return row.buildHeaderView(convertView, this.context);
    }

    @Override
    public long getHeaderId(int position) {
        OptionRow row = getItem(position);
        // Consecutive rows returning the same id are grouped under one header.
        return row.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionRow row = getItem(position);
        return row.buildRowView(convertView, this.context);
    }
}
