/*
 * Lists TIN accounts in a RecyclerView, marks the entry equal to the account passed in as
 * selected, and turns a tapped row's position into its TINAccount for the callback.
 */
package com.banking.bankinglibrary.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount

class TinChooserRecyclerViewAdapter (private val tinAccounts: List<TINAccount>, private val currentlySelectedAccount: TINAccount?, private val onItemClicked: (TINAccount) -> Unit) :
        RecyclerView.Adapter<TinAccountViewHolder>() {

    override fun onBindViewHolder(holder: TinAccountViewHolder, position: Int) {

        // Selection is decided by equals against the single given account, so a null selection
        // marks no row.
        holder.bind(tinAccounts[position], tinAccounts[position] == currentlySelectedAccount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TinAccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val tinView = inflater.inflate(R.layout.tin_account_list_row, parent, false)

        return TinAccountViewHolder(tinView) {
            onItemClicked(tinAccounts[it])
        }
    }


    override fun getItemCount(): Int {
        return tinAccounts.size
    }
}
