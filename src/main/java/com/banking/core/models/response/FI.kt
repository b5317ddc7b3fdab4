/*
 * Data class pairing a SecondaryDisclosure with AppRatings, both of them required.
 */
package com.banking.core.models.response

data class FI(
        val secondaryDisclosure : SecondaryDisclosure,
        val appRatings: AppRatings
)
