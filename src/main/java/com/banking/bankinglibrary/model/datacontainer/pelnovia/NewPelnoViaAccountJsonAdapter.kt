/*
 * Converts NewPelnoViaAccount to and from a JSON object with four required properties: three
 * strings and a nested PelnoViaVisaInfo object. fromJson walks the object once, matches each key
 * against options, and puts each value in a nullable local. It builds the account only after the
 * closing brace, once every local is filled. toJson writes the same four names in a fixed order.
 * In both directions the values go through the String and PelnoViaVisaInfo adapters, which are
 * obtained from Moshi when this adapter is constructed.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class NewPelnoViaAccountJsonAdapter(moshi: Moshi) : JsonAdapter<NewPelnoViaAccount>() {
    /**
     * selectName returns a name's position in this list, so the when branches in fromJson depend
     * on this exact order. Inserting a name here shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "institutionId", "institutionUserId", "accountNumber", "additionalInfo")

    /**
     * This one String adapter is reused for all three string properties, not only institutionId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "institutionId")

    private val pelnoViaVisaInfoAdapter: JsonAdapter<PelnoViaVisaInfo> =
            moshi.adapter(PelnoViaVisaInfo::class.java, emptySet(), "additionalInfo")

    override fun fromJson(reader: JsonReader): NewPelnoViaAccount {
        reader.beginObject()
        var institutionId: String? = null
        var institutionUserId: String? = null
        var accountNumber: String? = null
        var additionalInfo: PelnoViaVisaInfo? = null
        // A repeated key overwrites its local, so {"accountNumber":"1","accountNumber":"2"} ends
        // with "2".
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // Unknown property: skip its name and value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here at once; it is not treated as an absent key.
                0 -> institutionId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("institutionId", "institutionId", reader)
                1 -> institutionUserId = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("institutionUserId", "institutionUserId", reader)
                2 -> accountNumber = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("accountNumber", "accountNumber", reader)
                3 -> additionalInfo = this.pelnoViaVisaInfoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("additionalInfo", "additionalInfo", reader)
            }
        }
        reader.endObject()
        // Absence is checked only here, after the whole object has been read. For example, an
        // object lacking additionalInfo reads every other key and then throws missingProperty for
        // additionalInfo.
        return NewPelnoViaAccount(
                institutionId = institutionId ?: throw Util.missingProperty("institutionId", "institutionId", reader),
                institutionUserId = institutionUserId ?: throw Util.missingProperty("institutionUserId",
                        "institutionUserId", reader),
                accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber", "accountNumber", reader),
                additionalInfo = additionalInfo ?: throw Util.missingProperty("additionalInfo", "additionalInfo", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewPelnoViaAccount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("institutionId")
        this.stringAdapter.toJson(writer, value_.institutionId)
        writer.name("institutionUserId")
        this.stringAdapter.toJson(writer, value_.institutionUserId)
        writer.name("accountNumber")
        this.stringAdapter.toJson(writer, value_.accountNumber)
        writer.name("additionalInfo")
        this.pelnoViaVisaInfoAdapter.toJson(writer, value_.additionalInfo)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NewPelnoViaAccount)"
    }
}
