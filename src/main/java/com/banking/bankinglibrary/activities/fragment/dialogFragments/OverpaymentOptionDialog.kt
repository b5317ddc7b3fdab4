/*
 * Shows a bottom sheet listing the loan overpayment options for a target account type and passes
 * the tapped row to a listener the caller supplies. newInstance stores the account type and the
 * listener as plain fields. onCreateView then reads both: the type fills the list through
 * OverpaymentOptionAdapter, and the listener is wrapped for row clicks, so both must be set before
 * the view is created. Each tap calls the listener first and then dismisses the sheet.
 */
package com.banking.bankinglibrary.activities.fragment.dialogFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.TransferUtils
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import theme.ThemeColors

/**
 * Dialog to present options for selecting targets for loan payments
 */
class OverpaymentOptionDialog : BottomSheetDialogFragment() {

  /**
   * These are plain fields, not fragment arguments, so an instance that the system recreates
   * starts with both set to null.
   */
  var toAcctType: String? = null
  var itemClickListener: AdapterView.OnItemClickListener? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val v = inflater.inflate(R.layout.transfer_overpayment_layout, container, false)
    val list: ListView = v.findViewById(R.id.list)
    val title: TextView? = v.findViewById(R.id.title)
    title?.let {
      val titleString = Utils.getStringResource(R.string.overpayment_selection_popup_title)
      it.text = titleString
      it.contentDescription = titleString
      it.setBackgroundColor(ThemeColors.getHeaderColor())
    }
    // ArrayAdapter shows each option's toString in the row, and the adapter copies the same text
    // into the content description, so accessibility services read what is on screen.
    list.adapter = OverpaymentOptionAdapter(requireActivity(), R.layout.transfer_overpayment_row, TransferUtils.getOverpaymentOptions(toAcctType))
    list.onItemClickListener = createItemClickListener(itemClickListener)

    return v
  }

  private fun createItemClickListener(providedListener: AdapterView.OnItemClickListener?): AdapterView.OnItemClickListener  {

    // The caller's listener runs before dismiss, so it receives the row while the sheet is still
    // attached. With no listener, a tap only closes the sheet.
    return AdapterView.OnItemClickListener { parent, view, position, id ->
      providedListener?.let{ it.onItemClick(parent, view, position,id)}
      dismiss()
    }
  }

  companion object {

    /**
     * Build the bottom sheet with the supplied callbacks in mind
     */
    @JvmStatic
    fun newInstance(toAcctType: String?, listener: AdapterView.OnItemClickListener?): OverpaymentOptionDialog {
      val dialog = OverpaymentOptionDialog()
      dialog.toAcctType = toAcctType
      dialog.itemClickListener = listener
      return dialog
    }
  }
}
