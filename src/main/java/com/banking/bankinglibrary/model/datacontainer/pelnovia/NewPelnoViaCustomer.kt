/*
 * Two required non-null strings; the annotation makes Moshi use NewPelnoViaCustomerJsonAdapter.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewPelnoViaCustomer(
        val institutionId: String,
        val institutionUserId: String
)
