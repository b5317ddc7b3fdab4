/*
 * Maps an API error code string, ignoring case, to an approval or decline error kind; a null or
 * unmatched code gives UNKNOWN.
 */
package com.banking.bankinglibrary.utils

enum class TransactionApprovalDeclineErrorType(private val apiErrorCode: String) {
  APPROVE_ERROR("APPROVE_PAYMENT_ERR_001"),
  DECLINE_ERROR("DECLINE_PAYMENT_ERR_001"),
  COMPANY_DECLINED("PAYMENTS-APP003"),
  UNKNOWN("");

  companion object {
    fun fromApiErrorCode(errorCode: String?): TransactionApprovalDeclineErrorType {
      return TransactionApprovalDeclineErrorType.values().find { it.apiErrorCode.equals(errorCode ,ignoreCase = true) }?: UNKNOWN
    }
  }
}
