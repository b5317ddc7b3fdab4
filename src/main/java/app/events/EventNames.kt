/*
 * Holds the given names array by reference, so outside changes to it show here.
 */
package app.events

class EventNames(names: Array<String>) {
    val names = names
}
