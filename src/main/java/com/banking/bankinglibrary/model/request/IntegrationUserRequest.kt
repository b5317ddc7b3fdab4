/*
 * Builds the request that looks up the integration user for the signed-in institution user.
 * Headers and the JSON content type come from ReceiptsBaseRequest, so this class only supplies the
 * address and the parser. getURL joins the receipts base URL, the integration-users path and two
 * query parameters, and IntegrationUserResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request

import android.net.Uri
import app.response.BaseResponseHandler
import app.response.IntegrationUserResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils

/**
 * This class contains the request parameters required to make the service call for the integration user
 * of the current institution user
 */
class IntegrationUserRequest : ReceiptsBaseRequest() {
    
    init {
        setMethodType(2)
    }

    private val QUERY_INSTITUTION_ID = "institutionId"
    private val QUERY_INSTITUTION_USER_ID = "institutionUserId"

    /**
     * appendEncodedPath adds the path resource unchanged, while appendQueryParameter
     * percent-encodes each key and value, so the card GUID from AppSession is sent encoded.
     */
    override fun getURL(): String {
        val builder = Uri.parse(baseUrl).buildUpon()
        builder.appendEncodedPath(Utils.getStringResource(R.string.sensibill_integration_users_url))
        builder.appendQueryParameter(QUERY_INSTITUTION_ID, Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)))
        builder.appendQueryParameter(QUERY_INSTITUTION_USER_ID, AppSession.getInstance().cardGuid)
        return builder.toString()
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler? {
        return IntegrationUserResponseParser()
    }
}
