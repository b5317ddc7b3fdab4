/*
 * On execute, takes four values out of the params map, sends them as one history request and hands
 * the returned page or the error to the listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.AccountTransactionsModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

/**
 * Reads a page of an account's history from the Epoxy history API. params carries accountId,
 * locationId, dateRangeStart and dateRangeEnd.
 */
class TransactionHistoryRequest(
    context: Context,
    private val params: Map<String, String?>,
    private val historyListener: Listener
) : RepositoryCommand<AccountTransactionsModel>(historyListener, context) {

    interface Listener : CommandListener {
        fun onTransactionsLoaded(data: AccountTransactionsModel?)

        fun onErrorResponse(error: ErrorResponse)
    }

    override fun onExecute() {
        Logger.instance.log("History Executing transaction history request.")
        // Each missing key or null value becomes an empty string, so a map holding only accountId
        // sends that id with blank locationId, dateRangeStart and dateRangeEnd; any other keys in
        // the map are ignored.
        repository.getTransactionHistory(
            params["accountId"] ?: "",
            params["locationId"] ?: "",
            params["dateRangeStart"] ?: "",
            params["dateRangeEnd"] ?: ""
        ).enqueue(this)
    }

    override fun onSuccess(responseData: AccountTransactionsModel?) {
        // A null page is forwarded as null.
        historyListener.onTransactionsLoaded(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        Logger.instance.log("History Error response received! : ${error.message}")
        historyListener.onErrorResponse(error)
    }
}
