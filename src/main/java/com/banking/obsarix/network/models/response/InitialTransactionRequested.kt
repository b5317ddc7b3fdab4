package com.banking.obsarix.network.models.response

import android.os.Parcel
import android.os.Parcelable

/**
 * What the buy or sell screen hands to the confirm screen: a cash amount, or for a sell-all the
 * crypto quantity, and the checking account the money comes from or goes to.
 */
data class InitialTransactionRequested(
    val amount: Double? = null,
    val quantity: Double? = null,
    val checkingAccountName: String,
    val checkingAccountId: String,
    val checkingAccountBalance: Double,
    val transactionSide: CryptoTransactionSide
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeValue(amount)
        out.writeValue(quantity)
        out.writeString(checkingAccountName)
        out.writeString(checkingAccountId)
        out.writeDouble(checkingAccountBalance)
        out.writeString(transactionSide.name)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<InitialTransactionRequested> {
        override fun createFromParcel(parcel: Parcel) = InitialTransactionRequested(
            parcel.readValue(Double::class.java.classLoader) as Double?,
            parcel.readValue(Double::class.java.classLoader) as Double?,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            CryptoTransactionSide.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int) = arrayOfNulls<InitialTransactionRequested>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InitialTransactionRequested> = Creator()
    }
}
