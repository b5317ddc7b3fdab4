/*
 * Converts JSON to and from CryptoUserAccountResponse by reading its single known key and handing
 * the array to a Moshi list adapter, which in turn uses whatever adapter Moshi resolves for
 * Result. Unknown keys are skipped, and a missing or null results value fails the read.
 */
package com.banking.core.models.response.obsarix.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

public class CryptoUserAccountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CryptoUserAccountResponse>() {
  /**
   * selectName returns 0 for results and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("results")

  private val listOfResultAdapter: JsonAdapter<List<CryptoUserAccountResponse.Result>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CryptoUserAccountResponse.Result::class.java), emptySet(), "results")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("CryptoUserAccountResponse").append(')') }

  override fun fromJson(reader: JsonReader): CryptoUserAccountResponse {
    var results: List<CryptoUserAccountResponse.Result>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here, separately from the missing-key error raised
        // after the loop.
        0 -> results = listOfResultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results",
            "results", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Runs only after endObject, so an object with no results key throws here rather than yielding
    // an empty list.
    return CryptoUserAccountResponse(
        results = results ?: throw Util.missingProperty("results", "results", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CryptoUserAccountResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    listOfResultAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}
