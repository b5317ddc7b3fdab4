/*
 * Reads and writes CardMembership as a JSON object with the keys walletCode and cardInWallet, and
 * both are required. fromJson walks the object and keeps each known value in a nullable local.
 * Once the object closes, it builds the data class from those locals. toJson writes both keys in a
 * fixed order through delegate adapters that the Moshi instance supplies at construction.
 */
package com.banking.bankinglibrary.webinterface

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as JsonErrors

class CardMembershipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CardMembership>() {
    /**
     * The order here sets the indices that selectName returns: 0 is walletCode and 1 is
     * cardInWallet. The when branches below must stay in step with this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("walletCode", "cardInWallet")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "walletCode")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "cardInWallet")

    override fun toString(): String = "GeneratedJsonAdapter(CardMembership)"

    override fun fromJson(reader: JsonReader): CardMembership {
        var walletCode: String? = null
        var cardInWallet: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for names not in options, and those pairs are skipped. If a
            // key repeats, its last value wins because the local is reassigned.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    walletCode =
                        stringAdapter.fromJson(reader)
                            ?: throw JsonErrors.unexpectedNull(
                                "walletCode",
                                "walletCode",
                                reader,
                            )
                }

                1 -> {
                    cardInWallet =
                        booleanAdapter.fromJson(reader)
                            ?: throw JsonErrors.unexpectedNull(
                                "cardInWallet",
                                "cardInWallet",
                                reader,
                            )
                }
            }
        }
        reader.endObject()
        // An explicit null has already thrown above, so a null here means the key never appeared.
        // For example, {"walletCode":"A"} fails here with missingProperty for cardInWallet.
        return CardMembership(
            walletCode =
                walletCode ?: throw JsonErrors.missingProperty(
                    "walletCode",
                    "walletCode",
                    reader,
                ),
            cardInWallet =
                cardInWallet ?: throw JsonErrors.missingProperty(
                    "cardInWallet",
                    "cardInWallet",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CardMembership?,
    ) {
        // This adapter never writes a JSON null itself; callers that need one wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("walletCode")
        stringAdapter.toJson(writer, value_.walletCode)
        writer.name("cardInWallet")
        booleanAdapter.toJson(writer, value_.cardInWallet)
        writer.endObject()
    }
}
