/*
 * Holds one account row for AccountSelectAdapter, looking up its AccountTitleView once at
 * construction so each bind reuses it instead of searching the view tree again.
 */
package com.banking.bankinglibrary.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.AccountTitleView

class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Fields
     */
    private val titleView: AccountTitleView

    /**
     * Methods
     */
    fun getTitleView(): AccountTitleView = titleView

    /**
     * Constructor
     */
    init {
        titleView = itemView.findViewById(R.id.pelnoViaSelectAccountItemTxtTitle)
    }
}
