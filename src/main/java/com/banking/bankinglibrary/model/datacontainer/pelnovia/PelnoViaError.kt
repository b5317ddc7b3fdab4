package com.banking.bankinglibrary.model.datacontainer.pelnovia

/** The error body of the mobile cash service. */
data class PelnoViaError(val code: PelnoViaErrorCode, val message: String?)
