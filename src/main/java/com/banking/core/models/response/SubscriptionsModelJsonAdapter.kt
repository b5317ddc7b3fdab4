/*
 * Converts SubscriptionsModel to and from JSON through Moshi, handing the list and boolean fields
 * to adapters it gets from the Moshi instance at construction. fromJson reads the object's members
 * into local variables and builds the model only after endObject. A missing success therefore
 * fails, while a missing subscriptions stays null. toJson writes both names every time, in the
 * same order as the options table.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SubscriptionsModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubscriptionsModel>() {
  /**
   * selectName returns an index into this table, so the order here must match the 0 and 1 branches
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("subscriptions",
      "success")

  private val nullableListOfSubscriptionModelAdapter:
      JsonAdapter<List<SubscriptionModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubscriptionModel::class.java),
      emptySet(), "subscriptions")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  override fun fromJson(reader: JsonReader): SubscriptionsModel {
    var subscriptions: List<SubscriptionModel>? = null
    var success: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> subscriptions = nullableListOfSubscriptionModelAdapter.fromJson(reader)
        // An explicit JSON null for success throws here, while an absent key is caught when the
        // model is built below.
        1 -> success = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("success", "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SubscriptionsModel(
        subscriptions = subscriptions,
        success = success ?: throw Util.missingProperty("success", "success", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SubscriptionsModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subscriptions")
    nullableListOfSubscriptionModelAdapter.toJson(writer, value.subscriptions)
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SubscriptionsModel").append(')')
    }
}
