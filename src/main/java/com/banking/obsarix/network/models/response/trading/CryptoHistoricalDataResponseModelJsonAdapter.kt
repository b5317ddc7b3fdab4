/*
 * Reads and writes CryptoHistoricalDataResponseModel as a JSON object with Moshi. One Double
 * adapter serves both prices and one String adapter serves the percentage. fromJson collects each
 * known key into a nullable local and skips any other key. It then requires all three values
 * before it builds the model. toJson writes the three keys in the same order as options.
 */
package com.banking.obsarix.network.models.response.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class CryptoHistoricalDataResponseModelJsonAdapter(moshi: Moshi) :
	JsonAdapter<CryptoHistoricalDataResponseModel>() {

	private val options: JsonReader.Options = JsonReader.Options.of(
		"currentPrice",
		"oldPrice",
		"variationPercentage"
	)

	/**
	 * javaPrimitiveType selects the adapter for primitive double, which both currentPrice and
	 * oldPrice share.
	 */
	private val doubleAdapter: JsonAdapter<Double> =
		moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "currentPrice")

	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "variationPercentage")

	override fun fromJson(reader: JsonReader): CryptoHistoricalDataResponseModel {
		reader.beginObject()
		var currentPrice: Double? = null
		var oldPrice: Double? = null
		var variationPercentage: String? = null
		while (reader.hasNext()) {
			// Indexes 0 to 2 follow the order of options, and -1 marks a key that is not in the
			// list.
			when (reader.selectName(options)) {
				0 -> currentPrice =
					doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"currentPrice",
						"currentPrice",
						reader
					)
				1 -> oldPrice =
					doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"oldPrice",
						"oldPrice",
						reader
					)
				2 -> variationPercentage =
					stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"variationPercentage",
						"variationPercentage",
						reader
					)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// The unknown key's value is skipped in full, even if it is nested, so that
					// reading goes on at the next key.
					reader.skipValue()
				}
			}
		}
		// Absence is checked only after the whole object is read. For example,
		// {"currentPrice":1.0,"oldPrice":2.0} ends in missingProperty for variationPercentage.
		reader.endObject()
		if (currentPrice == null) {
			throw Util.missingProperty("currentPrice", "currentPrice", reader)
		}
		if (oldPrice == null) {
			throw Util.missingProperty("oldPrice", "oldPrice", reader)
		}
		if (variationPercentage == null) {
			throw Util.missingProperty("variationPercentage", "variationPercentage", reader)
		}
		return CryptoHistoricalDataResponseModel(
			currentPrice,
			oldPrice,
			variationPercentage
		)
	}

	/**
	 * A null model throws instead of writing JSON null.
	 */
	override fun toJson(writer: JsonWriter, value_: CryptoHistoricalDataResponseModel?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("currentPrice")
		doubleAdapter.toJson(writer, value_.currentPrice)
		writer.name("oldPrice")
		doubleAdapter.toJson(writer, value_.oldPrice)
		writer.name("variationPercentage")
		stringAdapter.toJson(writer, value_.variationPercentage)
		writer.endObject()
	}

	/**
	 * Returns a fixed label. The 55 is only the builder's starting capacity.
	 */
	override fun toString(): String {
		return buildString(55) {
			append("GeneratedJsonAdapter(").append("CryptoHistoricalDataResponseModel")
				.append(')')
		}
	}
}
