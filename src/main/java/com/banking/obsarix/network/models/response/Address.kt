/*
 * Postal address whose five fields may each be null. It can be read from JSON and passed between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must handle the
 * five strings in the same order, because a Parcel stores no field names. asMultilineString
 * formats the address for display and leaves out any null or empty part.
 */
package com.banking.obsarix.network.models.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Address(
        val line1: String?,
        val city: String?,
        val stateProvinceRegion: String?,
        val zipcode: String?,
        val country: String?
) : Parcelable {

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order line1, city, stateProvinceRegion, zipcode, country must match the reads in
     * Creator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(line1)
        out.writeString(city)
        out.writeString(stateProvinceRegion)
        out.writeString(zipcode)
        out.writeString(country)
    }

    /**
     * Return the address as a string.
     *
     * @param showCountry Should the country be included in this string
     * @return The address
     */
    @JvmOverloads
    fun asMultilineString(showCountry: Boolean = false): String {
        // Example: "1 Main St", "Austin", "TX", "78701", "US" with showCountry true gives "1 Main
        // St", "Austin, TX 78701" and "US" on three lines. All fields empty gives "".
        val stringBuilder = StringBuilder()

        // The labeled run lets the city-and-state case leave this block early while the zipcode
        // and country steps still run.
        run pickingcity@{
            // Build city, state.
            if (!city.isNullOrEmpty() && !stateProvinceRegion.isNullOrEmpty()) {
                stringBuilder.apply {
                    append(city)
                    append(", ")
                    append(stateProvinceRegion)
                }
                return@pickingcity
            }
            if (!city.isNullOrEmpty()) {
                stringBuilder.append(city)
            } else if (!stateProvinceRegion.isNullOrEmpty()) {
                stringBuilder.append(stateProvinceRegion)
            }
        }

        // Zipcode.
        if (!zipcode.isNullOrEmpty()) {
            // The space is added only when city or state came first, so a lone zipcode has no
            // leading space.
            if (stringBuilder.length > 0) {
                stringBuilder.append(' ')
            }
            stringBuilder.append(zipcode)
        }

        // Country.
        if (showCountry && !country.isNullOrEmpty()) {
            if (stringBuilder.length > 0) {
                stringBuilder.append(System.lineSeparator())
            }
            stringBuilder.append(country)
        }

        // line1 is put in front last, after the rest is built, so a line break follows it only
        // when something else was written.
        if (!line1.isNullOrEmpty()) {
            if (stringBuilder.length > 0) {
                stringBuilder.insert(0, System.lineSeparator())
            }
            stringBuilder.insert(0, line1)
        }
        return stringBuilder.toString()
    }

    /**
     * Reads the five strings in the order writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()
    }

}
