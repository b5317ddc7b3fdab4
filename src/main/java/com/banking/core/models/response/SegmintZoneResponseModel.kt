/*
 * Holds a list of offers read from JSON. Each offer carries a zoneId, a width, a height and a
 * content string, exposes that content as its htmlMessage, and can be written to an Android Parcel
 * and rebuilt from one.
 */
package com.banking.core.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SegmintZoneResponseModel(val offers: List<SegmintOfferModel>) {

    data class SegmintOfferModel(val zoneId: String,
                                 val width: Int,
                                 val height: Int,
                                 val content: String):HtmlContainer {
        override val htmlMessage: String
            get() = content

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SegmintOfferModel> = Creator()
        }

        class Creator : Parcelable.Creator<SegmintOfferModel> {
            /**
             * Reads the values in exactly the order writeToParcel writes them: string, int, int,
             * string. The !! throws if a string read back as null.
             */
            override fun createFromParcel(parcel: Parcel): SegmintOfferModel =
                    SegmintOfferModel(
                        zoneId = parcel.readString()!!,
                        width = parcel.readInt(),
                        height = parcel.readInt(),
                        content = parcel.readString()!!
                    )
            override fun newArray(size: Int): Array<SegmintOfferModel?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int {
            // Returns 0 because an offer holds only strings and ints, with no file descriptors.
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(zoneId)
            out.writeInt(width)
            out.writeInt(height)
            out.writeString(content)
        }
    }
}
