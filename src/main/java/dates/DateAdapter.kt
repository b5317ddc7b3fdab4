package dates

import com.google.gson.internal.bind.util.ISO8601Utils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.ParsePosition
import java.util.Date

/**
 * Moshi adapter for the ISO-8601 dates of the Epoxy API. A value that does not parse reads as null
 * instead of failing the whole response.
 */
class DateAdapter : JsonAdapter<Date>() {
    override fun fromJson(reader: JsonReader): Date? =
        try {
            ISO8601Utils.parse(reader.nextString(), ParsePosition(0))
        } catch (e: Exception) {
            null
        }

    override fun toJson(writer: JsonWriter, value: Date?) {
        writer.value(value?.let { ISO8601Utils.format(it) })
    }
}
