/*
 * Converts CreateCryptoUserRequestBody to and from JSON with Moshi. fromJson reads each known key
 * into a nullable local and clears a mask bit when termsOfServiceURL appears. It then either calls
 * the constructor directly or goes through a reflective constructor that fills in the default.
 * That constructor is looked up once and cached in a volatile field. toJson always writes both
 * keys and rejects a null value.
 */
package com.banking.obsarix.network.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RedundantVisibilityModifier",
    "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class CreateCryptoUserRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CreateCryptoUserRequestBody>() {
    /**
     * The index of each name here must match the branches in fromJson: 0 for acceptance, 1 for the
     * URL; selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("termsOfServiceAcceptance",
        "termsOfServiceURL")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "termsOfServiceAcceptance")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "termsOfServiceURL")

    /**
     * A volatile field with no lock: concurrent first calls may each look up the constructor, but
     * each stores an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<CreateCryptoUserRequestBody>? = null

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CreateCryptoUserRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader): CreateCryptoUserRequestBody {
        var termsOfServiceAcceptance: Boolean? = null
        var termsOfServiceURL: String? = null
        // Bit 1 is cleared once termsOfServiceURL has been read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here, while an absent key is only caught later as
                // missingProperty when the object is built.
                0 -> termsOfServiceAcceptance = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("termsOfServiceAcceptance", "termsOfServiceAcceptance",
                            reader)
                1 -> {
                    termsOfServiceURL = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("termsOfServiceURL", "termsOfServiceURL", reader)
                    // (1 shl 1).inv() is all ones except bit 1, so the mask goes from -1 to -3;
                    // bit 1 matches the URL's parameter position.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"termsOfServiceAcceptance":true} leaves the mask at -1, so the else branch
        // supplies the default URL.
        if (mask0 == -3) {
            // Every defaulted parameter was present, call the constructor directly
            return CreateCryptoUserRequestBody(
                termsOfServiceAcceptance = termsOfServiceAcceptance ?: throw
                Util.missingProperty("termsOfServiceAcceptance", "termsOfServiceAcceptance", reader),
                termsOfServiceURL = termsOfServiceURL as String,
            )
        } else {
            // Fall back to the synthetic constructor that fills in defaults from the mask
            val localConstructor: Constructor<CreateCryptoUserRequestBody> = this.constructorRef
                ?: CreateCryptoUserRequestBody::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Set bits in the mask tell the synthetic constructor to use the default, so a null
            // URL here is replaced; the last argument fills the marker parameter.
            return localConstructor.newInstance(
                termsOfServiceAcceptance ?: throw
                Util.missingProperty("termsOfServiceAcceptance", "termsOfServiceAcceptance", reader),
                termsOfServiceURL,
                mask0,
                null
            )
        }
    }

    /**
     * Both keys are written even when the URL still holds its default value.
     */
    override fun toJson(writer: JsonWriter, value_: CreateCryptoUserRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("termsOfServiceAcceptance")
        booleanAdapter.toJson(writer, value_.termsOfServiceAcceptance)
        writer.name("termsOfServiceURL")
        stringAdapter.toJson(writer, value_.termsOfServiceURL)
        writer.endObject()
    }
}
