/*
 * Reads and writes UserRegConfigsModel as a JSON object with one optional boolean key,
 * isRegistrationEligible, using a boxed Boolean adapter that is obtained once from Moshi.
 */
package com.banking.nydig.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION")
class UserRegConfigsModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserRegConfigsModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isRegistrationEligible")
    /**
     * javaObjectType selects java.lang.Boolean, so the adapter is typed as nullable Boolean rather
     * than a primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, emptySet(),
            "isRegistrationEligible"
        )

    /**
     * Other keys are skipped, and a missing key leaves the flag null. For example,
     * {"isRegistrationEligible": true, "x": 1} gives UserRegConfigsModel(true), while {} gives
     * UserRegConfigsModel(null).
     */
    override fun fromJson(reader: JsonReader): UserRegConfigsModel? {
        reader.beginObject()
        var isRegistrationEligible: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> isRegistrationEligible = this.nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UserRegConfigsModel(isRegistrationEligible)
    }

    /**
     * Throws on a null model; otherwise it always writes the single key and passes a null flag
     * through to the Boolean adapter.
     */
    override fun toJson(writer: JsonWriter, value_: UserRegConfigsModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isRegistrationEligible")
        this.nullableBooleanAdapter.toJson(writer, value_.isRegistrationEligible)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(41).append("GeneratedJsonAdapter(").append("UserRegConfigsModel").append(
            ')'
        ).toString()
    }
}
