/*
 * Bottom sheet that lists checking accounts so the user can pick one. newInstance builds the
 * adapter with the account list, the current selection and the sheet's own selectAccount as click
 * handler, and stores the listener. onCreateView then attaches that adapter to the list and colors
 * the header from ThemeColors. A row click goes from the adapter to selectAccount and then to the
 * listener, after which the sheet closes itself.
 */
package com.banking.nydig.flow.checkingaccountselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import theme.ThemeColors

class CheckingAccountSelectorBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * adapter and listener are plain fields set only by newInstance. A sheet built any other way
     * reaches onCreateView with them unset, and closes there.
     */
    private lateinit var adapter: CheckingAccountRecyclerViewAdapter
    private lateinit var listener: SelectionListener
    private lateinit var recycler: RecyclerView

    companion object {
        fun newInstance(
            checkingAccounts: List<CheckingAccountsModel>,
            currentlySelectedAccount: CheckingAccountsModel?,
            selectionListener: SelectionListener
        ) =
            CheckingAccountSelectorBottomSheetDialog().apply {
                // Inside apply, this is the new sheet, so row clicks reach that instance's
                // selectAccount.
                adapter = CheckingAccountRecyclerViewAdapter(
                    checkingAccounts,
                    currentlySelectedAccount,
                    this::selectAccount
                )
                this.listener = selectionListener
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.checking_account_selector_bottom_sheet_dialog, container, false)
        recycler = rootView.findViewById(R.id.checking_accounts_recycler_view)
        // A sheet the system rebuilt after a rotation or process death has no adapter or listener,
        // so it closes.
        if (!::adapter.isInitialized) {
            dismiss()
            return rootView
        }
        recycler.adapter = adapter
        // The divider decoration takes the activity as its context for resolving its drawable.
        recycler.addItemDecoration(DividerItemDecoration(activity, 1))

        rootView.findViewById<TextView>(R.id.dialog_header).apply {
            setBackgroundColor(ThemeColors.backgroundColor())
            setTextColor(ThemeColors.textColor())
        }

        return rootView
    }

    /**
     * Notifies the listener before dismissing, so the caller gets the chosen account even though
     * the sheet closes right after.
     */
    private fun selectAccount(checkingAccount: CheckingAccountsModel) {
        listener.onAccountSelected(checkingAccount)
        this.dismiss()
    }

    /**
     * Implemented by whoever calls newInstance, and called once for each row click before the
     * sheet dismisses.
     */
    interface SelectionListener {
        fun onAccountSelected(checkingAccount: CheckingAccountsModel)
    }
}
