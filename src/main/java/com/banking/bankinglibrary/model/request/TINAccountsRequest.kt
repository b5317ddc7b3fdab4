/*
 * Builds the gateway request that lists a TIN customer's organization accounts. It has the same
 * shape as the entitlements request but uses its own path resource and TINAccountsResponseParser.
 * The FIID is normalized before formatting, and the BMA headers are added into the parent's map,
 * which is then returned.
 */
package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.TINAccountsInfoObj
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import java.net.UnknownHostException
import logging.Logger
import app.response.TINAccountsResponseParser

/**
 * This class contains all params required to make the organization accounts service call
 */
class TINAccountsRequest : GatewayServiceRequest() {
    init {
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getURL(): String {
        // Throws unless mBaseInfoObj is a TINAccountsInfoObj set before the call.
        val baseInfoObj = mBaseInfoObj as TINAccountsInfoObj
        val sAccountsURL = Utils.getFormattedString(R.string.tin_accounts_url, Utils.normalizeDiPrefix(baseInfoObj.getFIID()), baseInfoObj.getFICustomerId())
        val url = mStrBaseUrl + sAccountsURL
        Logger.log("url=$url")
        return url
    }

    @Throws(UnknownHostException::class, GWSecurityException::class, SecureVaultException::class)
    override fun getRequestHeaders(): MutableMap<String, String>? {
        val headerParams = super.getRequestHeaders()
        super.addBMAHeaders(headerParams)
        // Set after addBMAHeaders, so it overrides any value already stored under that name.
        headerParams[Utils.getStringResource(R.string.accept)] = "application/json"

        return headerParams
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler {
        return TINAccountsResponseParser()
    }
}
