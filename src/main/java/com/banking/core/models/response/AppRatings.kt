/*
 * Holds one boolean, enabled, as an immutable value with data-class equality.
 */
package com.banking.core.models.response

data class AppRatings (
    val enabled: Boolean
)
