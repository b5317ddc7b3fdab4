package com.banking.core.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Fields without "?" must be present and non-null in the JSON or parsing throws. Nullable fields
 * are left null when their key is absent.
 */
@JsonClass(generateAdapter = true)
data class AccountTransactionModel(
    val acctId : String,
    val amount : Double,
    val amountToPrincipal : Double?,
    val amountToInterest : Double?,
    val checkImageIdentifier : String?,
    val checkNumber : String?,
    val creditTransaction : Boolean,
    val depositSlipIdentifier : String?,
    val description : String?,
    val displayDescription : String?,//Description that is displayed to the user
    val pending : Boolean,
    val transactionDate : String,
    val transactionType : TransactionType,
    @Json(name = "ledgerBalance") val ledgerBalance : Double?,
    val merchantImageRef : String?,
    val cleanDescription : String?, //Same as description but formatted
    val categoryName : String? //Category name which transaction belongs to

): BaseResponse()
