package com.banking.core.models.response

/** The behavioural risk (MeltaTec) verdict for an action: what policy to apply (ALLOW, DENY ...). */
data class MeltaTecResponseModel(
    val policyAction: String? = null
)
