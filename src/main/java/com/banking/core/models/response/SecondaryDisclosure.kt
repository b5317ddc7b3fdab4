/*
 * Wraps one non-null url string; data class equality compares it.
 */
package com.banking.core.models.response

data class SecondaryDisclosure(val url: String)
