/*
 * Converts PelnoViaVisaInfo to and from a JSON object holding one optional routingNumber name,
 * using a nullable String adapter from Moshi.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PelnoViaVisaInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PelnoViaVisaInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("routingNumber")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "routingNumber")

    /**
     * An absent name and an explicit null both give a null routingNumber, so reading never fails
     * on it. Unknown names are skipped, and a repeated name keeps its last value.
     */
    override fun fromJson(reader: JsonReader): PelnoViaVisaInfo {
        var routingNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> routingNumber = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PelnoViaVisaInfo(
            routingNumber,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PelnoViaVisaInfo?
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("routingNumber")
        // With the writer's default settings, Moshi drops a name whose value is null, so a null
        // routingNumber is left out. With serializeNulls on, it is written as null.
        nullableStringAdapter.toJson(writer, value.routingNumber)
        writer.endObject()
    }

    override fun toString() =
        "GeneratedJsonAdapter(PelnoViaVisaInfo)"
}
