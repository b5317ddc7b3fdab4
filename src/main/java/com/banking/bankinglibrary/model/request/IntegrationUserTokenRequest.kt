/*
 * Builds the request for a fresh integration user token, sending the last known token along with
 * the institution and institution user ids. The caller sets mBaseInfoObj before getURL runs.
 * Headers and content type come from ReceiptsBaseRequest, and IntegrationUserTokenResponseParser
 * reads the reply.
 */
package com.banking.bankinglibrary.model.request

import android.net.Uri
import app.response.BaseResponseHandler
import app.response.IntegrationUserTokenResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.IntegrationUserTokenInfoObj
import com.banking.bankinglibrary.utils.Utils

/**
 * The purpose of this class is to provide the IntegrationUserTokenRequest details
 */
class IntegrationUserTokenRequest : ReceiptsBaseRequest() {
    
    init {
        setMethodType(2)
    }

    private val QUERY_INSTITUTION_ID = "institutionId"
    private val QUERY_INSTITUTION_USER_ID = "institutionUserId"
    private val QUERY_LAST_KNOWN_INTEGRATION_ACCESS_TOKEN = "lastKnownIntegrationAccessToken"

    override fun getURL(): String {
        // Stays null unless mBaseInfoObj is an IntegrationUserTokenInfoObj, so any other info
        // object, or none, leaves the old token unset instead of throwing as a hard cast would.
        var token: String? = null

        // Copied into a local so the is-check below can smart-cast it.
        val baseInfoObj = mBaseInfoObj
        if (baseInfoObj is IntegrationUserTokenInfoObj) {
            token = baseInfoObj.oldToken
        }

        val builder = Uri.parse(baseUrl).buildUpon()
        builder.appendEncodedPath(Utils.getStringResource(R.string.sensibill_integration_user_tokens_url))
        builder.appendQueryParameter(QUERY_INSTITUTION_ID, Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)))
        builder.appendQueryParameter(QUERY_INSTITUTION_USER_ID, AppSession.getInstance().cardGuid)
        builder.appendQueryParameter(QUERY_LAST_KNOWN_INTEGRATION_ACCESS_TOKEN, token)
        return builder.toString()
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler? {
        return IntegrationUserTokenResponseParser()
    }
}
