/*
 * Pairs a value with its zero-based position and its list's size; the list constructor finds the
 * position with indexOf, giving -1 when absent.
 */
package accounts.notifications

class IndexedItem<out T> constructor(val indexedValue: IndexedValue<T>, val listSize: Int) {
    constructor(value: T, zeroBasedIndex: Int, listSize: Int) : this(IndexedValue(zeroBasedIndex, value), listSize)
    constructor(value: T, container: List<T>) : this(value, container.indexOf(value), container.size)

    val index: Int get() = indexedValue.index
    val value: T get() = indexedValue.value
}
