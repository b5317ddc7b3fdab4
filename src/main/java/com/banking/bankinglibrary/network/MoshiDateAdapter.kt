package com.banking.bankinglibrary.network

import com.banking.bankinglibrary.utils.Utils
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Generic Moshi adapter for date strings from APIs
 */
class MoshiDateAdapter : JsonAdapter<Date>() {

    val isoFormat = SimpleDateFormat("yyyy-MM-ddHH:mm:ss.SSS", Locale.getDefault())

    @FromJson
    override fun fromJson(reader: JsonReader): Date? {
        var date: Date? = null
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            return null
        }
        try {
            // Which parser is used depends on Utils.p2pOverride, while toJson always uses
            // ISO8601Utils.format. Any exception, including one from a non-string token, yields null instead
            // of failing the whole response.
            date = if (Utils.p2pOverride) synchronized(isoFormat) { isoFormat.parse(reader.nextString()) } else com.google.gson.internal.bind.util.ISO8601Utils.parse(reader.nextString(), ParsePosition(0))
        } catch (exception: Exception) {
            // values that can't be read or parsed come back as null
        }

        return date
    }

    @ToJson
    override fun toJson(writer: JsonWriter, date: Date?) {
        if (date != null) {
            // A null date is written as an explicit null.
            writer.value(com.google.gson.internal.bind.util.ISO8601Utils.format(date))
        } else {
            writer.nullValue()
        }
    }
}
