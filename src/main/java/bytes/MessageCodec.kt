package bytes

import java.nio.charset.StandardCharsets

/**
 * The payloads of the phone-watch messages: a status code or an id travels as its UTF-8 text.
 */
object MessageCodec {

    @JvmStatic
    fun toBytes(value: Int): ByteArray = value.toString().toByteArray(StandardCharsets.UTF_8)

    @JvmStatic
    fun toBytes(value: String): ByteArray = value.toByteArray(StandardCharsets.UTF_8)

    /** The text of a payload; null for no payload. */
    @JvmStatic
    fun fromBytes(data: ByteArray?): String? = data?.let { String(it, StandardCharsets.UTF_8) }
}
