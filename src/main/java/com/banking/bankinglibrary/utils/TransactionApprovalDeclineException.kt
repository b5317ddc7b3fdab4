/*
 * An exception that carries the kind of approval or decline error.
 */
package com.banking.bankinglibrary.utils

class TransactionApprovalDeclineException(val type: TransactionApprovalDeclineErrorType) : Exception() {

}
