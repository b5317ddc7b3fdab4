package com.banking.bankinglibrary.viewmodel

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription
import accounts.notifications.AccountHelper
import com.banking.bankinglibrary.utils.TransferUtils
import model.TransferItem
import java.io.Serializable

/**
 * A scheduled transfer (a subscription) as a row of the scheduled transfers list. It travels to
 * the edit screen as the EDIT_SUBSCRIPTION_KEY extra, so it keeps its values itself.
 */
class ScheduledTransferViewModel(subscription: Subscription) : TransferItem(), Serializable {
    override val id: String? = subscription.subscriptionId
    override val transferDate: String? = subscription.startDate
    val fromAccountId: String? = subscription.fromAccountId
    val toAccountId: String? = subscription.toAccountId
    override val fromAccount: String? = accountName(subscription.fromAccountId)
    override val toAccount: String? = accountName(subscription.toAccountId)
    override val amount: String? = subscription.amount
    override val memoText: String? = subscription.memo
    override val frequencyText: String? = subscription.frequency

    private companion object {
        /** The user's name for the account with this id, or the id when the session has no such account. */
        fun accountName(id: String?): String? =
            AccountHelper.findAccountById(id)?.let { TransferUtils.getAccountDisplayName(it) } ?: id
    }
}
