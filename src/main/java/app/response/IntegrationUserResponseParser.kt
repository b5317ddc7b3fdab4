/*
 * Handles the integration user response itself. A success is parsed from JSON with Gson, kept in
 * integrationUser and in AppSession, and reported as 2002. A failure returns the HTTP status and
 * builds no error container.
 */
package app.response

import app.http.HttpResponse
import app.session.AppSession
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.google.gson.GsonBuilder

class IntegrationUserResponseParser : XmlResponseParser() {

    /**
     * Reading this before a successful parseBody throws UninitializedPropertyAccessException.
     */
    lateinit var integrationUser: IntegrationUserDataContainer

    override fun parseError(response: HttpResponse?): ErrorDataContainer? {
        return null
    }

    override fun parseBody(response: HttpResponse?): BaseDataContainer {
        val body = response?.body
        val bodyText = body?.let { String(it) }
        val gson = GsonBuilder().create()
        integrationUser = gson.fromJson(bodyText, IntegrationUserDataContainer::class.java)
        AppSession.instance.storeDataContainer(integrationUser)
        return integrationUser
    }

    override fun handleResponse(response: HttpResponse?): Int {
        val responseCode: Int
        if (!isSuccessful(response)) {
            // A null response reports 2008. parseError returns null in this class, so the call
            // contributes nothing.
            responseCode = response?.statusCode ?: 2008
            parseError(response)
        } else {
            parseBody(response)
            responseCode = 2002
        }
        return responseCode
    }
}
