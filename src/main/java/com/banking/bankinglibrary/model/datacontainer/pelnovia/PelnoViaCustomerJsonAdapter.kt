/*
 * Converts PelnoViaCustomer to and from a JSON object with Moshi's streaming reader and writer.
 * fromJson reads the four known keys into nullable locals and skips everything else. It then
 * closes the object and builds the customer, throwing for any key that never appeared. toJson
 * writes all four keys in the same order. The options list and the numbered when branches are
 * matched by position.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PelnoViaCustomerJsonAdapter(moshi: Moshi) : JsonAdapter<PelnoViaCustomer>() {

    /**
     * The positions are 0 for pelnoViaCustomerId through 3 for customerStatus, and fromJson's
     * branches depend on exactly this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pelnoViaCustomerId", "institutionId", "institutionUserId", "customerStatus")

    /**
     * All three string properties share this one adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )

    private val pelnoViaCustomerStatusAdapter: JsonAdapter<PelnoViaCustomerStatus> = moshi.adapter(
        PelnoViaCustomerStatus::class.java, emptySet(),
        "status"
    )

    /**
     * A key present with null throws immediately. For example, {"customerStatus": null} fails
     * naming status and customerStatus. A key that is simply absent fails after the loop, and a
     * repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): PelnoViaCustomer {
        var id_: String? = null
        var institutionId: String? = null
        var institutionUserId: String? = null
        var status: PelnoViaCustomerStatus? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not among the four options.
            when (reader.selectName(options)) {
                0 -> id_ = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("id", "pelnoViaCustomerId", reader)
                1 -> institutionId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("institutionId", "institutionId", reader)
                2 -> institutionUserId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("institutionUserId", "institutionUserId", reader)
                3 -> status = pelnoViaCustomerStatusAdapter.fromJson(reader)
                    ?: throw unexpectedNull("status", "customerStatus", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // This discards the value and any nesting beneath it, so the loop continues at
                    // the next sibling name.
                    reader.skipValue()
                }
            }
        }
        // The reader is past the object before construction, so missing-property errors come after
        // the input has been consumed.
        reader.endObject()
        // Each elvis throws for its absent property, and the first missing one in argument order
        // is the one reported.
        return PelnoViaCustomer(
            id = id_ ?: throw missingProperty("id", "pelnoViaCustomerId", reader),
            institutionId = institutionId ?: throw missingProperty("institutionId", "institutionId", reader),
            institutionUserId = institutionUserId ?: throw missingProperty(
                "institutionUserId",
                "institutionUserId",
                reader
            ),
            status = status ?: throw missingProperty("status", "customerStatus", reader)
        )
    }

    /**
     * A null customer is refused, and callers wanting null output wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: PelnoViaCustomer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys match those fromJson reads, so the output parses back into an equal customer.
        writer.beginObject()
        writer.name("pelnoViaCustomerId")
        stringAdapter.toJson(writer, value_.id)
        writer.name("institutionId")
        stringAdapter.toJson(writer, value_.institutionId)
        writer.name("institutionUserId")
        stringAdapter.toJson(writer, value_.institutionUserId)
        writer.name("customerStatus")
        pelnoViaCustomerStatusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    /**
     * Returns only a fixed label for the adapter, not any customer data.
     */
    override fun toString(): String {
        // Exact length: 21 for "GeneratedJsonAdapter(", 18 for "PelnoViaCustomer" and 1 for ")",
        // giving 40.
        val result = StringBuilder(40)
        result.append("GeneratedJsonAdapter(").append("PelnoViaCustomer").append(')')
        return result.toString()
    }
}
