/*
 * Converts CryptoUserResponseModel to and from a JSON object with nine keys, every one optional.
 * fromJson collects values into nullable locals by their index in options, skips unrecognised
 * keys, and builds the model with named arguments. No key is required, so an empty object {}
 * yields a model with all nine properties null. toJson writes the same nine keys in options order
 * through the three adapters fetched from Moshi at construction.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CryptoUserResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<CryptoUserResponseModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "institutionUserId", "institutionId",
      "legalName", "preferredName", "address", "accounts", "email", "phone")
  
  /**
   * One nullable String adapter serves all seven string keys; a JSON null simply leaves the local
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")
  
  private val nullableAddressAdapter: JsonAdapter<Address?> = moshi.adapter(Address::class.java,
      emptySet(), "address")
  
  /**
   * Reads the accounts array as List<Account>, with each element handled by Moshi's adapter for
   * Account.
   */
  private val nullableListOfAccountAdapter: JsonAdapter<List<Account>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Account::class.java),
      emptySet(), "accounts")
  
  /**
   * Unlike the transaction adapters, nothing here throws for null or missing keys; absent keys
   * keep their initial null, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): CryptoUserResponseModel {
    var id: String? = null
    var institutionUserId: String? = null
    var institutionId: String? = null
    var legalName: String? = null
    var preferredName: String? = null
    var address: Address? = null
    var accounts: List<Account>? = null
    var email: String? = null
    var phone: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> institutionUserId = nullableStringAdapter.fromJson(reader)
        2 -> institutionId = nullableStringAdapter.fromJson(reader)
        3 -> legalName = nullableStringAdapter.fromJson(reader)
        4 -> preferredName = nullableStringAdapter.fromJson(reader)
        5 -> address = nullableAddressAdapter.fromJson(reader)
        6 -> accounts = nullableListOfAccountAdapter.fromJson(reader)
        7 -> email = nullableStringAdapter.fromJson(reader)
        8 -> phone = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments map the JSON keys institutionUserId and institutionId onto the differently
    // cased properties institutionUserID and institutionID, so renaming either side needs a change
    // here and in toJson.
    return CryptoUserResponseModel(
        id = id,
        institutionUserID = institutionUserId,
        institutionID = institutionId,
        legalName = legalName,
        preferredName = preferredName,
        address = address,
        accounts = accounts,
        email = email,
        phone = phone)
  }
  
  /**
   * All nine names are written even when their values are null; whether nulls survive depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, model: CryptoUserResponseModel?) {
    if (model == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, model.id)
    writer.name("institutionUserId")
    nullableStringAdapter.toJson(writer, model.institutionUserID)
    writer.name("institutionId")
    nullableStringAdapter.toJson(writer, model.institutionID)
    writer.name("legalName")
    nullableStringAdapter.toJson(writer, model.legalName)
    writer.name("preferredName")
    nullableStringAdapter.toJson(writer, model.preferredName)
    writer.name("address")
    nullableAddressAdapter.toJson(writer, model.address)
    writer.name("accounts")
    nullableListOfAccountAdapter.toJson(writer, model.accounts)
    writer.name("email")
    nullableStringAdapter.toJson(writer, model.email)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, model.phone)
    writer.endObject()
  }
  
  /**
   * Capacity 45 is 21 characters for "GeneratedJsonAdapter(", 23 for the class name, and 1 for
   * ")".
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CryptoUserResponseModel").append(')') }
}
