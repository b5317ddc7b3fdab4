package com.banking.bankinglibrary.model.datacontainer.pelnovia

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A null or absent routingNumber is allowed in JSON and in parcels.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class PelnoViaVisaInfo(val routingNumber: String?) : Parcelable
