package com.banking.bankinglibrary.activities.fragment.dialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.TinChooserRecyclerViewAdapter
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet displaying a list of TIN account options, and reporting back when one was selected.
 */
class TinChoiceBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Set only by newInstance. selectAccount needs these before it runs; reading an unset lateinit
     * property throws. A sheet rebuilt without them closes in onCreateView.
     */
    private lateinit var listener: SelectionListener
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TinChooserRecyclerViewAdapter

    companion object {
        /**
         * Creates an instance of the [TinChoiceBottomSheetDialogFragment], and provides
         * callback mechanisms for when the user selects an account.
         *
         * @param tinAccounts A list of all [TINAccount]s to choose from.
         * @param currentlySelectedAccount The currently selected [TINAccount] - or null if none.
         * @param selectionListener A parent listener to propagate data back to.
         *
         * @return [TinChoiceBottomSheetDialogFragment]
         */
        @JvmStatic
        fun newInstance(tinAccounts: List<TINAccount>,
                        currentlySelectedAccount: TINAccount?,
                        selectionListener: SelectionListener): TinChoiceBottomSheetDialogFragment {
            val fragment = TinChoiceBottomSheetDialogFragment()
            // The adapter callback routes every row tap through selectAccount, so the parent is
            // notified and the sheet then closes.
            fragment.adapter = TinChooserRecyclerViewAdapter(tinAccounts, currentlySelectedAccount) {
                fragment.selectAccount(it)
            }
            // The listener and adapter are held as plain fields, not in the arguments bundle.
            fragment.listener = selectionListener

            return fragment
        }
    }

    /**
     * Called when a [TINAccount] has been selected in the list.
     *
     * @param account The [TINAccount] that was selected.
     */
    private fun selectAccount(account: TINAccount) {
        // The parent gets the account before the sheet is dismissed.
        listener.onAccountSelected(account)
        dismiss()
    }

    /**
     * Creates the view to render for the current [BottomSheetDialogFragment].
     *
     * @param inflater The [LayoutInflater] to use to inflate the view.
     * @param container The [ViewGroup] in which the view is being rendered.
     * @param savedInstanceState Current [Bundle] for this fragment.
     *
     * @return View to render.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view  = inflater.inflate(R.layout.tin_choice_bottom_sheet_dialog, container, false)
        recyclerView = view.findViewById(R.id.tin_choice_recycler_view)
        // A sheet the system rebuilt after a rotation or process death has no adapter or listener,
        // so it closes.
        if (!::adapter.isInitialized) {
            dismiss()
            return view
        }
        recyclerView.adapter = adapter
        return view
    }

    interface SelectionListener {
        fun onAccountSelected(account: TINAccount)
    }
}
