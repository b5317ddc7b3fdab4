package com.banking.core.models.response

/** The pre-login configuration of the FI. */
data class PreLoginConfig(
    val fi: FI? = null
)
