/*
 * Moshi adapter for APXAuthentication that hands every read and write to a reflective delegate, so
 * the JSON names equal the Kotlin property names.
 */
package com.banking.bankinglibrary.model.datacontainer.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** Reads and writes [APXAuthentication] (property names as JSON names). */
class APXAuthenticationJsonAdapter(moshi: Moshi) : JsonAdapter<APXAuthentication>() {

    /**
     * Built once per adapter from a copy of the given Moshi with KotlinJsonAdapterFactory added,
     * so the nested Kotlin classes of APXAuthentication are handled by reflection too.
     */
    private val delegate: JsonAdapter<APXAuthentication> =
        moshi.newBuilder().add(KotlinJsonAdapterFactory()).build().adapter(APXAuthentication::class.java)

    override fun fromJson(reader: JsonReader): APXAuthentication? = delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: APXAuthentication?) = delegate.toJson(writer, value)
}
