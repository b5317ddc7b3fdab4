package com.banking.bankinglibrary.activities.fragment.dialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import transfer.adapters.AccountSelectionListener
import transfer.adapters.TinAccountAdapter
import transfer.adapters.TinSelectionListener

/**
 * Dialog to present Tin Account options for selecting Accounts associated with a given TIN
 */
class TinChoiceBottomSheet : BottomSheetDialogFragment() {

  private lateinit var adapter: TinAccountAdapter
  private lateinit var recycler: RecyclerView
  /**
   * The sheet starts on the "from" side unless newInstance passes another role.
   */
  private var acctRole = 100
  private lateinit var tinListenerDelegate: TinSelectionListener
  private lateinit var acctListenerDelegate: AccountSelectionListener
  private var selectedTinAccount: TINAccount? = null


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val v = inflater.inflate(R.layout.tin_choice_bottom_sheet_dialog, container, false)
    recycler = v.findViewById(R.id.tin_choice_recycler_view)
    val title: TextView? = v.findViewById(R.id.tin_choice_dialog_header)
    // role 100 is the "from" account side
    title?.setText(if (acctRole == 100) R.string.transfer_sheet_title_from else R.string.transfer_sheet_title_to)
    return v
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUpAdapter()

    // The cast gives null if the dialog is absent or is not a BottomSheetDialog, and then the
    // state is left unchanged. Otherwise the sheet opens fully instead of stopping at peek height.
    val behavior = ((dialog as? BottomSheetDialog)?.behavior)
    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
  }

  fun setUpAdapter() {
    // A sheet the system rebuilt after a rotation or process death has no delegates, so it closes.
    if (!::acctListenerDelegate.isInitialized) {
      dismiss()
      return
    }
    // The list is read from the session each time the view is created, so it reflects the
    // session's current TIN accounts.
    adapter = TinAccountAdapter(
      AppSession.getInstance().tinAccounts.activeTINAccountsForSRT,
      false,
      acctRole,
      TinSelectionListener(::wrapTINSelected),
      acctListenerDelegate)
    recycler.adapter = adapter
    // A TIN picked before the view was rebuilt is applied to the new adapter once and then
    // cleared, so later rebuilds don't reapply it.
    selectedTinAccount?.let {
      adapter.syncGroupSelection(it)
      selectedTinAccount = null
    }
  }


  /**
   * The choice is recorded before it is forwarded, so a rebuilt adapter can restore the selection.
   */
  private fun wrapTINSelected(acct: TINAccount?) {
    selectedTinAccount = acct
    tinListenerDelegate.onTinSelected(acct)
  }

  companion object {

    /**
     * Build the bottom sheet with the supplied callbacks in mind
     */
    @JvmStatic
    fun newInstance(
      acctRole: Int,
      tinDelegate: TinSelectionListener,
      acctDelegate: AccountSelectionListener
    ): TinChoiceBottomSheet {
      // These fields are assigned directly, not through arguments. Both delegates must be set
      // before onViewCreated runs; a sheet rebuilt without them closes itself.
      val sheet = TinChoiceBottomSheet()
      sheet.acctRole = acctRole
      sheet.tinListenerDelegate = tinDelegate
      sheet.acctListenerDelegate = acctDelegate
      return sheet
    }
  }
}
