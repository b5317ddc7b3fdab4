/*
 * Builds the gateway request that fetches remote deposits, using the per-product path only in TIN
 * mode. The init block fixes the base URL, method type and JSON content type. getURL concatenates
 * string resources onto that base, and getRequestHeaders extends the parent's headers with app,
 * transaction, institution and network values.
 */
package com.banking.bankinglibrary.model.request

import app.response.BaseResponseHandler
import app.response.RemoteDepositsResponseParser
import app.session.AppSession
import accounts.notifications.AppIdentity
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException
import com.banking.bankinglibrary.utils.Utils
import com.intuit.security.SecureVaultException
import java.net.UnknownHostException

class RDCGetRemoteDepositsRequest : GatewayServiceRequest() {

     init {
        mStrBaseUrl = Utils.getStringResource(R.string.base_url)
        setMethodType(2)
        setContentType("application/json")
    }

    override fun getURL(): String {
        // Plain concatenation: no separator is added between the base and the path resources.
        var strURL = mStrBaseUrl
        strURL += Utils.getStringResource(R.string.rdc_get_rdc_remote_deposits_url)

        // In TIN mode the deposits are requested for the product user guid
        if(AppSession.getInstance().isTinModeEnabled())
        {
            // The cast runs only in TIN mode, so outside it mBaseInfoObj may be of any type or
            // unset. In TIN mode, anything other than an RDCGetRemoteDepositsInfoObj throws.
            val baseInfoObj = mBaseInfoObj as RDCGetRemoteDepositsInfoObj
            strURL += Utils.getStringResource(R.string.rdc_get_rdc_remote_deposits_bma_url)
            strURL += baseInfoObj.productUserGuid
        }
        return strURL
    }

    @Throws(GWSecurityException::class, SecureVaultException::class, UnknownHostException::class)
    override fun getRequestHeaders(): MutableMap<String, String> {
        // Adds to the parent's headers rather than replacing them. A new transaction id is
        // generated on each call.
        val headerParams = super.getRequestHeaders()
        headerParams[Utils.getStringResource(R.string.callingAppId)] = AppIdentity.getAppLabel()
        headerParams[Utils.getStringResource(R.string.transactionId)] = Utils.generateUuid()
        headerParams["institutionId"] = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid))
        headerParams[Utils.getStringResource(R.string.appId)] = AppIdentity.getAppName()
        // The map holds non-null values, so a null address becomes an empty string and the header
        // is still sent.
        headerParams[Utils.getStringResource(R.string.originatingIpAddress)] = Utils.getLocalIpAddress() ?: ""
        return headerParams
    }

    override fun getResponseHandler(contentType: String?): BaseResponseHandler? {
        return RemoteDepositsResponseParser()
    }
}
