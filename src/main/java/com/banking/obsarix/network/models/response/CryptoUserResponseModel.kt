package com.banking.obsarix.network.models.response

/**
 * The crypto user and its crypto accounts. Every field may be missing from the reply.
 */
data class CryptoUserResponseModel(
    val id: String? = null,
    val institutionUserID: String? = null,
    val institutionID: String? = null,
    val legalName: String? = null,
    val preferredName: String? = null,
    val address: Address? = null,
    val accounts: List<Account>? = null,
    val email: String? = null,
    val phone: String? = null
)
