/*
 * Builds the gateway request that generates a user access code, addressed by FIID, auth id and
 * user id. The body is declared plain text while the accept header asks for JSON.
 * AccessCodeResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request

import app.response.AccessCodeResponseParser
import app.response.BaseResponseHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.UserAccessCodeInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import java.net.UnknownHostException

/**
 * This class represents a generate user access code request object
 */
class UserAccessCodeRequest : GatewayServiceRequest() {
    
    init {
        setMethodType(2)
        setContentType("text/plain")
    }

    override fun getURL(): String {
        // Throws unless mBaseInfoObj is a UserAccessCodeInfoObj.
        val baseInfoObj = mBaseInfoObj as UserAccessCodeInfoObj
        // The arguments fill the format in this order, so swapping them changes the path. The FIID
        // is used without normalizeDiPrefix.
        val sPath = Utils.getFormattedString(R.string.user_access_generate_access_code_url,
                baseInfoObj.getFIID(), baseInfoObj.getAuthId(), baseInfoObj.getUserId())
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
        return AccessCodeResponseParser()
    }
}
