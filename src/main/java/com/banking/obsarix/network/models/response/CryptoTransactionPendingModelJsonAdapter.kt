/*
 * Converts JSON objects to and from CryptoTransactionPendingModel with Moshi. Reading collects
 * each known key into a nullable local, picked by its index in the options table, and rejects
 * explicit JSON nulls at once. Unknown keys are skipped, and the model is built only if all
 * thirteen keys were seen. Writing emits the same thirteen keys in a fixed order. Each value goes
 * through a per-type adapter fetched from Moshi when the adapter is constructed, so the nested
 * receipt and notional objects are handled by their own adapters.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CryptoTransactionPendingModelJsonAdapter(moshi: Moshi) : JsonAdapter<CryptoTransactionPendingModel>() {
    /**
     * The position of each name here is the number that selectName returns and that the when
     * branches in fromJson match on, so reordering or inserting a name without renumbering those
     * branches would put values into the wrong fields; names not listed yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "accountId", "side", "created", "expiration", "timeToLive", "status", "symbol", "quantity", "price", "receipt", "notional")
    /**
     * One String adapter serves all nine string fields, not only id; the last argument names the
     * property in Moshi's lookup error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * A timeToLive value that has a fraction or falls outside the Int range makes the reader throw
     * JsonDataException.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "timeToLive")

    /**
     * Shared by quantity and price.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "quantity")

    private val cryptoTransactionReceiptAdapter: JsonAdapter<CryptoTransactionReceipt> = moshi.adapter(CryptoTransactionReceipt::class.java, emptySet(), "receipt")

    private val currencyAmountAdapter: JsonAdapter<CurrencyAmount> = moshi.adapter(CurrencyAmount::class.java, emptySet(), "notional")

    /**
     * Leaves the reader positioned just after the object, and any failure surfaces as
     * JsonDataException.
     */
    @Throws(JsonDataException::class)
    override fun fromJson(reader: JsonReader): CryptoTransactionPendingModel {
        // A null local means the key has not been seen yet; an explicit JSON null never gets
        // stored here, because the branches below throw instead.
        var id: String? = null
        var userId: String? = null
        var accountId: String? = null
        var side: String? = null
        var created: String? = null
        var expiration: String? = null
        var timeToLive: Int? = null
        var status: String? = null
        var symbol: String? = null
        var quantity: Double? = null
        var price: Double? = null
        var receipt: CryptoTransactionReceipt? = null
        var notional: CurrencyAmount? = null
        reader.beginObject()
       while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one without error.
            when (reader.selectName(options)) {
                // For example, {"id": null} throws unexpectedNull right here, before the rest of
                // the object is read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userId", reader)
                2 -> accountId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("accountId", "accountId", reader)
                3 -> side = stringAdapter.fromJson(reader) ?: throw unexpectedNull("side", "side", reader)
                4 -> created = stringAdapter.fromJson(reader) ?: throw unexpectedNull("created", "created", reader)
                5 -> expiration = stringAdapter.fromJson(reader) ?: throw unexpectedNull("expiration", "expiration", reader)
                6 -> timeToLive = intAdapter.fromJson(reader) ?: throw unexpectedNull("timeToLive", "timeToLive", reader)
                7 -> status = stringAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status", reader)
                8 -> symbol = stringAdapter.fromJson(reader) ?: throw unexpectedNull("symbol", "symbol", reader)
                9 -> quantity = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("quantity", "quantity", reader)
                10 -> price = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("price", "price", reader)
                11 -> receipt = cryptoTransactionReceiptAdapter.fromJson(reader) ?: throw unexpectedNull("receipt", "receipt", reader)
                12 -> notional = currencyAmountAdapter.fromJson(reader) ?: throw unexpectedNull("notional", "notional", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are checked in argument order, so JSON lacking both "price" and "notional"
        // reports "price".
        return CryptoTransactionPendingModel(
            id = id ?: throw missingProperty("id", "id", reader),
            userId = userId ?: throw missingProperty("userId", "userId", reader),
            accountId = accountId ?: throw missingProperty("accountId", "accountId", reader),
            side = side ?: throw missingProperty("side", "side", reader),
            created = created ?: throw missingProperty("created", "created", reader),
            expiration = expiration ?: throw missingProperty("expiration", "expiration", reader),
            timeToLive = timeToLive ?: throw missingProperty("timeToLive", "timeToLive", reader),
            status = status ?: throw missingProperty("status", "status", reader),
            symbol = symbol ?: throw missingProperty("symbol", "symbol", reader),
            quantity = quantity ?: throw missingProperty("quantity", "quantity", reader),
            price = price ?: throw missingProperty("price", "price", reader),
            receipt = receipt ?: throw missingProperty("receipt", "receipt", reader),
            notional = notional ?: throw missingProperty("notional", "notional", reader)
        )
    }

    /**
     * Writes every field on each call and never omits a key.
     */
    override fun toJson(writer: JsonWriter, value: CryptoTransactionPendingModel?) {
        if (value == null) {
            // A null model is refused rather than written as JSON null; callers needing that must
            // wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key names and order match the options table used when reading, so output from this
        // method parses back through fromJson.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("userId")
        stringAdapter.toJson(writer, value.userId)
        writer.name("accountId")
        stringAdapter.toJson(writer, value.accountId)
        writer.name("side")
        stringAdapter.toJson(writer, value.side)
        writer.name("created")
        stringAdapter.toJson(writer, value.created)
        writer.name("expiration")
        stringAdapter.toJson(writer, value.expiration)
        writer.name("timeToLive")
        intAdapter.toJson(writer, value.timeToLive)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("symbol")
        stringAdapter.toJson(writer, value.symbol)
        writer.name("quantity")
        doubleAdapter.toJson(writer, value.quantity)
        writer.name("price")
        doubleAdapter.toJson(writer, value.price)
        writer.name("receipt")
        // The nested receipt and the notional amount are written as nested objects by their own
        // adapters.
        cryptoTransactionReceiptAdapter.toJson(writer, value.receipt)
        writer.name("notional")
        currencyAmountAdapter.toJson(writer, value.notional)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(CryptoTransactionPendingModel)"; 51 is only the builder's
     * starting capacity.
     */
    override fun toString(): String {
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("CryptoTransactionPendingModel").append(')')
        }
    }
}
