/*
 * Holds the user's registration eligibility; the flag is nullable.
 */
package com.banking.nydig.network.models.response

data class UserRegConfigsModel(
    val isRegistrationEligible: Boolean?
)
