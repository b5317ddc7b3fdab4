/*
 * Supplies the header values that the network layer asks a SessionRepository for. Every property
 * is a getter, so it reads the current AppSession, resources or device state each time it is asked
 * instead of caching a value. Nullable sources fall back to "", except originatingIp, which may
 * stay null. getAuthorization reads the stored key and secret through the crypto provider.
 * AuthorizationBuilder then signs the request URL and method with them and with the session key
 * and user alias.
 */
package app.network

import accounts.notifications.AppIdentity
import app.session.AppSession
import authorization.AuthorizationBuilder
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.Utils
import credentials.keys.getKeyName
import credentials.keys.getSecretName
import security.AppContextHolder
import security.AppStateCleaner
import session.SessionRepository

/**
 * The session values of the Epoxy API headers, read from AppSession on every request; the Authorization
 * header is signed like the gateway's with the stored key and secret, the session key and the user alias.
 */
class AppSessionRepository : SessionRepository {
    override val institutionId: String
        get() = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)) ?: ""
    override val sessionId: String
        get() = AppSession.getInstance().sessionId ?: ""
    override val institutionUserId: String
        get() = AppSession.getInstance().defaultProductGuid ?: ""
    override val userAgent: String
        get() = Utils.buildUserAgent(AppConstants.AppType.MOBILE) ?: ""
    override val originatingIp: String?
        get() = Utils.getLocalIpAddress()
    /**
     * offeringId and appId both read the same app label.
     */
    override val offeringId: String
        get() = AppIdentity.getAppLabel() ?: ""
    override val acceptLanguage: String
        get() = Utils.getLanguageTag() ?: ""
    override val appId: String
        get() = AppIdentity.getAppLabel() ?: ""

    /**
     * Generated on each call and not stored, so each request gets its own value.
     */
    override fun getTransactionId(): String = Utils.generateUuid()

    override fun getAuthorization(url: String, methodCode: Int): String {
        val crypto = AppStateCleaner.getCryptoProvider(AppContextHolder.getContext())
        return AuthorizationBuilder.build(
            crypto.getSecureValue(getKeyName()),
            crypto.getSecureValue(getSecretName()),
            AppSession.getInstance().sessionKey,
            AppSession.getInstance().userAlias,
            url,
            methodCode
        )
    }
}
