/*
 * Converts AgreementsModel to and from JSON with Moshi, mapping the upper-case keys
 * TERMS_AND_CONDITIONS, PRIVACY_POLICY and ESIGN_CONSENT to the model's camel-case properties.
 * fromJson reads keys in any order, skips unknown ones, and keeps values in nullable locals until
 * the object is closed. All three keys must be present and non-null or it throws. An empty string
 * passes, and only isValidResponse on the model rejects blank text.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AgreementsModelJsonAdapter(moshi: Moshi) : JsonAdapter<AgreementsModel>() {
    /**
     * These are the JSON key names, not the property names; their index order, 0 to 2, must match
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TERMS_AND_CONDITIONS",
            "PRIVACY_POLICY",
            "ESIGN_CONSENT")

    /**
     * One String adapter serves all three fields; it does not accept a JSON null, so a null is
     * caught right after each read.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "termsAndConditions")

    override fun fromJson(reader: JsonReader): AgreementsModel {
        reader.beginObject()
        var termsAndConditions: String? = null
        var privacyPolicy: String? = null
        var esignConsent: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys and their whole values are consumed so that the reader stays
                    // aligned for the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Errors name both the property and the JSON key, so "TERMS_AND_CONDITIONS":
                    // null reports termsAndConditions together with its upper-case key.
                    termsAndConditions = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("termsAndConditions", "TERMS_AND_CONDITIONS", reader)
                }
                1 -> {
                    privacyPolicy = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("privacyPolicy", "PRIVACY_POLICY", reader)
                }
                2 -> {
                    esignConsent = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("esignConsent", "ESIGN_CONSENT", reader)
                }
                else -> {
                }
            }
        }

        reader.endObject()
        // A key never seen leaves its local null. For example, an object holding only
        // PRIVACY_POLICY fails first on termsAndConditions.
        return AgreementsModel(
                termsAndConditions ?: throw Util.missingProperty("termsAndConditions", "TERMS_AND_CONDITIONS", reader),
                privacyPolicy ?: throw Util.missingProperty("privacyPolicy", "PRIVACY_POLICY", reader),
                esignConsent ?: throw Util.missingProperty("esignConsent", "ESIGN_CONSENT", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AgreementsModel?) {
        // Null input is rejected; a caller that must write null has to wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Writes the upper-case key names so that the output can be read back by fromJson.
            writer.beginObject()
            writer.name("TERMS_AND_CONDITIONS")
            stringAdapter.toJson(writer, value_.termsAndConditions)
            writer.name("PRIVACY_POLICY")
            stringAdapter.toJson(writer, value_.privacyPolicy)
            writer.name("ESIGN_CONSENT")
            stringAdapter.toJson(writer, value_.esignConsent)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "AgreementsModel" + ')'
    }
}
