/*
 * Callbacks for the transaction detail screen: three actions, a loaded item and a retry request.
 */
package com.banking.nydig.flow.transactiondetail.controller

import com.banking.nydig.flow.transactiondetail.TransactionDetailItem

interface TransactionDetailListener {
    fun onPrimaryAction()
    fun onSecondaryAction()
    fun onTertiaryAction()
    fun onDetailLoaded(transactionDetailItem: TransactionDetailItem)
    fun onRetry()
}
