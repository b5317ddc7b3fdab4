/*
 * Feeds a list of checking accounts into a RecyclerView, one row per account, marking the row that
 * equals the current selection and turning a row click back into the account it shows before
 * passing it to the click callback.
 */
package com.banking.nydig.flow.checkingaccountselector

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel

/**
 * [RecyclerView.Adapter<CheckingAccountViewHolder>] that can display a [CheckingAccountsModel].
 */
class CheckingAccountRecyclerViewAdapter(
    private val checkingAccounts: List<CheckingAccountsModel>,
    private val currentlySelectedAccount: CheckingAccountsModel?,
    private val onCheckingAccountClicked: (CheckingAccountsModel) -> Unit
) : RecyclerView.Adapter<CheckingAccountViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckingAccountViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_checking_account, parent, false)
        // The holder reports only a position; this lambda looks the account up when the click
        // happens, so the callback receives the model, not an index.
        return CheckingAccountViewHolder(view) { position ->
            onCheckingAccountClicked(checkingAccounts[position])
        }
    }

    override fun onBindViewHolder(holder: CheckingAccountViewHolder, position: Int) {
        val checkingAccount = checkingAccounts[position]
        // The == check uses the model's equals; a null selection marks no row.
        holder.bind(checkingAccount, checkingAccount == currentlySelectedAccount)
    }

    override fun getItemCount(): Int = checkingAccounts.size
}
