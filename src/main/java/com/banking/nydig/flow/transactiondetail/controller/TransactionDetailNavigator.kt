/*
 * Navigation callbacks for leaving the transaction detail screen.
 */
package com.banking.nydig.flow.transactiondetail.controller

interface TransactionDetailNavigator {
    fun onBack()
    fun onClose()
}
