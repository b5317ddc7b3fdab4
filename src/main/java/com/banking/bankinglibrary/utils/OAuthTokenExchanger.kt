/*
 * Gets an OAuth2 token for one institution user and stores it in the session's transferGuid.
 * exchangeOAuthToken reads the Apigee configuration and builds a quick-balance request from the
 * local IP and two fresh UUIDs. It then signs an authorization header over the signature URL,
 * using transformed key and secret names plus the session key and user alias. It posts through a
 * connection from createConnection. The shared callback receives the outcome: success writes the
 * token into AppSession, and errors are only logged. @Synchronized on the object lets only one
 * exchange run at a time.
 */
package com.banking.bankinglibrary.utils

import factory.ApigeeConnectionFactory
import authorization.AuthorizationBuilder
import com.banking.apigeeconnectionmodule.api.ApigeeConnection
import com.banking.apigeeconnectionmodule.api.CursorReader
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.userConfiguration.ApigeeConfiguration
import accounts.notifications.AppIdentity
import app.config.ConfigurationRegistry
import credentials.keys.getKeyName
import credentials.keys.getSecretName
import logging.Logger
import requests.QuickBalanceRequest
import app.session.AppSession
import transform.TransformerConfig
import transform.TransformerFactory

object OAuthTokenExchanger {

    /**
     * This single instance serves every call. Its onSuccess overwrites transferGuid each time a
     * token arrives.
     */
    private val callback = object : CursorReader {

        override fun onError(type: ApigeeConnection.ErrorType) {
            Logger.log("Failure in exchanging for OAuth2 token. %s", type.toString())
        }

        override fun onSuccess(oauth2Token: String) {
            AppSession.getInstance().transferGuid = oauth2Token
        }
    }

    @Synchronized
    fun exchangeOAuthToken(institutionUserId: String) {
        try {
            val apigeeConfig = ConfigurationRegistry.get(ApigeeConfiguration::class.java)

            // When the dynamic quick-balance URL flag is on, the request carries the auth token;
            // otherwise it carries the application token.
            val token = if (Utils.isDynamicQuickBalanceUrlEnabled()) {
                apigeeConfig.authToken
            } else {
                apigeeConfig.applicationToken
            }
            val request = QuickBalanceRequest(Utils.getLocalIpAddress(), Utils.generateUuid(), Utils.generateUuid())

            // The signature URL is the sso_signature_url resource formatted with the fiid resource
            // and the user id. This same string is what the header signs.
            val url = Utils.getFormattedString(R.string.sso_signature_url,  Utils.getStringResource(R.string.fiid), institutionUserId)
            // Key and secret names are passed through the transformer before signing
            val transformer = TransformerFactory.create(TransformerConfig.getDefault())
            val authorizationHeader = AuthorizationBuilder.build(
                transformer.transform(getKeyName()),
                transformer.transform(getSecretName()),
                AppSession.getInstance().getSessionKey(),
                AppSession.getInstance().userAlias,
                url,
                1
            )

            val api = createConnection()

            val returnType = api.postOAuthRequest(
                Utils.getAppContext(), request,
                AppIdentity.appLabel,
                token,
                authorizationHeader,
                ApigeeConnection.OAuthScope.CBS,
                Utils.buildApiUrl(
                    Utils.getStringResource(R.string.apigee_oauth2_url)
                ),
                Utils.getStringResource(R.string.fiid),
                institutionUserId,
                Utils.buildUserAgent(AppConstants.AppType.MOBILE),
                callback
            )

            // A FAILURE return is passed to the same callback as GENERIC_ERROR, so it is logged
            // like any connection error. Other return values leave reporting to the callback
            // itself.
            if (returnType == ApigeeConnection.ReturnType.FAILURE) {
                callback.onError(ApigeeConnection.ErrorType.GENERIC_ERROR)
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed, whether from the configuration lookup, header
            // building or the post. The caller gets no signal, and transferGuid keeps its previous
            // value.
            Logger.log("Failure in exchanging for OAuth2 token. %s", e.message)
        }
    }

    /**
     * The mode string follows Utils.p2pOverride: DEMO_MODE when it is set, REGULAR_MODE otherwise.
     */
    private fun createConnection() : ApigeeConnection = ApigeeConnectionFactory.create(
        if (Utils.p2pOverride) "DEMO_MODE" else
            "REGULAR_MODE"
        , Utils.getAppContext())
}
