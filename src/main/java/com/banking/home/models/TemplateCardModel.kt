/*
 * Holds an image URL and a click URL for a template card as a Parcelable value. The companion
 * builds the model from either the top or the bottom pair of fields in a
 * TemplateCardConfiguration. Fields are written to and read from the parcel in the same order.
 */
package com.banking.home.models

import android.os.Parcel
import android.os.Parcelable

import com.banking.bankinglibrary.model.JSON.userConfiguration.TemplateCardConfiguration

data class TemplateCardModel(
    val imageUrl: String? = null,
    val clickUrl: String? = null
): Parcelable {

    // True when both the image and the click URL are present
    fun isValid(): Boolean {
        return !imageUrl.isNullOrBlank() && !clickUrl.isNullOrBlank()
    }

    /**
     * The write order, imageUrl then clickUrl, must match the read order in
     * ParcelCreator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(imageUrl)
        out.writeString(clickUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<TemplateCardModel> = ParcelCreator()

        /**
         * Returns null only for a null configuration; the model it builds may still fail isValid
         * when either URL is blank.
         */
        fun fromTopConfiguration(configuration: TemplateCardConfiguration?): TemplateCardModel? {
            return configuration?.let {
                TemplateCardModel(
                    imageUrl = it.topImageUrl,
                    clickUrl = it.topLinkUrl
                )
            }
        }

        fun fromBottomConfiguration(configuration: TemplateCardConfiguration?): TemplateCardModel? {
            return configuration?.let {
                TemplateCardModel(
                    imageUrl = it.bottomImageUrl,
                    clickUrl = it.bottomLinkUrl
                )
            }
        }
    }


    class ParcelCreator: Parcelable.Creator<TemplateCardModel> {
        override fun createFromParcel(parcel: Parcel): TemplateCardModel {
            return TemplateCardModel(
                imageUrl = parcel.readString(),
                clickUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<out TemplateCardModel?> {
            return arrayOfNulls(size)
        }

    }
}
