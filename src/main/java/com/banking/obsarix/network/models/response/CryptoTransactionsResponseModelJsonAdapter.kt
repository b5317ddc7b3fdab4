/*
 * Converts CryptoTransactionsResponseModel to and from a JSON object whose one known key is
 * "transactions". fromJson passes that array to a list adapter obtained from Moshi, which parses
 * each element as a CryptoTransactionSummaryModel, and skips all other keys. A null or absent list
 * is an error, not an empty list.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CryptoTransactionsResponseModelJsonAdapter(moshi: Moshi)
    : JsonAdapter<CryptoTransactionsResponseModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("transactions")

    /**
     * Types.newParameterizedType builds the List<CryptoTransactionSummaryModel> type so Moshi
     * returns an adapter for the whole array, not for one element.
     */
    private val listOfCryptoTransactionSummaryModelAdapter: JsonAdapter<List<CryptoTransactionSummaryModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CryptoTransactionSummaryModel::class.java), emptySet(), "transactions")

    override fun fromJson(reader: JsonReader): CryptoTransactionsResponseModel {
        var transactions: List<CryptoTransactionSummaryModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    transactions = listOfCryptoTransactionSummaryModelAdapter.fromJson(reader)
                    if (transactions == null) {
                        throw Util.unexpectedNull("transactions", "transactions", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when the key never appeared, since an explicit null already threw inside
        // the loop.
        if (transactions == null) {
            throw Util.missingProperty("transactions", "transactions", reader)
        }
        return CryptoTransactionsResponseModel(transactions)
    }

    override fun toJson(writer: JsonWriter, model: CryptoTransactionsResponseModel?) {
        if (model == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        } else {
            writer.beginObject()
            writer.name("transactions")
            // The list is written through the same adapter used for reading, so output keeps the
            // shape fromJson accepts.
            listOfCryptoTransactionSummaryModelAdapter.toJson(writer, model.transactions)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // Capacity 53 is 21 characters for "GeneratedJsonAdapter(", 31 for the class name, and 1
        // for ")".
        val sb = StringBuilder(53)
        sb.append("GeneratedJsonAdapter(")
        sb.append("CryptoTransactionsResponseModel")
        sb.append(')')
        return sb.toString()
    }
}
