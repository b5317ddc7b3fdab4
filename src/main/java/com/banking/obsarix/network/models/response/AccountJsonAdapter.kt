/*
 * Converts Account to and from JSON with Moshi. fromJson reads the object's keys once in any
 * order, matching each against the options table by index and keeping values in nullable locals.
 * It builds the Account only after the object is closed. Unknown keys are skipped, and a JSON null
 * for a known key throws. A key that never appears also throws. toJson writes all seven fields in
 * a fixed order.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AccountJsonAdapter(moshi: Moshi) : JsonAdapter<Account>() {
    /**
     * The position of each name is the index selectName returns, 0 for "id" through 6 for
     * "assetName", so reordering this list means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "created",
            "status",
            "balance",
            "quantity",
            "assetSymbol",
            "assetName")

    /**
     * One String adapter serves all five string fields.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Shared by balance and quantity. The locals below hold boxed Double? so that null can mean
     * "not seen yet".
     */
    private val doubleAdapter: JsonAdapter<Double> =
            moshi.adapter(Double::class.java, emptySet(), "balance")

    override fun fromJson(reader: JsonReader): Account {
        reader.beginObject()
        var id: String? = null
        var created: String? = null
        var status: String? = null
        var balance: Double? = null
        var quantity: Double? = null
        var assetSymbol: String? = null
        var assetName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName gives -1 for a name outside options. Both the name and its whole
                    // value, nested objects or arrays included, must be consumed, or the reader
                    // would be misplaced for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key repeats, the later value overwrites the earlier one.
                0 -> {
                    // A present key with a JSON null fails here with unexpectedNull, so "id": null
                    // and a missing id raise different errors.
                    id = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    created = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("created", "created", reader)
                }
                2 -> {
                    status = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                }
                3 -> {
                    balance = doubleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("balance", "balance", reader)
                }
                4 -> {
                    quantity = doubleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                }
                5 -> {
                    assetSymbol = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("assetSymbol", "assetSymbol", reader)
                }
                6 -> {
                    assetName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("assetName", "assetName", reader)
                }
                else -> {
                }
            }
        }

        // The object must be fully consumed before the missing-field checks below, which only then
        // can tell that a key never appeared.
        reader.endObject()
        // Any local still null never appeared in the input. For example, {"id":"a"} throws
        // missingProperty for "created", the first null in argument order.
        return Account(
                id ?: throw Util.missingProperty("id", "id", reader),
                created ?: throw Util.missingProperty("created", "created", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                balance ?: throw Util.missingProperty("balance", "balance", reader),
                quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
                assetSymbol ?: throw Util.missingProperty("assetSymbol", "assetSymbol", reader),
                assetName ?: throw Util.missingProperty("assetName", "assetName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Account?) {
        // Null input is rejected; a caller that must write null has to wrap this adapter with
        // nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in this fixed order no matter which order they were read in.
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value_.id)
            writer.name("created")
            stringAdapter.toJson(writer, value_.created)
            writer.name("status")
            stringAdapter.toJson(writer, value_.status)
            writer.name("balance")
            doubleAdapter.toJson(writer, value_.balance)
            writer.name("quantity")
            doubleAdapter.toJson(writer, value_.quantity)
            writer.name("assetSymbol")
            stringAdapter.toJson(writer, value_.assetSymbol)
            writer.name("assetName")
            stringAdapter.toJson(writer, value_.assetName)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "Account" + ')'
    }
}
