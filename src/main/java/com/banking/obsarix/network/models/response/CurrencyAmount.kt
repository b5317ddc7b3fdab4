/*
 * Stores a currency code and amount and writes them to an Android Parcel, reading them back
 * through CREATOR in the same order.
 */
package com.banking.obsarix.network.models.response

import android.os.Parcel
import android.os.Parcelable

data class CurrencyAmount(val currency: String, val amount: Double) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currency)
        out.writeDouble(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CurrencyAmount> {
        override fun createFromParcel(parcel: Parcel): CurrencyAmount {
            // Reads must follow writeToParcel's order, string then double; a null currency string
            // throws here.
            return CurrencyAmount(parcel.readString()!!, parcel.readDouble())
        }

        override fun newArray(size: Int): Array<CurrencyAmount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrencyAmount> = Creator()
    }
}
