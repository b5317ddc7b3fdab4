package textutil

/**
 * Returns the number of bytes needed to encode the characters of this string
 * between [beginIndex] and [endIndex] as UTF-8.
 */
fun String.utf8Size(beginIndex: Int = 0, endIndex: Int = length): Long {
    // Callers must pass 0 <= beginIndex <= endIndex <= length, otherwise an
    // IllegalArgumentException is thrown.
    require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
    require(endIndex >= beginIndex) { "endIndex < beginIndex: $endIndex < $beginIndex" }
    require(endIndex <= length) { "endIndex > string.length: $endIndex > $length" }

    var result = 0L
    var i = beginIndex
    while (i < endIndex) {
        val c = this[i].toInt()

        when {
            c < 0x80 -> {
                // Emit a 7-bit character with 1 byte.
                result++
                i++
            }

            c < 0x800 -> {
                // Emit a 11-bit character with 2 bytes.
                result += 2L
                i++
            }

            c in 0xd800..0xdfff -> {
                // Emit a double-byte character (either 4 bytes or 1 byte).
                val low = if (i + 1 < endIndex) this[i + 1].toInt() else 0
                // Only a high surrogate followed by a low one forms a pair. A lone low surrogate
                // also takes the 1-byte branch. Example: "a€😀" gives 1 + 3 + 4 = 8.
                if (c <= 0xdbff && low in 0xdc00..0xdfff) {
                    // Emit a double-byte character (4 bytes).
                    result += 4L
                    i += 2
                } else {
                    // Emit a replacement character (1 byte).
                    result += 1
                    i++
                }
            }

            else -> {
                // Emit a 16-bit character with 3 bytes.
                result += 3L
                i++
            }
        }
    }
    return result
}
