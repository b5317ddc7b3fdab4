/*
 * Reads and writes one CryptoUserAccountResponse.Result as a JSON object with seven required keys.
 * fromJson stores each field in a nullable local as its key appears, in any order, then builds the
 * Result once the object closes; toJson writes the keys back in a fixed order. One shared String
 * adapter and one Long adapter serve all fields.
 */
package com.banking.core.models.response.obsarix.trading

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class CryptoUserAccountResponse_ResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<CryptoUserAccountResponse.Result>() {
  /**
   * Positions in this list are the case numbers in fromJson, e.g. balance is 3 and assetName is 6,
   * so reordering one requires reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "created", "status",
      "balance", "quantity", "assetSymbol", "assetName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Serves both balance and quantity, so both parse under the same rules.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "balance")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CryptoUserAccountResponse.Result").append(')') }

  override fun fromJson(reader: JsonReader): CryptoUserAccountResponse.Result {
    // Each local stays null until its key is read, which is how the final step tells a missing key
    // from a present one.
    var id: String? = null
    var created: String? = null
    var status: String? = null
    var balance: Long? = null
    var quantity: Long? = null
    var assetSymbol: String? = null
    var assetName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> created = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created",
            "created", reader)
        2 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        3 -> balance = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance",
            "balance", reader)
        4 -> quantity = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
            "quantity", reader)
        5 -> assetSymbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetSymbol",
            "assetSymbol", reader)
        6 -> assetName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetName",
            "assetName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject runs before the Result is built, leaving the reader past this object for the
    // enclosing list adapter.
    reader.endObject()
    // Any key never seen throws missingProperty naming it, e.g. an object lacking quantity fails
    // even if the other six are valid.
    return CryptoUserAccountResponse.Result(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        created = created ?: throw Util.missingProperty("created", "created", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        balance = balance ?: throw Util.missingProperty("balance", "balance", reader),
        quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
        assetSymbol = assetSymbol ?: throw Util.missingProperty("assetSymbol", "assetSymbol",
            reader),
        assetName = assetName ?: throw Util.missingProperty("assetName", "assetName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CryptoUserAccountResponse.Result?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in declaration order whatever order they were read in, and every field is
    // emitted because none is nullable.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("created")
    stringAdapter.toJson(writer, value_.created)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("balance")
    longAdapter.toJson(writer, value_.balance)
    writer.name("quantity")
    longAdapter.toJson(writer, value_.quantity)
    writer.name("assetSymbol")
    stringAdapter.toJson(writer, value_.assetSymbol)
    writer.name("assetName")
    stringAdapter.toJson(writer, value_.assetName)
    writer.endObject()
  }
}
