/*
 * Base for the receipts service requests. It supplies their base URL, a complete header set
 * carrying a signed token, a fixed JSON content type and the name of the transaction id header.
 * Subclasses build their URLs on baseUrl and override only getURL and the response handler.
 */
package com.banking.bankinglibrary.model.request

import accounts.notifications.AppIdentity
import app.session.AppSession
import authorization.AuthorizationBuilder
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import credentials.keys.getKeyName
import credentials.keys.getSecretName
import security.AppContextHolder
import security.AppStateCleaner

abstract class ReceiptsBaseRequest : GatewayServiceRequest() {
    
    /**
     * Resolved once, when each request object is constructed.
     */
    val baseUrl = Utils.getStringResource(R.string.sensibill_base_url)

    @Throws(GWSecurityException::class)
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val crpto = AppStateCleaner.createCryptoProvider(AppContextHolder.getContextClass()!!)
        val clientID = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid))
        val sigURL = Utils.getFormattedString(R.string.sso_signature_url, clientID)
        // Signed with the app's consumer key and secret from the vault, as GatewayServiceRequest does.
        val token = AuthorizationBuilder.build(crpto.encrypt(getKeyName()), crpto.encrypt(getSecretName()), AppSession.getInstance().sessionKey, AppSession.getInstance().userAlias, sigURL, 1)
        // Keys are resource ids. If two of them resolved to the same name, mapKeys would keep the
        // later value.
        val headerParams = mapOf(R.string.di_tid to Utils.generateUuid(),
                R.string.di_fiid to Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)),
                R.string.di_ficustomer to AppSession.getInstance().defaultProductGuid,
                R.string.x_oauth1_token to token,
                R.string.offering_id to AppIdentity.getAppLabel())

        // Header names are string resources, resolved here
        return headerParams.mapKeys { Utils.getStringResource(it.key) }.toMutableMap()
    }

    override fun getContentType(): String? {
        return "application/json"
    }

    /**
     * Uses the same resource as the di_tid key above, so it names the header that holds the
     * generated transaction id.
     */
    override fun getTidHeaderName(): String {
        return Utils.getStringResource(R.string.di_tid)
    }
}
