/*
 * Holds a receipt party's name, source, address and optional phone, parsed by Moshi and passable
 * through an Android Parcel. The Address is written into the same parcel at a fixed position,
 * between source and phone. The phone can be shown in a ten-digit format.
 */
package com.banking.obsarix.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.util.regex.Pattern

@JsonClass(generateAdapter = true)
data class CryptoTransactionReceiptInfo(
        val name: String,
        val source: String,
        val address: Address,
        val phone: String?
):Parcelable{
    /**
     * "555.123.4567" becomes "(555) 123-4567". "1 555 123 4567" has a lone leading digit that the
     * pattern cannot skip, so it is returned unchanged. A null phone gives "".
     */
    fun formattedPhone(): String {
        if (phone != null) {
            val matcher = PHONE_NUM_PATTERN.matcher(phone)
            val formatted = if (matcher.matches()) "(" + matcher.group(1) + ") " + matcher.group(2) + "-" + matcher.group(3) else phone
            if (formatted != null) return formatted
        }

        return ""
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(source)
        // The Address is written inline, and createFromParcel reads it back with Address.CREATOR
        // at this same position.
        address.writeToParcel(out,flags)
        // writeString accepts null, and readString on the read side returns it as null, so a null
        // phone survives the round trip.
        out.writeString(phone)
    }
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CryptoTransactionReceiptInfo> {
        override fun createFromParcel(parcel: Parcel) = CryptoTransactionReceiptInfo(parcel.readString()!!,
                parcel.readString()!!, Address.CREATOR.createFromParcel(parcel), parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<CryptoTransactionReceiptInfo>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CryptoTransactionReceiptInfo> = Creator()

        /**
         * A ten-digit number, with or without separators: area code, exchange, line.
         */
        private val PHONE_NUM_PATTERN: Pattern = Pattern.compile("^\\D*(\\d{3})\\D*(\\d{3})\\D*(\\d{4})\\D*$")
    }
}
