/*
 * Holds one account record, mapped to JSON through Moshi annotations that rename id and status,
 * and passed between Android components as a hand-written Parcelable. writeToParcel writes eight
 * strings in a fixed order, and Creator reads them back in that same order. The status enum
 * travels as its constant name. Adding, removing or reordering a field means changing both methods
 * together, or values land in the wrong properties.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up a class named PelnoViaAccountJsonAdapter in this
 * package to read and write this type.
 */
@JsonClass(generateAdapter = true)
data class PelnoViaAccount(
    @Json(name = "pelnoViaAccountId")
    val id: String,

    val institutionId: String,
    val institutionUserId: String,
    val pelnoViaCustomerId: String,

    val accountType: String,
    val accountNumber: String,

    val maskedAccountNumber: String,

    @Json(name = "pelnoViaAccountStatus")
    val status: PelnoViaAccountStatus
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written, only strings.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order Creator relies on: id first, status last.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(institutionId)
        out.writeString(institutionUserId)
        out.writeString(pelnoViaCustomerId)
        out.writeString(accountType)
        out.writeString(accountNumber)
        out.writeString(maskedAccountNumber)
        // Writing the name rather than the ordinal keeps reordered constants readable, though
        // renamed ones are not.
        out.writeString(status.name)
    }

    class Creator : Parcelable.Creator<PelnoViaAccount> {
        override fun createFromParcel(`in`: Parcel): PelnoViaAccount {
            // The !! throws NullPointerException if a slot holds null.
            val id = `in`.readString()!!
            val institutionId = `in`.readString()!!
            val institutionUserId = `in`.readString()!!
            val pelnoViaCustomerId = `in`.readString()!!
            val accountType = `in`.readString()!!
            val accountNumber = `in`.readString()!!
            val maskedAccountNumber = `in`.readString()!!
            // valueOf throws IllegalArgumentException if the stored name is not a constant of
            // PelnoViaAccountStatus, for example after a constant is renamed.
            val status = PelnoViaAccountStatus.valueOf(`in`.readString()!!)

            return PelnoViaAccount(
                id,
                institutionId,
                institutionUserId,
                pelnoViaCustomerId,
                accountType,
                accountNumber,
                maskedAccountNumber,
                status
            )
        }

        /**
         * Array elements stay null until Android fills them.
         */
        override fun newArray(size: Int): Array<PelnoViaAccount?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PelnoViaAccount> = Creator()
    }
}
