/*
 * Shows one TIN account row, with a check mark at its end when selected, and reports taps by the
 * holder's current adapter position.
 */
package com.banking.bankinglibrary.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount

class TinAccountViewHolder(view: View, onItemClicked: (Int) -> Unit) : RecyclerView.ViewHolder(view) {
    val accountNameView: TextView

    init {
        accountNameView = view.findViewById(R.id.tin_account_name)
        // The position is read at tap time, not at bind time, so it follows the holder after
        // reuse.
        accountNameView.setOnClickListener { onItemClicked(bindingAdapterPosition) }
    }

    fun bind(acct: TINAccount, selected: Boolean) {
        accountNameView.setText(acct.locationName)

        if (selected) {
            accountNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_blue_checkmark, 0)
        } else {
            accountNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }
}
