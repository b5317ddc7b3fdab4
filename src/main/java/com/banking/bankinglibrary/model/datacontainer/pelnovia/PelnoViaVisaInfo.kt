package com.banking.bankinglibrary.model.datacontainer.pelnovia

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * A null or absent routingNumber is allowed in JSON and in parcels.
 * (Parcelable written out by hand: the build has no kotlin-parcelize compiler plugin for @Parcelize.)
 */
@JsonClass(generateAdapter = true)
data class PelnoViaVisaInfo(val routingNumber: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(routingNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PelnoViaVisaInfo> = object : Parcelable.Creator<PelnoViaVisaInfo> {
            override fun createFromParcel(source: Parcel) = PelnoViaVisaInfo(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<PelnoViaVisaInfo>(size)
        }
    }
}
