/*
 * Converts NewPelnoViaCustomer to and from a JSON object with two required string properties.
 * fromJson collects the values into nullable locals while walking the object and checks that both
 * are present only after endObject. toJson writes both names in a fixed order through the one
 * shared String adapter.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class NewPelnoViaCustomerJsonAdapter(moshi: Moshi) : JsonAdapter<NewPelnoViaCustomer>() {
    /**
     * Indexes 0 and 1 here are the when branches below, so swapping the names would swap which
     * field receives which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("institutionId", "institutionUserId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "institutionId")

    override fun fromJson(reader: JsonReader): NewPelnoViaCustomer {
        reader.beginObject()
        var institutionId: String? = null
        var institutionUserId: String? = null
        // Trace for {"institutionId":"a","x":1,"institutionUserId":"b"}: selectName gives 0, then
        // -1, so "x" and its value are skipped, then 1. The result is NewPelnoViaCustomer("a",
        // "b").
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Unknown property: skip its name and value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> institutionId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("institutionId", "institutionId", reader)
                1 -> institutionUserId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("institutionUserId", "institutionUserId", reader)
            }
        }
        // endObject runs before the presence checks, so a missing key is reported with the reader
        // already past the object.
        reader.endObject()
        return NewPelnoViaCustomer(
                institutionId = institutionId ?: throw Util.missingProperty("institutionId", "institutionId", reader),
                institutionUserId = institutionUserId ?: throw Util.missingProperty("institutionUserId",
                        "institutionUserId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewPelnoViaCustomer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("institutionId")
        this.stringAdapter.toJson(writer, value_.institutionId)
        writer.name("institutionUserId")
        this.stringAdapter.toJson(writer, value_.institutionUserId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NewPelnoViaCustomer)"
    }
}
