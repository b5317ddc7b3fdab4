/*
 * Converts ErrorParams to and from a JSON object with the keys lastDigits, code and description.
 * Every field is optional, so an absent key or an explicit null leaves that field null without an
 * error, and unknown keys are skipped. toJson always writes all three names and hands each value,
 * null or not, to the matching delegate adapter.
 */
package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ErrorParamsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ErrorParams>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("lastDigits", "code", "description")

    /**
     * One String adapter serves both lastDigits and description.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "lastDigits")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, which accepts null. Moshi's
     * primitive int adapter rejects null, so it could not carry a missing code.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(ErrorParams)"

    override fun fromJson(reader: JsonReader): ErrorParams {
        var lastDigits: String? = null
        var code: Int? = null
        var description: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // These assignments have no null checks, which is the difference from
                // CardMembershipJsonAdapter. A repeated key overwrites the earlier value.
                0 -> lastDigits = stringAdapter.fromJson(reader)
                1 -> code = integerAdapter.fromJson(reader)
                2 -> description = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ErrorParams(
            lastDigits = lastDigits,
            code = code,
            description = description,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ErrorParams?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lastDigits")
        stringAdapter.toJson(writer, value_.lastDigits)
        writer.name("code")
        integerAdapter.toJson(writer, value_.code)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
