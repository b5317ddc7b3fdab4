/*
 * Holds the views of one checking-account row. bind fills in the name, the masked number label and
 * the selected icon. One click listener, set up at construction, reports the row's adapter
 * position.
 */
package com.banking.nydig.flow.checkingaccountselector

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel
import app.util.AccountMasker

/**
 * view holder to be used with [CheckingAccountRecyclerViewAdapter].
 */
class CheckingAccountViewHolder(
    view: View,
    onItemClicked: (position: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    val accountNameView: AppCompatTextView = itemView.findViewById(R.id.tv_checking_account_name)
    val accountNumberView: AppCompatTextView = itemView.findViewById(R.id.tv_checking_account_number)
    val selectedIcon: AppCompatImageView = itemView.findViewById(R.id.img_is_selected)

    init {
        itemView.setOnClickListener {
            // bindingAdapterPosition is read at click time, so a recycled holder reports the row
            // it currently shows.
            onItemClicked(bindingAdapterPosition)
        }
    }

    fun bind(account: CheckingAccountsModel, isSelected: Boolean){
        accountNameView.text = account.accountName
        accountNumberView.text =
            AccountMasker.maskAccountLabel(account.accountName, account.accountNumber)
        // Visibility is set in both branches, so a recycled holder that once showed a selected row
        // does not keep the icon.
        selectedIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
    }
}
