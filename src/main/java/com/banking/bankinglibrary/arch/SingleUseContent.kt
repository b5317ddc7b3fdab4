/*
 * Wraps a value meant to be used once: getContentIfNotHandled returns it the first time and null
 * afterwards, while peekContent always returns it.
 */
package com.banking.bankinglibrary.arch

data class SingleUseContent<T>(
    val content: T
    ) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if(hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content

}
