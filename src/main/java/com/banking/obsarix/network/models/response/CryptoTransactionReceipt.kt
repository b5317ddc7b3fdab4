/*
 * Holds a transaction's subtotal, fee, total and optional fee percentage, and can be parsed by
 * Moshi and passed through an Android Parcel. writeToParcel and Creator must read and write the
 * same fields in the same order.
 */
package com.banking.obsarix.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CryptoTransactionReceipt(
        val subtotal: Double,
        val fee: Double,
        val total: Double,
        val feesPercentage: Double?
):Parcelable{
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(subtotal)
        out.writeDouble(fee)
        out.writeDouble(total)
        // A marker Int records whether feesPercentage is present: 0 means null, and 1 means a
        // double follows.
        if (feesPercentage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(feesPercentage)
        }
    }
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<CryptoTransactionReceipt> {
        /**
         * Reads the three doubles in the order they were written, then the marker; when the marker
         * is 0, no fourth double is read.
         */
        override fun createFromParcel(parcel: Parcel) = CryptoTransactionReceipt(parcel.readDouble(),parcel.readDouble(),parcel.readDouble(), if (parcel.readInt() == 0) null else parcel.readDouble())
        override fun newArray(size: Int) = arrayOfNulls<CryptoTransactionReceipt>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CryptoTransactionReceipt> = Creator()
    }
}
