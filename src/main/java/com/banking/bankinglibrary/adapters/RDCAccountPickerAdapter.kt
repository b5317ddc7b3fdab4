package com.banking.bankinglibrary.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAccountDetails
import com.banking.bankinglibrary.utils.Utils
import app.deposit.DepositAccount
import app.session.AppSession
import deposit.ui.holders.ThemeManager
import java.util.ArrayList

/**
 * This class adapts list of accounts for the deposit account picker.
 */
class RDCAccountPickerAdapter(context: Context,
                              listAccounts: ArrayList<DepositAccount>) : ArrayAdapter<DepositAccount>(context, 0, listAccounts) {
    /**
     * Rows are read from this list by position, while the row count comes from listAccounts; both
     * must match in length and order.
     */
    private val rdcAccountsList: List<RDCAccountDetails>

    init {
        this.rdcAccountsList = AppSession.getInstance().remoteDeposits.accounts
    }

    /**
     * Accounts drop down view
     *
     * @param position    position of the account in the list
     * @param convertView the convert view
     * @param parent      the parent view
     * @return formatted view that can be injected to spinner drop down
     */


    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return accountDropdown(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return accountView(position, convertView, parent)
    }

    private fun accountDropdown(position: Int, convertView: View?, parent: ViewGroup): View {

        var convertView = convertView

        // Recycled rows are reused; only a null convertView inflates a new layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_account_picker, parent, false)
        }

        // Read outside the try, so an out-of-range position throws instead of being logged.
        val depositAccount = rdcAccountsList[position]

        try {
            // Fill the view with data supplied
            if (convertView != null) {

                val tvAccountName = convertView.findViewById<TextView>(R.id.textLabel)
                val tvAccountNumber = convertView.findViewById<TextView>(R.id.maskedAccNo)
                val tvAccountAmount = convertView.findViewById<TextView>(R.id.valueLabel)
                val tvAvailableBalance = convertView.findViewById<TextView>(R.id.valueSubtitle)

                // The dropdown shows name, masked number and formatted balance; the collapsed view
                // shows only the name.
                tvAccountName.text = depositAccount.name
                tvAccountNumber.text = Utils.maskAccountNumber(depositAccount.number)
                tvAccountAmount.text = ThemeManager.getInstance().currencyFormat.format(depositAccount.balance)
                tvAvailableBalance.text = context.getString(R.string.rdc_available_balance)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Non-null here: either reused or inflated above.
        return convertView!!
    }

    private fun accountView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.rdc_picker_accounts_view, parent, false)
        }
        val depositAccount = rdcAccountsList[position]
        // Populate the data into the template view using the data object

        val txtSenderAccount = convertView!!.findViewById<TextView>(R.id.labelDepositAccount)
        // Text colour is forced to black whatever the theme sets.
        txtSenderAccount.setTextColor(Color.BLACK)
        txtSenderAccount.text = depositAccount.name

        // Return the completed view to render on screen
        return convertView
    }

}
