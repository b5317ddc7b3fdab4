/*
 * Plain data class holding a single enabled flag, with structural equality.
 */
package com.banking.core.models.response

data class Demo(
        val enabled: Boolean)
