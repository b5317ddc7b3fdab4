package com.banking.core.models.response.settings.accountpreferences

/** The (empty) answer of the account preference updates. */
class EmptyResponseModel
