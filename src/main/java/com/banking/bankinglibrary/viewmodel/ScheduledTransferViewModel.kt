package com.banking.bankinglibrary.viewmodel

import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription
import model.TransferItem
import java.io.Serializable

/**
 * A scheduled transfer (a subscription) as a row of the scheduled transfers list. It travels to
 * the edit screen as the EDIT_SUBSCRIPTION_KEY extra, so it keeps its values itself.
 */
class ScheduledTransferViewModel(subscription: Subscription) : TransferItem(), Serializable {
    override val id: String? = subscription.subscriptionId
    override val transferDate: String? = subscription.startDate
    override val fromAccount: String? = subscription.fromAccountId
    override val toAccount: String? = subscription.toAccountId
    override val amount: String? = subscription.amount
    override val memoText: String? = subscription.memo
    override val frequencyText: String? = subscription.frequency
}
