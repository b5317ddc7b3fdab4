/*
 * Five required non-null properties describing an order; Moshi reads and writes it through
 * NewPelnoViaOrderJsonAdapter.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewPelnoViaOrder(
        val institutionId: String,
        val institutionUserId: String,
        val orderType: PelnoViaOrderType,
        val pelnoViaCustomerId: String,
        val pelnoViaAccountId: String
)
