/*
 * Describes a transfer result in which both account ids are required strings, while the balances,
 * fee, status and success may be null.
 */
package com.banking.core.models.response

data class TransferResponseModel(
    val transferResponse: TransferResponse
) : BaseResponse() {
    /**
     * Balance types are mixed: the to-account balance and the fee are Double, and the other
     * balances are String.
     */
    data class TransferResponse(
        val fromAccountAvailableBalance: String?,
        val fromAccountBalance: String?,
        val fromAccountId: String,
        val regE: String?,
        val toAccountAvailableBalance: String?,
        val toAccountBalance: Double?,
        val toAccountId: String,
        val toAcctPayOffAmount: String?,
        val transferFee: Double?,
        val transferStatus: String?,
        val fiCustomerId: String?,
        val fiId: String?,
        val success: Boolean?
    )
}
