package com.banking.nydig.network.models.response

/**
 * The institution's crypto feature settings and the texts the crypto screens show outside the
 * trade and registration widgets.
 */
data class FeatureConfigsModel(
    val fiName: String? = null,
    val isObsarixEnabled: Boolean? = null,
    val isObsarixSpeedbumpEnabled: Boolean = false,
    val disallowedStateText: String? = null,
    val pricingDataUnavilableText: String? = null,
    val loadTransactionErrorText: String? = null,
    val transactionReceiptsTitle: String? = null
) {
    /**
     * A reply is usable once it names the institution.
     */
    fun isValidResponse(): Boolean = !fiName.isNullOrBlank()
}
