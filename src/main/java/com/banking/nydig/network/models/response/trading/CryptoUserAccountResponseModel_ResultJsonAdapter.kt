/*
 * Reads and writes one account entry with seven required fields: five strings through one shared
 * String adapter and balance and quantity through one Double adapter. fromJson fills a nullable
 * local for each field as its name appears, in any order, skips unknown names, and builds the
 * Result only after the object closes, once all seven are set. toJson writes every field in a
 * fixed order.
 */
package com.banking.nydig.network.models.response.trading

import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CryptoUserAccountResponseModel_ResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CryptoUserAccountResponseModel.Result>() {
    /**
     * Positions here must match the when branches in fromJson (0 is id through 6 is assetName);
     * reordering one without the other would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "created", "status", "balance",
        "quantity", "assetSymbol", "assetName"
    )
    /**
     * Shared by id, created, status, assetSymbol and assetName; "id" only names the first property
     * that uses it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )
    /**
     * Shared by balance and quantity, so a JSON integer such as 3 is read as 3.0.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java,
        emptySet(),
        "balance"
    )

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("CryptoUserAccountResponseModel.Result")
        append(')')
    }


    override fun fromJson(reader: JsonReader): CryptoUserAccountResponseModel.Result {
        var id: String? = null
        var created: String? = null
        var status: String? = null
        var balance: Double? = null
        var quantity: Double? = null
        var assetSymbol: String? = null
        var assetName: String? = null

        reader.beginObject()
        // Any field may arrive at any point; a repeated name overwrites the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null value throws unexpectedNull for that field, which is distinct
                // from the missingProperty error raised when the name never appears.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> created = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("created", "created", reader)
                2 -> status = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                3 -> balance = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("balance", "balance", reader)
                4 -> quantity = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                5 -> assetSymbol = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("assetSymbol", "assetSymbol", reader)
                6 -> assetName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("assetName", "assetName", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The checks run in argument order, so an entry missing both status and quantity reports
        // status, the first missing property.
        return CryptoUserAccountResponseModel.Result(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            created = created ?: throw Util.missingProperty("created", "created", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            balance = balance ?: throw Util.missingProperty("balance", "balance", reader),
            quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            assetSymbol = assetSymbol ?: throw Util.missingProperty(
                "assetSymbol",
                "assetSymbol",
                reader
            ),
            assetName = assetName ?: throw Util.missingProperty("assetName", "assetName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, result: CryptoUserAccountResponseModel.Result?) {
        if (result == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order is id, created, status, balance, quantity, assetSymbol, assetName, whatever
        // order the input used.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(
            writer,
            result.id
        )
        writer.name("created")
        stringAdapter.toJson(
            writer,
            result.created
        )
        writer.name("status")
        stringAdapter.toJson(
            writer,
            result.status
        )
        writer.name("balance")
        doubleAdapter.toJson(
            writer,
            result.balance
        )
        writer.name("quantity")
        doubleAdapter.toJson(
            writer,
            result.quantity
        )
        writer.name("assetSymbol")
        stringAdapter.toJson(
            writer,
            result.assetSymbol
        )
        writer.name("assetName")
        stringAdapter.toJson(
            writer,
            result.assetName
        )
        writer.endObject()
    }
}
