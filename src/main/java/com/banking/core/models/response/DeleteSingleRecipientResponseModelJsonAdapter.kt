/*
 * Reads and writes DeleteSingleRecipientResponseModel as a JSON object whose only recognized key
 * is responseId. The string value goes through Moshi's String adapter, and all other keys are
 * skipped.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class DeleteSingleRecipientResponseModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<DeleteSingleRecipientResponseModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("responseId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseId")

  override fun fromJson(reader: JsonReader): DeleteSingleRecipientResponseModel {
    reader.beginObject()
    var responseId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null responseId fails immediately. If the key appears again later, the later value
        // overwrites the earlier one.
        0 -> responseId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseId",
            "responseId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key leaves responseId null, so construction throws; for example, {"foo":1} fails
    // here.
    return DeleteSingleRecipientResponseModel(
        responseId = responseId ?: throw Util.missingProperty("responseId", "responseId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DeleteSingleRecipientResponseModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("responseId")
    // responseId is always written, because the property is non-null.
    stringAdapter.toJson(writer, value.responseId)
    writer.endObject()
  }

  /**
   * Capacity 56 is 21 characters for the prefix, 34 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("DeleteSingleRecipientResponseModel").append(')')
    }
}
