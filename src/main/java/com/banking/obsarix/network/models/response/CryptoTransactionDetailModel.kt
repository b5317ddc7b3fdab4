/*
 * The parcel form writes the fields in declaration order and hands the nested receipt and receipt
 * info to their own parcel code. Creator reads them back in that same order. The created field is
 * turned into a zoned date only when asked for.
 */
package com.banking.obsarix.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * One executed crypto trade with its receipt. It is Parcelable so the router can hand it to the
 * receipt screen.
 */
@JsonClass(generateAdapter = true)
data class CryptoTransactionDetailModel(
    val id: String,
    val side: String,
    val created: String,
    val quantity: Double,
    val price: Double,
    val receipt: CryptoTransactionReceipt,
    val receiptInfo: CryptoTransactionReceiptInfo,
    val transactionReceiptId: String?
) : Parcelable {

    /**
     * Returns null instead of throwing when created is not an offset date-time or the zone id is
     * unknown; both failures are runtime exceptions.
     */
    fun getCreatedDate(zone: String): ZonedDateTime? =
        try {
            parseCreatedDate(created, zone)
        } catch (e: RuntimeException) {
            null
        }

    /**
     * Creator.createFromParcel reads by position, so any change to this order must be made there
     * too.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(side)
        out.writeString(created)
        out.writeDouble(quantity)
        out.writeDouble(price)
        receipt.writeToParcel(out, flags)
        receiptInfo.writeToParcel(out, flags)
        // transactionReceiptId is the only nullable string here; writeString accepts null and
        // readString gives it back as null.
        out.writeString(transactionReceiptId)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CryptoTransactionDetailModel> {
        override fun createFromParcel(parcel: Parcel) = CryptoTransactionDetailModel(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readDouble(), parcel.readDouble(),
            CryptoTransactionReceipt.CREATOR.createFromParcel(parcel),
            CryptoTransactionReceiptInfo.CREATOR.createFromParcel(parcel),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<CryptoTransactionDetailModel>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CryptoTransactionDetailModel> = Creator()
    }
}
