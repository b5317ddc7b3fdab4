/*
 * Single-method callback with no arguments or result, usable as lambda.
 */
package ui.callback

fun interface ActionListener {
    fun onAction()
}
