/*
 * Wraps a single account number so it can be passed between Android components in a Parcel. The
 * Kotlin data class supplies equality and copy.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import android.os.Parcel
import android.os.Parcelable

/** A checking account the mobile cash service accepts. */
data class PelnoViaEligibleAccount(val accountNumber: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(accountNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PelnoViaEligibleAccount> = object : Parcelable.Creator<PelnoViaEligibleAccount> {
            // The string is read back with !!, so a parcel holding null here throws
            // NullPointerException. writeToParcel writes the non-null accountNumber.
            override fun createFromParcel(source: Parcel): PelnoViaEligibleAccount =
                PelnoViaEligibleAccount(source.readString()!!)

            override fun newArray(size: Int): Array<PelnoViaEligibleAccount?> = arrayOfNulls(size)
        }
    }
}
