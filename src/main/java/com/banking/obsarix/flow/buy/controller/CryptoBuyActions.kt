/*
 * User actions the buy screen forwards to its controller: account selection and submission.
 */
package com.banking.obsarix.flow.buy.controller

interface CryptoBuyActions {
    fun onSelectAccountClick()
    fun submitBuy()
}
