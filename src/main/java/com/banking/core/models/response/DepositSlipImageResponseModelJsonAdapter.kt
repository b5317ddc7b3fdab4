/*
 * Reads and writes DepositSlipImageResponseModel, whose Kotlin property depositSlipImageResponse
 * travels under the JSON key checkImageResponse. Reading walks one object, passes that key's value
 * to a Moshi delegate for the nested type and skips every other key. Writing emits only that key.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class DepositSlipImageResponseModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<DepositSlipImageResponseModel>() {
  /**
   * This matches the wire name, not the property name, so JSON that uses depositSlipImageResponse
   * as a key would be skipped and then fail as missing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("checkImageResponse")

  private val depositSlipImageResponseAdapter:
      JsonAdapter<DepositSlipImageResponseModel.DepositSlipImageResponse> =
      moshi.adapter(DepositSlipImageResponseModel.DepositSlipImageResponse::class.java, emptySet(),
      "depositSlipImageResponse")

  override fun fromJson(reader: JsonReader): DepositSlipImageResponseModel {
    reader.beginObject()
    var depositSlipImageResponse: DepositSlipImageResponseModel.DepositSlipImageResponse? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Error messages report both names: the property name first, then the JSON key.
        0 -> depositSlipImageResponse = depositSlipImageResponseAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("depositSlipImageResponse", "checkImageResponse", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DepositSlipImageResponseModel(
        depositSlipImageResponse = depositSlipImageResponse ?: throw Util.missingProperty("depositSlipImageResponse", "checkImageResponse", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DepositSlipImageResponseModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("checkImageResponse")
    depositSlipImageResponseAdapter.toJson(writer, value.depositSlipImageResponse)
    writer.endObject()
  }

  /**
   * Capacity 51 is 21 characters for the prefix, 29 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("DepositSlipImageResponseModel").append(')')
    }
}
