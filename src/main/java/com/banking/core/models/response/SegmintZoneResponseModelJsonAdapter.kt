/*
 * Converts a SegmintZoneResponseModel to and from a JSON object whose only known key is offers.
 * fromJson skips any other keys, parses the offers array element by element through a list adapter
 * obtained from Moshi, and requires the key to be present and non-null. toJson writes the list
 * back under offers.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SegmintZoneResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<SegmintZoneResponseModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("offers")

    /**
     * Elements are parsed by whatever adapter the Moshi instance supplies for SegmintOfferModel.
     */
    private val listOfSegmintOfferModelAdapter:
            JsonAdapter<List<SegmintZoneResponseModel.SegmintOfferModel>> =
            moshi.adapter(Types.newParameterizedType(
                    List::class.java, SegmintZoneResponseModel.SegmintOfferModel::class.java),
                    emptySet(), "offers")

    override fun fromJson(reader: JsonReader): SegmintZoneResponseModel {
        reader.beginObject()
        var offers: List<SegmintZoneResponseModel.SegmintOfferModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws unexpectedNull here. An empty array is accepted and
                // gives an empty offers list.
                0 -> offers = listOfSegmintOfferModelAdapter.fromJson(reader)
                        ?: throw unexpectedNull("offers", "offers", reader)
            }
        }
        reader.endObject()
        // If the offers key never appeared, missingProperty is thrown only after the whole object
        // has been read.
        return SegmintZoneResponseModel(
                offers = offers ?: throw missingProperty("offers", "offers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SegmintZoneResponseModel?) {
        // A null value throws instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offers")
        listOfSegmintOfferModelAdapter.toJson(writer, value.offers)
        writer.endObject()
    }

    /**
     * 46 is 21 for "GeneratedJsonAdapter(", plus 24 for "SegmintZoneResponseModel", plus 1 for
     * ")".
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SegmintZoneResponseModel").append(')')
    }
}
