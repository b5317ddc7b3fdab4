/*
 * Converts NewPelnoViaOrder to and from a JSON object with five required properties: four strings
 * and an orderType. fromJson walks the object once and routes each known key, by its index in
 * options, to the String adapter or the PelnoViaOrderType adapter. It skips unknown keys and
 * builds the order only after endObject, once every local holds a value. toJson emits the five
 * names in declaration order. Both member adapters are fetched from Moshi once, at construction,
 * and reused for every call.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class NewPelnoViaOrderJsonAdapter(moshi: Moshi) : JsonAdapter<NewPelnoViaOrder>() {
    /**
     * selectName returns the position in this list, so index 2 means orderType. Keep this list and
     * the when branches in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("institutionId", "institutionUserId",
            "orderType", "pelnoViaCustomerId", "pelnoViaAccountId")

    /**
     * A single String adapter is reused for all four string properties, including the two ids at
     * the end of options.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "institutionId")

    /**
     * Moshi supplies this adapter for PelnoViaOrderType, and its rules decide which orderType
     * values are accepted.
     */
    private val pelnoViaOrderTypeAdapter: JsonAdapter<PelnoViaOrderType> =
            moshi.adapter(PelnoViaOrderType::class.java, emptySet(), "orderType")

    override fun fromJson(reader: JsonReader): NewPelnoViaOrder {
        reader.beginObject()
        var institutionId: String? = null
        var institutionUserId: String? = null
        var orderType: PelnoViaOrderType? = null
        var pelnoViaCustomerId: String? = null
        var pelnoViaAccountId: String? = null
        // Keys may arrive in any order, and a repeated key overwrites the earlier value. An object
        // holding only orderType is read fully but fails at the first presence check, which is for
        // institutionId.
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
                // If the type adapter yields null, unexpectedNull is thrown naming orderType.
                2 -> orderType = this.pelnoViaOrderTypeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("orderType", "orderType", reader)
                3 -> pelnoViaCustomerId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pelnoViaCustomerId", "pelnoViaCustomerId", reader)
                4 -> pelnoViaAccountId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pelnoViaAccountId", "pelnoViaAccountId", reader)
            }
        }
        reader.endObject()
        return NewPelnoViaOrder(
                institutionId = institutionId ?: throw Util.missingProperty("institutionId", "institutionId", reader),
                institutionUserId = institutionUserId ?: throw Util.missingProperty("institutionUserId",
                        "institutionUserId", reader),
                orderType = orderType ?: throw Util.missingProperty("orderType", "orderType", reader),
                pelnoViaCustomerId = pelnoViaCustomerId ?: throw Util.missingProperty("pelnoViaCustomerId",
                        "pelnoViaCustomerId", reader),
                pelnoViaAccountId = pelnoViaAccountId ?: throw Util.missingProperty("pelnoViaAccountId",
                        "pelnoViaAccountId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewPelnoViaOrder?) {
        // toJson requires a non-null order. Wrapping this adapter with nullSafe() makes a null
        // value write JSON null instead of reaching this throw.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("institutionId")
        this.stringAdapter.toJson(writer, value_.institutionId)
        writer.name("institutionUserId")
        this.stringAdapter.toJson(writer, value_.institutionUserId)
        writer.name("orderType")
        this.pelnoViaOrderTypeAdapter.toJson(writer, value_.orderType)
        writer.name("pelnoViaCustomerId")
        this.stringAdapter.toJson(writer, value_.pelnoViaCustomerId)
        writer.name("pelnoViaAccountId")
        this.stringAdapter.toJson(writer, value_.pelnoViaAccountId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NewPelnoViaOrder)"
    }
}
