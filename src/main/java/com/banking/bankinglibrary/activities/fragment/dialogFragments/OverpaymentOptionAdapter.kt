package com.banking.bankinglibrary.activities.fragment.dialogFragments

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentActivity
import com.banking.bankinglibrary.utils.TransferUtils

/**
 * Adapter for presenting a list of overpayment options
 */
class OverpaymentOptionAdapter constructor(
  activity: FragmentActivity?,
  resource: Int,
  objects: MutableList<TransferUtils.LoanOverpaymentDisplayOption>?) :
  ArrayAdapter<TransferUtils.LoanOverpaymentDisplayOption>(activity, resource, objects) {
  /**
   * Returns the row view with the option's text as its content description
   * @param position the index for the retrieval
   * @param convertView an existing view to re-use
   * @return a populated View
   */
  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    // The base ArrayAdapter reuses convertView and binds the row text from the item.
    val view = super.getView(position, convertView, parent)
    val paymentOption = getItem(position)
    // The content description repeats the item's toString() text. If getItem returns null, the
    // description is null.
    view.contentDescription = paymentOption?.toString()
    return view
  }

}
