/*
 * Converts PelnoViaAccount to and from a JSON object by hand, using Moshi's streaming reader and
 * writer. fromJson collects each known key into a nullable local, skips unknown keys, and builds
 * the object only after the whole object is read. Any key that is absent makes fromJson throw.
 * toJson writes all eight keys in a fixed order. The key list in options and the numbered branches
 * in fromJson are matched by position, so they must change together.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PelnoViaAccountJsonAdapter(moshi: Moshi) : JsonAdapter<PelnoViaAccount>() {

    /**
     * selectName returns a position in this list, so pelnoViaAccountId is 0 and
     * pelnoViaAccountStatus is 7. These are the JSON names, not the property names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "pelnoViaAccountId", "institutionId", "institutionUserId", "pelnoViaCustomerId",
            "accountType", "accountNumber", "maskedAccountNumber", "pelnoViaAccountStatus"
        )

    /**
     * A single String adapter serves all seven string properties, not only id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )

    /**
     * The enum is read and written through whatever adapter Moshi supplies for
     * PelnoViaAccountStatus.
     */
    private val pelnoViaAccountStatusAdapter: JsonAdapter<PelnoViaAccountStatus> = moshi.adapter(
        PelnoViaAccountStatus::class.java, emptySet(),
        "status"
    )

    /**
     * An explicit JSON null fails at once. For example, {"accountType": null} throws
     * unexpectedNull naming accountType. A key that never appears fails only after the loop. If a
     * key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): PelnoViaAccount {
        var id_: String? = null
        var institutionId: String? = null
        var institutionUserId: String? = null
        var pelnoViaCustomerId: String? = null
        var accountType: String? = null
        var accountNumber: String? = null
        var maskedAccountNumber: String? = null
        var status: PelnoViaAccountStatus? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1.
            when (reader.selectName(options)) {
                0 -> id_ = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("id", "pelnoViaAccountId", reader)
                1 -> institutionId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("institutionId", "institutionId", reader)
                2 -> institutionUserId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("institutionUserId", "institutionUserId", reader)
                3 -> pelnoViaCustomerId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("pelnoViaCustomerId", "pelnoViaCustomerId", reader)
                4 -> accountType = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("accountType", "accountType", reader)
                5 -> accountNumber = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("accountNumber", "accountNumber", reader)
                6 -> maskedAccountNumber = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("maskedAccountNumber", "maskedAccountNumber", reader)
                7 -> status = pelnoViaAccountStatusAdapter.fromJson(reader)
                    ?: throw unexpectedNull("status", "pelnoViaAccountStatus", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue after skipName discards the whole value, including nested objects
                    // or arrays, and leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before any missing-property check runs, so those errors are raised
        // after the whole object has been consumed.
        reader.endObject()

        // The checks run in argument order, so the first absent field in this list is the one
        // reported.
        return PelnoViaAccount(
            id = id_ ?: throw missingProperty("id", "pelnoViaAccountId", reader),
            institutionId = institutionId ?: throw missingProperty("institutionId", "institutionId", reader),
            institutionUserId = institutionUserId
                ?: throw missingProperty("institutionUserId", "institutionUserId", reader),
            pelnoViaCustomerId = pelnoViaCustomerId
                ?: throw missingProperty("pelnoViaCustomerId", "pelnoViaCustomerId", reader),
            accountType = accountType ?: throw missingProperty("accountType", "accountType", reader),
            accountNumber = accountNumber ?: throw missingProperty("accountNumber", "accountNumber", reader),
            maskedAccountNumber = maskedAccountNumber
                ?: throw missingProperty("maskedAccountNumber", "maskedAccountNumber", reader),
            status = status ?: throw missingProperty("status", "pelnoViaAccountStatus", reader)
        )
    }

    /**
     * A null value is rejected, so null output needs the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: PelnoViaAccount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is always written, under the same renamed keys that fromJson accepts.
        writer.beginObject()
        writer.name("pelnoViaAccountId")
        stringAdapter.toJson(writer, value_.id)
        writer.name("institutionId")
        stringAdapter.toJson(writer, value_.institutionId)
        writer.name("institutionUserId")
        stringAdapter.toJson(writer, value_.institutionUserId)
        writer.name("pelnoViaCustomerId")
        stringAdapter.toJson(writer, value_.pelnoViaCustomerId)
        writer.name("accountType")
        stringAdapter.toJson(writer, value_.accountType)
        writer.name("accountNumber")
        stringAdapter.toJson(writer, value_.accountNumber)
        writer.name("maskedAccountNumber")
        stringAdapter.toJson(writer, value_.maskedAccountNumber)
        writer.name("pelnoViaAccountStatus")
        pelnoViaAccountStatusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity is the exact length: 21 for "GeneratedJsonAdapter(", 17 for
        // "PelnoViaAccount" and 1 for ")", giving 39.
        val result = StringBuilder(39)
        result.append("GeneratedJsonAdapter(").append("PelnoViaAccount").append(')')
        return result.toString()
    }
}
