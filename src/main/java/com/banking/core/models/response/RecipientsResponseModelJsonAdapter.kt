/*
 * Converts a RecipientsResponseModel to and from a JSON object whose only known key,
 * recipientsResponse, holds an array of recipients. fromJson skips any other keys and hands the
 * array to a list adapter, which parses each element as a RecipientModel. The key must be present
 * and non-null. toJson writes the list back under that same key.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RecipientsResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<RecipientsResponseModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("recipientsResponse")

    /**
     * This adapter is obtained from Moshi for List<RecipientModel>, so any error in parsing an
     * element propagates out of fromJson.
     */
    private val listOfRecipientModelAdapter: JsonAdapter<List<RecipientModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RecipientModel::class.java),
                    emptySet(), "recipientsList")

    override fun fromJson(reader: JsonReader): RecipientsResponseModel {
        reader.beginObject()
        var recipientsList: List<RecipientModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Error messages name both the Kotlin property, recipientsList, and the JSON key,
                // recipientsResponse. An empty array is accepted and gives an empty list.
                0 -> recipientsList = listOfRecipientModelAdapter.fromJson(reader) ?: throw unexpectedNull("recipientsList", "recipientsResponse", reader)
            }
        }
        reader.endObject()
        return RecipientsResponseModel(
                recipientsList = recipientsList ?: throw missingProperty("recipientsList",
                        "recipientsResponse", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RecipientsResponseModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recipientsResponse")
        listOfRecipientModelAdapter.toJson(writer, value.recipientsList)
        writer.endObject()
    }

    /**
     * 45 is 21 for "GeneratedJsonAdapter(", plus 23 for "RecipientsResponseModel", plus 1 for ")".
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("RecipientsResponseModel").append(')')
    }
}
