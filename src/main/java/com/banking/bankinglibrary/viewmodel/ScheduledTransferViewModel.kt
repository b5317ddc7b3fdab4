package com.banking.bankinglibrary.viewmodel

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.RepeatFrequency
import accounts.notifications.AccountHelper
import com.banking.bankinglibrary.utils.TransferUtils
import com.banking.bankinglibrary.utils.Utils
import model.TransferItem
import java.io.Serializable

/**
 * A scheduled transfer (a subscription) as a row of the scheduled transfers list, with the texts
 * the row shows (the amount with its currency, the frequency's name) and its end. It travels to the edit
 * screen as the EDIT_SUBSCRIPTION_KEY extra, so it keeps its values itself.
 */
class ScheduledTransferViewModel(subscription: Subscription) : TransferItem(), Serializable {
    override val id: String? = subscription.subscriptionId
    override val transferDate: String? = subscription.startDate
    val fromAccountId: String? = subscription.fromAccountId
    val toAccountId: String? = subscription.toAccountId
    val endDate: String? = subscription.endDate
    val numberOfTransactions: String? = subscription.numberOfTransactions
    override val fromAccount: String? = accountName(subscription.fromAccountId)
    override val toAccount: String? = accountName(subscription.toAccountId)
    override val amount: String? = Utils.formatCurrency(subscription.amount)
    override val memoText: String? = subscription.memo
    override val frequencyText: String? = RepeatFrequency.frequencyFromKey(subscription.frequency)?.value ?: subscription.frequency

    private companion object {
        /** The user's name for the account with this id, or the id when the session has no such account. */
        fun accountName(id: String?): String? =
            AccountHelper.findAccountById(id)?.let { TransferUtils.getAccountDisplayName(it) } ?: id
    }
}
