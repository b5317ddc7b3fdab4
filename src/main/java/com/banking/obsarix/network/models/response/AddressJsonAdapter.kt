/*
 * Reads and writes Address as JSON with Moshi. Every field is optional here: a missing key or a
 * JSON null leaves that field null, and nothing throws for absent data. fromJson reads keys in any
 * order, skips unknown ones and builds the Address after the object is closed. toJson always
 * passes all five fields to the writer in a fixed order.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AddressJsonAdapter(moshi: Moshi) : JsonAdapter<Address>() {
    /**
     * Index order, 0 for "line1" through 4 for "country", must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("line1",
            "city",
            "stateProvinceRegion",
            "zipcode",
            "country")

    /**
     * One nullable adapter serves all five keys, so a JSON null becomes Kotlin null instead of an
     * error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "line1")

    override fun fromJson(reader: JsonReader): Address {
        reader.beginObject()
        var line1: String? = null
        var city: String? = null
        var stateProvinceRegion: String? = null
        var zipcode: String? = null
        var country: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Skipping both the name and its value keeps the reader aligned for the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value, even with null.
                    line1 = this.nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    city = this.nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    stateProvinceRegion = this.nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    zipcode = this.nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    country = this.nullableStringAdapter.fromJson(reader)
                }
                else -> {
                }
            }
        }

        reader.endObject()
        // No missing-field check is made, so {} yields an Address with every field null, which
        // asMultilineString renders as "".
        return Address(line1, city, stateProvinceRegion, zipcode, country)
    }

    override fun toJson(writer: JsonWriter, value_: Address?) {
        if (value_ == null) {
            // Null input is rejected; a caller that must write null has to wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Null fields are handed to nullableStringAdapter like any other value.
            writer.beginObject()
            writer.name("line1")
            nullableStringAdapter.toJson(writer, value_.line1)
            writer.name("city")
            nullableStringAdapter.toJson(writer, value_.city)
            writer.name("stateProvinceRegion")
            nullableStringAdapter.toJson(writer, value_.stateProvinceRegion)
            writer.name("zipcode")
            nullableStringAdapter.toJson(writer, value_.zipcode)
            writer.name("country")
            nullableStringAdapter.toJson(writer, value_.country)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "Address" + ')'
    }
}
