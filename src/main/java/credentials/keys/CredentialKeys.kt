/*
 * Selects, per customer type, the string names used for credential, key, secret, biometric and
 * username entries. Every function takes a flag that chooses the business variant when true and
 * the consumer variant when false. When the argument is omitted, the default reads
 * AppSession.getInstance().isTinModeEnabled at call time. The non-literal names come from the
 * KeyBma and KeyCma objects, which hold parallel constants. @JvmOverloads also gives Java callers
 * a no-argument overload that uses that session default.
 */
package credentials.keys

import app.session.AppSession

/**
 * Unlike the functions further down, this one and the next three return inline literals, so their
 * names are not shared through KeyBma or KeyCma.
 */
@JvmOverloads
fun getAlternateCredentialName(isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled): String {
    return if (isBmaCustomer) {
        "AlternateBusinessCredential"
    } else {
        "AlternateCredential"
    }
}

@JvmOverloads
fun getAlternateCredentialIdKey(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled,
): String = if (isBmaCustomer) {
    "AlternateBusinessCredentialId"
} else {
    "AlternateCredentialId"
}

@JvmOverloads
fun getKeyName(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String = if (isBmaCustomer) {
    "BusinessKey"
} else {
    "ConsumerKey"
}

@JvmOverloads
fun getSecretName(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String = if (isBmaCustomer) {
    "BusinessSecret"
} else {
    "ConsumerSecret"
}

/**
 * Returns the PREFERRED_LOGIN constant from whichever object matches the flag, so the two results
 * differ only by their prefix.
 */
@JvmOverloads
fun getPreferredLoginKey(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String {
    return if (isBmaCustomer) {
        KeyBma.PREFERRED_LOGIN
    } else {
        KeyCma.PREFERRED_LOGIN
    }
}

@JvmOverloads
fun getBioIdKey(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String {
    return if (isBmaCustomer) {
        KeyBma.BUSINESS_BIO_ID
    } else {
        KeyCma.CONSUMER_BIO_ID
    }
}

@JvmOverloads
fun getBioUuidKey(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String {
    return if (isBmaCustomer) {
        KeyBma.BUSINESS_BIO_UUID
    } else {
        KeyCma.CONSUMER_BIO_UUID
    }
}

@JvmOverloads
fun getBioVaultKey(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String {
    return if (isBmaCustomer) {
        KeyBma.BUSINESS_BIO_VAULT
    } else {
        KeyCma.CONSUMER_BIO_VAULT
    }
}

/**
 * Unlike the lowercase key constants, the vault names are uppercase. For example, false gives
 * CMA_FP_VAULT, while getBioVaultKey(false) gives consumer_bio_vault.
 */
@JvmOverloads
fun getBioVaultName(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String {
    return if (isBmaCustomer) {
        KeyBma.BMA_FP_VAULT
    } else {
        KeyCma.CMA_FP_VAULT
    }
}

@JvmOverloads
fun getSaveUsernameKey(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String {
    return if (isBmaCustomer) {
        KeyBma.SAVE_BUSINESS_USERNAME
    } else {
        KeyCma.SAVE_CONSUMER_USERNAME
    }
}

@JvmOverloads
fun getUsernameKey(
    isBmaCustomer: Boolean = AppSession.getInstance().isTinModeEnabled
): String {
    return if (isBmaCustomer) {
        KeyBma.BUSINESS_USERNAME
    } else {
        KeyCma.CONSUMER_USERNAME
    }
}

/**
 * Consumer-side values, selected when the flag is false; each one has a counterpart in KeyBma.
 */
object KeyCma {
    const val CONSUMER_BIO_ID = "consumer_bio_id"
    const val CONSUMER_BIO_UUID = "consumer_bio_uuid"
    const val CONSUMER_BIO_VAULT = "consumer_bio_vault"
    const val CMA_FP_VAULT = "CMA_FP_VAULT"
    const val SAVE_CONSUMER_USERNAME = "save_consumer_username"
    const val PREFERRED_LOGIN = "cma_preferred_login"
    const val CONSUMER_USERNAME = "consumer_username"
}

/**
 * Business-side values, selected when the flag is true; they mirror KeyCma entry for entry.
 */
object KeyBma {
    const val BUSINESS_BIO_ID = "business_bio_id"
    const val BUSINESS_BIO_UUID = "business_bio_uuid"
    const val BUSINESS_BIO_VAULT = "business_bio_vault"
    const val BMA_FP_VAULT = "BMA_FP_VAULT"
    const val SAVE_BUSINESS_USERNAME = "save_business_username"
    const val PREFERRED_LOGIN = "bma_preferred_login"
    const val BUSINESS_USERNAME = "business_username"
}
