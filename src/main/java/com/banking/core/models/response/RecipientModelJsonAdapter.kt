/*
 * Converts a RecipientModel to and from a JSON object with nine string keys. fromJson walks the
 * object key by key, matching each name against options and storing the value in a local; unknown
 * keys are skipped. accountType, customerId and email may be null or absent, while the other six
 * must be present and non-null, or a JSON data error is thrown. toJson writes all nine keys back
 * in the same fixed order.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RecipientModelJsonAdapter(moshi: Moshi) : JsonAdapter<RecipientModel>() {
    /**
     * selectName returns the position of a name in this list, and the when branches in fromJson
     * depend on that position, so reordering these names would swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "accountType", "id", "nickName", "passCode", "accountId", "customerId", "fiCustomerId",
            "fiId", "email")

    /**
     * Shared by the three nullable fields, accountType, customerId and email, even though it is
     * labelled with accountType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "accountType")

    /**
     * Shared by the six required fields; the non-null type is enforced by the elvis throws in
     * fromJson, not by the adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): RecipientModel {
        reader.beginObject()
        // Each local starts as null, so after the loop null means the key never appeared. For a
        // repeated key, the last value wins.
        var accountType: String? = null
        var id: String? = null
        var nickName: String? = null
        var passCode: String? = null
        var accountId: String? = null
        var customerId: String? = null
        var fiCustomerId: String? = null
        var fiId: String? = null
        var email: String? = null
        while (reader.hasNext()) {
            // -1 means the name is not in options. Both skipName and skipValue are needed so that
            // the reader moves past the whole unknown pair.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> accountType = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for a required field fails here at once with
                // unexpectedNull, which is a different error from the key being absent.
                1 -> id = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("id", "id", reader)
                2 -> nickName = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("nickName", "nickName", reader)
                3 -> passCode = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("passCode", "passCode", reader)
                4 -> accountId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("accountId", "accountId", reader)
                5 -> customerId = nullableStringAdapter.fromJson(reader)
                6 -> fiCustomerId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("fiCustomerId", "fiCustomerId", reader)
                7 -> fiId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("fiId", "fiId", reader)
                8 -> email = nullableStringAdapter.fromJson(reader)
            }
        }
        // The object is closed before any missing-field check, so missingProperty is raised only
        // after the whole object has been consumed.
        reader.endObject()
        // For example, input holding every key except passCode fails with missingProperty for
        // passCode. Input lacking only customerId, accountType and email builds a model with those
        // three left null.
        return RecipientModel(
                accountType = accountType,
                id = id ?: throw missingProperty("id", "id", reader),
                nickName = nickName ?: throw missingProperty("nickName", "nickName", reader),
                passCode = passCode ?: throw missingProperty("passCode", "passCode", reader),
                accountId = accountId ?: throw missingProperty("accountId", "accountId", reader),
                customerId = customerId,
                fiCustomerId = fiCustomerId ?: throw missingProperty("fiCustomerId",
                        "fiCustomerId", reader),
                fiId = fiId ?: throw missingProperty("fiId", "fiId", reader),
                email = email
        )
    }

    /**
     * A null value throws instead of writing JSON null. Whether null optional fields appear in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: RecipientModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountType")
        nullableStringAdapter.toJson(writer, value.accountType)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("nickName")
        stringAdapter.toJson(writer, value.nickName)
        writer.name("passCode")
        stringAdapter.toJson(writer, value.passCode)
        writer.name("accountId")
        stringAdapter.toJson(writer, value.accountId)
        writer.name("customerId")
        nullableStringAdapter.toJson(writer, value.customerId)
        writer.name("fiCustomerId")
        stringAdapter.toJson(writer, value.fiCustomerId)
        writer.name("fiId")
        stringAdapter.toJson(writer, value.fiId)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.endObject()
    }

    /**
     * The capacity of 36 matches the exact length: 21 for "GeneratedJsonAdapter(", 14 for
     * "RecipientModel" and 1 for ")".
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RecipientModel").append(')')
    }
}
