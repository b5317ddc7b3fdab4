/*
 * Converts CheckImageResponseModel to and from JSON with Moshi. Reading walks one object, hands
 * the checkImageResponse value to a delegate adapter and skips every other key. Writing emits only
 * that single key. The nested object's fields are handled entirely by the delegate that Moshi
 * supplies.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CheckImageResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<CheckImageResponseModel>() {
  /**
   * selectName returns 0 for this key and -1 for any other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("checkImageResponse")

  private val checkImageResponseAdapter: JsonAdapter<CheckImageResponseModel.CheckImageResponse> =
      moshi.adapter(CheckImageResponseModel.CheckImageResponse::class.java, emptySet(),
      "checkImageResponse")

  override fun fromJson(reader: JsonReader): CheckImageResponseModel {
    reader.beginObject()
    var checkImageResponse: CheckImageResponseModel.CheckImageResponse? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null here fails at once, before the loop ends, rather than reaching the
        // missing-property check.
        0 -> checkImageResponse = checkImageResponseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("checkImageResponse", "checkImageResponse", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, the variable is still null and construction fails with a
    // missing-property error.
    return CheckImageResponseModel(
        checkImageResponse = checkImageResponse ?: throw Util.missingProperty("checkImageResponse",
            "checkImageResponse", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CheckImageResponseModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checkImageResponse")
    checkImageResponseAdapter.toJson(writer, value.checkImageResponse)
    writer.endObject()
  }

  /**
   * Capacity 45 is 21 characters for the prefix, 23 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CheckImageResponseModel").append(')')
    }
}
