/*
 * Parses the token-enforcement setting as JSON with Gson and stores the container in AppSession
 * before returning that same object to the caller.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.TokenEnforcementDataContainer
import com.google.gson.Gson

/** Reads whether the company enforces tokens into the session. */
class TokenEnforcementResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        // Gson returns null for an empty body; the session then keeps its earlier setting and null
        // is returned.
        val container = Gson().fromJson(String(response.body), TokenEnforcementDataContainer::class.java) ?: return null
        AppSession.getInstance().setTokenEnforcement(container)
        return container
    }
}
