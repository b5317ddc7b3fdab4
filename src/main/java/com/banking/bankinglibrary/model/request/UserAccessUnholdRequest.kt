/*
 * Builds the gateway request that lifts a hold on a user's access. It mirrors the hold request in
 * method type, content type, headers and Code2002ResponseParser, and differs only in the path
 * resource and the info object type.
 */
package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import app.response.Code2002ResponseParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.UserAccessUnholdInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import java.net.UnknownHostException

/**
 * This class represents a user access unhold request object
 */
class UserAccessUnholdRequest : GatewayServiceRequest() {
    
    init {
        setMethodType(1)
        setContentType("text/plain")
    }

    override fun getURL(): String {
        // Throws unless mBaseInfoObj is a UserAccessUnholdInfoObj set before the call.
        val baseInfoObj = mBaseInfoObj as UserAccessUnholdInfoObj
        // The FIID is normalized, then FIID, customer id and user id fill the unhold format in
        // that order.
        val sPath = Utils.getFormattedString(R.string.user_access_unhold_url, Utils.normalizeDiPrefix(baseInfoObj.getFIID()), baseInfoObj.getFICustomerId(), baseInfoObj.getUserId())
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
        return Code2002ResponseParser()
    }
}
