/*
 * Serves session-derived values for API requests and searches the logged-in user's cached
 * accounts. Identity properties read AppSession and throw IllegalStateException when the needed
 * session field is absent, so they must only be read after login. The lookup methods fetch the
 * AccountDetailsDataContainer from the session by class name and return an empty result when it is
 * missing. The authorization header combines stored signature credentials with session fields.
 */
package com.banking.bankinglibrary.data

import accounts.notifications.AppIdentity
import pelnovia.getPelnoViaAccountNumber
import app.session.AppSession
import authorization.AuthorizationBuilder
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.pelnovia.PelnoViaEligibleAccount
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.Utils
import credentials.keys.getKeyName as getSignatureKeyName
import credentials.keys.getSecretName as getSignatureSecretName
import security.AppContextHolder
import security.AppStateCleaner

/**
 * Repository providing common values required for API calls and lookups of the logged in user's accounts.
 */
class AccountRepository : Repository() {

    /**
     * The getter runs on every access, so it reflects the current session rather than a value
     * captured when the repository was built.
     */
    val currentUserId: String get() {
        return AppSession.instance.defaultProductGuid ?: throw IllegalStateException("[getCurrentUserId] should only be accessed from a logged in context.")
    }

    val userAgent: String get() {
        return Utils.buildUserAgent(AppConstants.AppType.MOBILE)
    }

    val uuid: String get() {
        return Utils.getUUID()
    }

    val sessionId: String get() {
        return AppSession.instance.selectedAccountGuid ?: throw IllegalStateException("[getSessionId] should only be accessed from a logged in context.")
    }

    /**
     * Secure storage is reopened and both signature values are reread each time this is read; the
     * session key, alias and a signature URL built from the normalized fiid string are passed
     * alongside.
     */
    val authorizationHeader: String get() {
        val timestamp = 0
        val secureStorage = AppStateCleaner.getCryptoProvider(AppContextHolder.getContext())
        return AuthorizationBuilder.generateAuthorizationHeader(
                secureStorage.getSecureValue(getSignatureKeyName()),
                secureStorage.getSecureValue(getSignatureSecretName()),
                AppSession.instance.sessionKey,
                AppSession.instance.userAlias,
                Utils.getFormattedString(R.string.sso_signature_url, Utils.normalizeDiPrefix(Utils.getStringForId(R.string.fiid))),
                timestamp)
    }

    fun getOpenAccountsByType(type: Account.AccountTypeEnum): List<Account> {
        // Returns an empty list when the session holds no account details container.
        val accountDetailsDataContainer = AppSession.instance.getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer? ?: return listOf()
        // The status match is exact and case-sensitive, so an account with status "open" is
        // excluded.
        return accountDetailsDataContainer.list.filter { it.accountTypeEnum == type && it.accountStatus == "OPEN" }
    }

    fun findAccount(accountNumber: String): Account? {
        val accountDetailsDataContainer = AppSession.instance.getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer?
                ?: return null

        // Returns the first account whose PelnoVia number equals the input, or null when none
        // matches.
        return accountDetailsDataContainer.list.find {
            getPelnoViaAccountNumber(it) == accountNumber
        }
    }

    fun findPelnoViaAccounts(pelnoViaEligibleAccounts: List<PelnoViaEligibleAccount>): List<Account> {
        val accountDetailsDataContainer = AppSession.instance.getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer?
                ?: return emptyList()

        val result = mutableListOf<Account>()
        // The result follows input order; unmatched entries are skipped, and a repeated input
        // number adds the same account twice.
        pelnoViaEligibleAccounts.forEach { mobileAccount ->
            accountDetailsDataContainer.list.find {
                getPelnoViaAccountNumber(it) == mobileAccount.accountNumber
            }?.let { result.add(it) }
        }

        return result
    }

    val deviceId: String? get() {
        return Utils.getLocalIpAddress()
    }

    val clientId: String get() {
        return AppIdentity.appLabel
    }

    fun getMemberId(memberNumberString: String): String {
        // Looks up the caller-supplied key; a missing entry throws.
        return AppSession.instance.extraParams[memberNumberString] ?: throw IllegalStateException("[getMemberId] should only be accessed from a logged in context.")
    }

    val institutionId: String get() {
        // Every "DI" occurrence is replaced, so "DI123" becomes "0123".
        return Utils.getStringForId(R.string.fiid).replace("DI", "0")
    }
}
