/*
 * Stores ten integer options by id, with a bit mask recording which were set; set ignores ids
 * outside 0..9, merge copies only present ids, and the named getters fall back to defaults.
 */
package options

class OptionSet {
    val values: IntArray = IntArray(10)

    // Bit mask of the ids that hold a value
    var presence: Int = 0

    /**
     * Returns the slot regardless of presence, so an unset id reads 0; ids outside 0..9 throw.
     */
    fun get(id: Int): Int = values[id]

    fun getIndexOne(): Int = if ((presence and (1 shl 1)) != 0) values[1] else -1

    fun getIndexSeven(): Int = if ((presence and (1 shl 7)) != 0) values[7] else 65535

    fun getIndexFour(): Int = if ((presence and (1 shl 4)) != 0) values[4] else Int.MAX_VALUE

    fun getIndexFiveOr(defaultValue: Int): Int = if ((presence and (1 shl 5)) != 0) values[5] else defaultValue

    fun has(id: Int): Boolean = (presence and (1 shl id)) != 0

    fun merge(other: OptionSet) {
        for (i in 0 until 10) {
            if (other.has(i)) {
                set(i, other.get(i))
            }
        }
    }

    fun set(id: Int, value: Int): OptionSet {
        if (id >= 0 && id < values.size) {
            presence = presence or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun size(): Int = Integer.bitCount(presence)

    companion object
}
