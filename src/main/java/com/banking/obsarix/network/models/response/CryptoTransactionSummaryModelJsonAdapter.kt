/*
 * Converts CryptoTransactionSummaryModel to and from a JSON object with the twelve keys listed in
 * options, using Moshi adapters fetched once at construction. fromJson reads keys in any order
 * into nullable locals, matching each key to its index in options. Only settled may be null or
 * absent; every other key must appear with a non-null value or parsing throws. toJson writes all
 * twelve keys back in the options order through the same adapters.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CryptoTransactionSummaryModelJsonAdapter(moshi: Moshi) : JsonAdapter<CryptoTransactionSummaryModel>() {
    /**
     * Key order fixes the indices selectName returns in fromJson, so "id" is 0 and "receipt" is
     * 11; inserting or reordering a key means renumbering every when branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "transactionId",
            "accountId", "created", "settled", "symbol", "quantity", "amount", "status",
            "transactionType", "side", "receipt")

    /**
     * One String adapter serves every required string key, not just id. A JSON null read through
     * it comes back as null, which the callers turn into an exception.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Used only for settled, the one key whose null value is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "settled")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "quantity")
    private val cryptoTransactionReceiptAdapter: JsonAdapter<CryptoTransactionReceipt> = moshi.adapter(
        CryptoTransactionReceipt::class.java, emptySet(), "receipt")

    /**
     * A JSON null for a present required key throws inside the loop, so a required local still
     * null afterwards can only mean its key was absent. A repeated key overwrites the earlier
     * value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): CryptoTransactionSummaryModel {
        var id: String? = null
        var transactionId: String? = null
        var accountId: String? = null
        var created: String? = null
        var settled: String? = null
        var symbol: String? = null
        var quantity: Double? = null
        var amount: Double? = null
        var status: String? = null
        var transactionType: String? = null
        var side: String? = null
        var receipt: CryptoTransactionReceipt? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the next key in options, or -1 for a key not in the
            // list.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // unexpectedNull builds a JsonDataException naming the property and the
                    // reader's path, for a key present with an explicit null.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    transactionId = stringAdapter.fromJson(reader)
                    if (transactionId == null) {
                        throw Util.unexpectedNull("transactionId", "transactionId", reader)
                    }
                }
                2 -> {
                    accountId = stringAdapter.fromJson(reader)
                    if (accountId == null) {
                        throw Util.unexpectedNull("accountId", "accountId", reader)
                    }
                }
                3 -> {
                    created = stringAdapter.fromJson(reader)
                    if (created == null) {
                        throw Util.unexpectedNull("created", "created", reader)
                    }
                }
                // A JSON null and a missing key both leave settled null, with no check.
                4 -> settled = nullableStringAdapter.fromJson(reader)
                5 -> {
                    symbol = stringAdapter.fromJson(reader)
                    if (symbol == null) {
                        throw Util.unexpectedNull("symbol", "symbol", reader)
                    }
                }
                6 -> {
                    quantity = doubleAdapter.fromJson(reader)
                    if (quantity == null) {
                        throw Util.unexpectedNull("quantity", "quantity", reader)
                    }
                }
                7 -> {
                    amount = doubleAdapter.fromJson(reader)
                    if (amount == null) {
                        throw Util.unexpectedNull("amount", "amount", reader)
                    }
                }
                8 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                9 -> {
                    transactionType = stringAdapter.fromJson(reader)
                    if (transactionType == null) {
                        throw Util.unexpectedNull("transactionType", "transactionType", reader)
                    }
                }
                10 -> {
                    side = stringAdapter.fromJson(reader)
                    if (side == null) {
                        throw Util.unexpectedNull("side", "side", reader)
                    }
                }
                11 -> {
                    receipt = cryptoTransactionReceiptAdapter.fromJson(reader)
                    if (receipt == null) {
                        throw Util.unexpectedNull("receipt", "receipt", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value leaves the reader at the next key, so
                    // extra fields are ignored rather than failing the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in this fixed order, so if both id and symbol are absent the error names
        // id.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (transactionId == null) {
            throw Util.missingProperty("transactionId", "transactionId", reader)
        }
        if (accountId == null) {
            throw Util.missingProperty("accountId", "accountId", reader)
        }
        if (created == null) {
            throw Util.missingProperty("created", "created", reader)
        }
        if (symbol == null) {
            throw Util.missingProperty("symbol", "symbol", reader)
        }
        if (quantity == null) {
            throw Util.missingProperty("quantity", "quantity", reader)
        }
        if (amount == null) {
            throw Util.missingProperty("amount", "amount", reader)
        }
        if (status == null) {
            throw Util.missingProperty("status", "status", reader)
        }
        if (transactionType == null) {
            throw Util.missingProperty("transactionType", "transactionType", reader)
        }
        if (side == null) {
            throw Util.missingProperty("side", "side", reader)
        }
        if (receipt == null) {
            throw Util.missingProperty("receipt", "receipt", reader)
        }
        // All required locals are non-null here, so smart casts let them pass as non-null
        // arguments; being positional, they must follow the constructor's parameter order.
        return CryptoTransactionSummaryModel(id, transactionId,
                accountId, created, settled, symbol,
                quantity, amount, status,
                transactionType, side, receipt)
    }

    /**
     * A null model is refused because this adapter is not null-safe; callers needing nulls wrap it
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, model: CryptoTransactionSummaryModel?) {
        if (model == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        } else {
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, model.id)
            writer.name("transactionId")
            stringAdapter.toJson(writer, model.transactionId)
            writer.name("accountId")
            stringAdapter.toJson(writer, model.accountId)
            writer.name("created")
            stringAdapter.toJson(writer, model.created)
            // Whether a null settled is written as null or dropped with its name depends on the
            // writer's serializeNulls setting.
            writer.name("settled")
            nullableStringAdapter.toJson(writer, model.settled)
            writer.name("symbol")
            stringAdapter.toJson(writer, model.symbol)
            writer.name("quantity")
            doubleAdapter.toJson(writer, model.quantity)
            writer.name("amount")
            doubleAdapter.toJson(writer, model.amount)
            writer.name("status")
            stringAdapter.toJson(writer, model.status)
            writer.name("transactionType")
            stringAdapter.toJson(writer, model.transactionType)
            writer.name("side")
            stringAdapter.toJson(writer, model.side)
            writer.name("receipt")
            cryptoTransactionReceiptAdapter.toJson(writer, model.receipt)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // Capacity 51 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 29 for
        // the class name, and 1 for ")".
        val sb = StringBuilder(51)
        sb.append("GeneratedJsonAdapter(")
        sb.append("CryptoTransactionSummaryModel")
        sb.append(')')
        return sb.toString()
    }
}
