/*
 * Builds the gateway request for a TIN customer's account entitlements. getURL fills a format
 * resource with the normalized FIID and customer id from mBaseInfoObj, then appends it to
 * mStrBaseUrl. getRequestHeaders layers the BMA headers and a JSON accept value over the parent's
 * headers, and TINAccountEntitlementsResponseParser reads the reply.
 */
package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.TINAccountEntitlementsInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import java.net.UnknownHostException
import app.response.TINAccountEntitlementsResponseParser

/**
 * This class contains all params required to make the account entitlements service call
 */
class TINAccountEntitlementsRequest : GatewayServiceRequest() {
    
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getURL(): String? {
        // Throws unless the caller has set a TINAccountEntitlementsInfoObj.
        val baseInfoObj = mBaseInfoObj as TINAccountEntitlementsInfoObj
        val sAccountsURL = Utils.getFormattedString(R.string.tin_account_entitlements_url, Utils.normalizeDiPrefix(baseInfoObj.getFIID()), baseInfoObj.getFICustomerId())
        return mStrBaseUrl + sAccountsURL
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        super.addBMAHeaders(headerParams)
        // Set after addBMAHeaders, so it replaces any value already stored under the same name.
        headerParams[Utils.getStringResource(R.string.accept)] = "application/json"
        return headerParams
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return TINAccountEntitlementsResponseParser()
    }
}
