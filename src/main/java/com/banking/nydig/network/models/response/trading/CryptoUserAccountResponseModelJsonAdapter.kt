/*
 * Converts between CryptoUserAccountResponseModel and a JSON object with one "results" array,
 * handing each array element to the list adapter Moshi supplies for Result. fromJson reads the
 * object's names in any order, ignores unknown ones and requires "results" to be present and
 * non-null. toJson writes the same one-key object back.
 */
package com.banking.nydig.network.models.response.trading

import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CryptoUserAccountResponseModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CryptoUserAccountResponseModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")
    /**
     * The third argument is the property name Moshi uses in error reports; element conversion goes
     * through whatever adapter Moshi resolves for Result.
     */
    private val listOfResultAdapter: JsonAdapter<List<CryptoUserAccountResponseModel.Result>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                CryptoUserAccountResponseModel.Result::class.java
            ),
            emptySet(), "results"
        )

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("CryptoUserAccountResponseModel").append(')')
    }


    override fun fromJson(reader: JsonReader): CryptoUserAccountResponseModel {
        var results: List<CryptoUserAccountResponseModel.Result>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index into options, so 0 means "results" and -1 any other name;
            // for {"results":[],"next":"x"} the loop takes 0 and then -1, and "next" is skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here rather than being stored; a repeated
                    // "results" key replaces the earlier list.
                    results = listOfResultAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "results",
                        "results",
                        reader
                    )
                }
            }
        }
        reader.endObject()

        // An object without "results", such as {}, throws missingProperty instead of producing an
        // empty list.
        return CryptoUserAccountResponseModel(
            results = results ?: throw Util.missingProperty("results", "results", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CryptoUserAccountResponseModel?) {
        // Nullable values must go through a nullSafe() wrapper, because a bare null is rejected.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        listOfResultAdapter.toJson(
            writer,
            value_.results
        )
        writer.endObject()
    }
}
