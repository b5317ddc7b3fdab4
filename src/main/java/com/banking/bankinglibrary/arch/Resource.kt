/*
 * Sealed set of load states that ResourceRenderer maps onto ResourceView calls.
 */
package com.banking.bankinglibrary.arch

sealed class Resource<T> {
    data class Success<T>(val data: T): Resource<T>()
    data class Error<T>(val error: Throwable): Resource<T>()
    class Loading<T>: Resource<T>()
    data class NotFound<T>(val error: Throwable): Resource<T>()
}
