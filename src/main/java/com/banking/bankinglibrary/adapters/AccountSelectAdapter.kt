/*
 * Shows a list of accounts in a RecyclerView, one inflated row per account, and passes the account
 * of a tapped row to the callback given at construction; the adapter reads the list by index and
 * never changes it.
 */
package com.banking.bankinglibrary.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.common.Account
import viewmodel.AccountViewModel

/**
 * AccountSelectAdapter inflates a layout for selecting an account
 */
class AccountSelectAdapter(val accounts: List<Account>, val onAccountSelected : (Account)->Unit): RecyclerView.Adapter<AccountViewHolder>() {

    override fun onBindViewHolder(viewHolder: AccountViewHolder, position: Int) {
        val account = accounts[position]
        viewHolder.getTitleView().setAccountViewModel(AccountViewModel(account))
        // The listener captures this position's account, so a recycled holder gets a fresh
        // listener for its new account on each bind.
        viewHolder.itemView.setOnClickListener {
            onAccountSelected(account)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): AccountViewHolder {
        val layoutId = R.layout.mobile_cash_select_account_item_view
        val view =  LayoutInflater.from(viewGroup.context).inflate(layoutId, viewGroup, false)
        return AccountViewHolder(view)
    }



    override fun getItemCount(): Int = accounts.size



}
