package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.View;

/**
 * One row of a payment option list (PaymentOptionRowAdapter): it builds its own row view and the
 * header of its section; rows with the same id share one header.
 */
public interface OptionRow {

    long getId();

    View buildHeaderView(View convertView, Context context);

    View buildRowView(View convertView, Context context);
}
