/*
 * Holds three agreement texts keyed by upper-case JSON names; isValidResponse checks each with
 * isNotNullOrBlank, which the adapter never does, since it accepts any non-null string, empty
 * included.
 */
package com.banking.obsarix.network.models.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util.isNotNullOrBlank

@JsonClass(generateAdapter = true)
data class AgreementsModel(
	@Json(name = "TERMS_AND_CONDITIONS")
	val termsAndConditions: String,
	@Json(name = "PRIVACY_POLICY")
	val privacyPolicy: String,
	@Json(name = "ESIGN_CONSENT")
	val esignConsent: String
) {
	fun isValidResponse(): Boolean
	{
		return termsAndConditions.isNotNullOrBlank() && privacyPolicy.isNotNullOrBlank() && esignConsent.isNotNullOrBlank()
	}
}
