/*
 * Four singleton outcomes; since the class is sealed, a when over them is exhaustive without an
 * else branch.
 */
package com.banking.nydig.flow.registration.models

/**
 * Outcome of the registration eligibility check.
 */
sealed class UserEligibilityResponse {
    object NotInitialized : UserEligibilityResponse()
    object ServerError : UserEligibilityResponse()
    object UserIsEligible : UserEligibilityResponse()
    object UserIsNotEligible : UserEligibilityResponse()
}
