/*
 * Builds the gateway request that reads a customer's user access, from the normalized FIID and
 * customer id in a UserAccessInfoObj. It follows the shared pattern of these gateway requests:
 * format a path resource onto mStrBaseUrl, add BMA headers and a JSON accept value to the parent's
 * headers, and parse with UserAccessResponseParser.
 */
package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.UserAccessInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import java.net.UnknownHostException
import app.response.UserAccessResponseParser

/**
 * This class represents a user access request object
 */
class UserAccessRequest : GatewayServiceRequest() {
    
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getURL(): String {
        // Throws unless the caller has set a UserAccessInfoObj. No user id is needed here, unlike
        // the hold and unhold requests.
        val baseInfoObj = mBaseInfoObj as UserAccessInfoObj
        val sPath = Utils.getFormattedString(R.string.user_access_url, Utils.normalizeDiPrefix(baseInfoObj.getFIID()), baseInfoObj.getFICustomerId())
        return mStrBaseUrl + sPath
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        super.addBMAHeaders(headerParams)
        headerParams[Utils.getStringResource(R.string.accept)] = "application/json"
        return headerParams
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler? {
        return UserAccessResponseParser()
    }
}
