/*
 * Declares callbacks for the trade confirm flow: retry, error, cancel and dismiss events, plus
 * delivery of a loaded pending transaction or its final detail.
 */
package com.banking.nydig.flow.tradeconfirm.controller

import com.banking.obsarix.network.models.response.CryptoTransactionDetailModel
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel

interface TradeConfirmListener {
    fun onRetry()

    fun onError()

    fun onCancel()

    fun onPendingLoaded(pending: CryptoTransactionPendingModel)

    fun onDetailLoaded(detail: CryptoTransactionDetailModel)

    fun onDismiss()
}
