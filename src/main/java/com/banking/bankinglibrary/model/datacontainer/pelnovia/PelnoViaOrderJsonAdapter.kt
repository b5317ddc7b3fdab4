/*
 * Converts PelnoViaOrder to and from a flat JSON object with Moshi. The constructor gets one
 * delegate adapter for each value type from the given Moshi instance. fromJson matches each name
 * against the options table, decodes its value into a local nullable variable, and builds the
 * order only after the whole object has been read. toJson writes the nine names back in the
 * table's order. Two JSON names differ from the property names: pelnoViaOrderId holds id, and
 * accessCodeExpiryDateTime holds accessCodeExpiresTimeUtc.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

/**
 * Reads and writes PelnoViaOrder. All nine fields are required and none may be null.
 */
class PelnoViaOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PelnoViaOrder>() {
    /**
     * selectName returns the position of a name in this list, so the branch indices 0 to 8 in
     * fromJson depend on this order. Inserting or reordering an entry without renumbering those
     * branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pelnoViaOrderId",
        "institutionId",
        "institutionUserId", "orderType", "pelnoViaCustomerId",
        "accessCode", "accessCodeType",
        "accessCodeExpiryDateTime",
        "orderStatus"
    )

    /**
     * One String adapter serves all five string fields. The last argument is a label for Moshi's
     * lookup error text, not a JSON name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val pelnoViaOrderTypeAdapter: JsonAdapter<PelnoViaOrderType> =
        moshi.adapter(PelnoViaOrderType::class.java, emptySet(), "orderType")

    private val pelnoViaAccessCodeTypeAdapter: JsonAdapter<PelnoViaAccessCodeType> =
        moshi.adapter(PelnoViaAccessCodeType::class.java, emptySet(), "accessCodeType")

    /**
     * The lookup runs when this adapter is built, so the Moshi instance must already supply a Date
     * adapter. Moshi has none built in, and without one construction throws.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "accessCodeExpiresTimeUtc")

    private val pelnoViaOrderStatusAdapter: JsonAdapter<PelnoViaOrderStatus> =
        moshi.adapter(PelnoViaOrderStatus::class.java, emptySet(), "orderStatus")

    /**
     * Each property can fail in two ways. An explicit JSON null throws unexpectedNull as soon as
     * it is read, while an absent name throws missingProperty after the object is closed. A
     * repeated name overwrites the earlier value. Errors name both the property and the JSON key,
     * e.g. a null accessCodeExpiryDateTime is reported as property accessCodeExpiresTimeUtc.
     */
    override fun fromJson(reader: JsonReader): PelnoViaOrder {
        // These stay null until their name is seen, and because explicit nulls are rejected in the
        // loop, null here can only mean the name was absent.
        var id: String? = null
        var institutionId: String? = null
        var institutionUserId: String? = null
        var orderType: PelnoViaOrderType? = null
        var pelnoViaCustomerId: String? = null
        var accessCode: String? = null
        var accessCodeType: PelnoViaAccessCodeType? = null
        var accessCodeExpiresTimeUtc: Date? = null
        var orderStatus: PelnoViaOrderStatus? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "pelnoViaOrderId",
                        reader
                    )
                }
                1 -> {
                    institutionId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "institutionId", "institutionId", reader
                        )
                }
                2 -> {
                    institutionUserId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "institutionUserId", "institutionUserId",
                            reader
                        )
                }
                3 -> {
                    orderType = pelnoViaOrderTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "orderType", "orderType",
                            reader
                        )
                }
                4 -> {
                    pelnoViaCustomerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pelnoViaCustomerId", "pelnoViaCustomerId", reader
                    )
                }
                5 -> {
                    accessCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "accessCode", "accessCode", reader
                    )
                }
                6 -> {
                    accessCodeType = pelnoViaAccessCodeTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "accessCodeType", "accessCodeType",
                            reader
                        )
                }
                // The decoded value depends entirely on whichever Date adapter Moshi supplied.
                7 -> {
                    accessCodeExpiresTimeUtc = dateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "accessCodeExpiresTimeUtc", "accessCodeExpiryDateTime",
                            reader
                        )
                }
                8 -> {
                    orderStatus = pelnoViaOrderStatusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "orderStatus", "orderStatus",
                            reader
                        )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping only the name would leave the reader on the value, so both are
                    // skipped to keep the loop aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        // The checks run after endObject, so every name is read first. The constructor arguments
        // are then checked in order, so when several names are absent, the first missing one in
        // this list (id first) is the one reported.
        reader.endObject()
        return PelnoViaOrder(
            id ?: throw Util.missingProperty("id", "pelnoViaOrderId", reader),
            institutionId
                ?: throw Util.missingProperty("institutionId", "institutionId", reader),
            institutionUserId
                ?: throw Util.missingProperty(
                    "institutionUserId", "institutionUserId",
                    reader
                ),
            orderType
                ?: throw Util.missingProperty("orderType", "orderType", reader),
            pelnoViaCustomerId
                ?: throw Util.missingProperty("pelnoViaCustomerId", "pelnoViaCustomerId", reader),
            accessCode
                ?: throw Util.missingProperty("accessCode", "accessCode", reader),
            accessCodeType
                ?: throw Util.missingProperty("accessCodeType", "accessCodeType", reader),
            accessCodeExpiresTimeUtc
                ?: throw Util.missingProperty(
                    "accessCodeExpiresTimeUtc", "accessCodeExpiryDateTime",
                    reader
                ),
            orderStatus
                ?: throw Util.missingProperty("orderStatus", "orderStatus", reader)
        )
    }

    /**
     * Writes all nine names every time, in the options order. The delegate adapters decide how the
     * enum and Date values are encoded.
     */
    override fun toJson(
        writer: JsonWriter,
        value: PelnoViaOrder?
    ) {
        // Wrapping this adapter with nullSafe() makes Moshi write a null before this method is
        // ever reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pelnoViaOrderId")
        stringAdapter.toJson(writer, value.id)
        writer.name("institutionId")
        stringAdapter.toJson(writer, value.institutionId)
        writer.name("institutionUserId")
        stringAdapter.toJson(writer, value.institutionUserId)
        writer.name("orderType")
        pelnoViaOrderTypeAdapter.toJson(writer, value.orderType)
        writer.name("pelnoViaCustomerId")
        stringAdapter.toJson(writer, value.pelnoViaCustomerId)
        writer.name("accessCode")
        stringAdapter.toJson(writer, value.accessCode)
        writer.name("accessCodeType")
        pelnoViaAccessCodeTypeAdapter.toJson(writer, value.accessCodeType)
        writer.name("accessCodeExpiryDateTime")
        dateAdapter.toJson(writer, value.accessCodeExpiresTimeUtc)
        writer.name("orderStatus")
        pelnoViaOrderStatusAdapter.toJson(writer, value.orderStatus)
        writer.endObject()
    }

    /**
     * A capacity of 37 is exactly the length of "GeneratedJsonAdapter(PelnoViaOrder)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PelnoViaOrder").append(')')
    }
}
