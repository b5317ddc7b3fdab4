package com.banking.bankinglibrary.model.responseParsers.JSON

import com.squareup.moshi.JsonClass

/**
 * A business profile (TIN location) the user is entitled to, as the TIN accounts service sends it
 * (JSON names as in TinAcctDataJsonAdapter).
 */
@JsonClass(generateAdapter = true)
data class TinAcctData(
    val locationName: String? = null,
    val productUserGuid: String? = null,
    val isDefaultLocation: Boolean? = null,
    val active: Boolean? = null,
    val retailTin: Boolean? = null,
    val enableRetailTinTransfers: Boolean? = null
)
