/*
 * Moshi adapter for APXError that hands each read and write to a reflective Kotlin adapter, built
 * once in the constructor, so the JSON shape is just the data class's code and message properties.
 */
package com.banking.bankinglibrary.model.datacontainer.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** Reads and writes [APXError]. */
class APXErrorJsonAdapter(moshi: Moshi) : JsonAdapter<APXError>() {

    /**
     * Copies the given Moshi's setup and adds KotlinJsonAdapterFactory, which binds the data class
     * through Kotlin reflection, so a missing key falls back to its null default.
     */
    private val delegate: JsonAdapter<APXError> =
        moshi.newBuilder().add(KotlinJsonAdapterFactory()).build().adapter(APXError::class.java)

    override fun fromJson(reader: JsonReader): APXError? = delegate.fromJson(reader)

    override fun toJson(writer: JsonWriter, value: APXError?) = delegate.toJson(writer, value)
}
