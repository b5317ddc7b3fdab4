/*
 * Callbacks a screen implements to display each state; showNotFound is optional and does nothing
 * by default.
 */
package com.banking.bankinglibrary.arch

interface ResourceView<T> {
    fun showLoading(loading: Boolean)
    fun showSuccess(data: T)
    fun showError(error: Throwable)
    fun showNotFound(error: Throwable) {}
}
