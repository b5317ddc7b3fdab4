/*
 * Displays a deposit slip image in a fragment with the action bar header hidden. The companion
 * builds the launch intent from a history item: account id, slip identifier, transaction date
 * formatted as yyyy-MM-dd and the amount as a string. A null transaction date is sent as a null
 * extra.
 */
package com.banking.bankinglibrary.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem
import accounts.notifications.DateTimeUtils
import java.util.Date

class DepositSlipImageActivity : IFSActivityController() {

    companion object {

        fun formatDate(date: Date?): String? {
            return if (date != null) DateTimeUtils.formatDate(date, "yyyy-MM-dd") else null
        }

        fun buildIntent(item: HistoryItem, context: Context): Intent {
            val intent = Intent(context, DepositSlipImageActivity::class.java)
            val date = formatDate(item.parsedTransactionDate)
            intent.putExtra("DEPOSIT_ACCOUNT_ID", item.accountId)
            intent.putExtra("DEPOSIT_SLIP_IDENTIFIER", item.depositSlipIdentifier)
            intent.putExtra("DEPOSIT_SLIP_DATE", date)
            intent.putExtra("DEPOSIT_SLIP_AMOUNT", item.amount.toString())
            return intent
        }

        @JvmStatic
        fun createIntent(item: HistoryItem, context: Context): Intent {
            return buildIntent(item, context)
        }
    }

    override fun getActivityType(): Int {
        return 13
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        actionBar.setHeaderVisible(false)

        setupLayout(R.layout.activity_deposit_slip_image, intArrayOf(R.id.fragment_depositSlipImageDisplayFragment))
    }
}
