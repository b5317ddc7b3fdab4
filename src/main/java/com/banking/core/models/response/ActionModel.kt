/*
 * Holds one action entry and moves it through an Android Parcel. writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order, because the parcel
 * carries no names. Nullable fields other than strings are preceded by a 0 or 1 presence int.
 */
package com.banking.core.models.response

import android.os.Parcel
import android.os.Parcelable

data class ActionModel(
    val actionType: String?,
    val label: LabelModel?,
    val featureId: String?,
    val iconPath: String?,
    val url: String?,
    val appleAppUrl: String?,
    val appleAppId: String?,
    val packageName: String?,
    val mobileId: String?,
    val mobileType: String?,
    val hideToolBar: Boolean?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(actionType)
        // Presence flag first; a present label is written by LabelModel itself and read back by
        // LabelModel.CREATOR in createFromParcel.
        if (label == null) writeInt(0) else {
            writeInt(1)
            label.writeToParcel(this, flags)
        }
        writeString(featureId)
        writeString(iconPath)
        writeString(url)
        writeString(appleAppUrl)
        writeString(appleAppId)
        writeString(packageName)
        writeString(mobileId)
        writeString(mobileType)
        // hideToolBar takes two ints: presence, then 1 or 0 for the value.
        if (hideToolBar == null) writeInt(0) else {
            writeInt(1)
            writeInt(if (hideToolBar) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<ActionModel> {
        /**
         * Arguments are read in exactly the write order; a presence int of 0 yields null without
         * reading further.
         */
        override fun createFromParcel(parcel: Parcel) = ActionModel(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.run {
                LabelModel.CREATOR.createFromParcel(this)
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<ActionModel?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionModel> = Creator()
    }
}
