package com.banking.bankinglibrary.model.datacontainer.common

/** The error body of the Epoxy (APX) services: a code and a message. */
data class APXError(val code: String? = null, val message: String? = null)
