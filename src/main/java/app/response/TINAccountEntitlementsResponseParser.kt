/*
 * Parses the per-profile entitlements as JSON with Gson and stores the container in AppSession
 * before returning that same object to the caller.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountEntitlementsDataContainer
import com.google.gson.Gson

/** Reads the entitlements per business profile into the session. */
class TINAccountEntitlementsResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        // Gson returns null for an empty body; the session then keeps its earlier entitlements and
        // null is returned.
        val container = Gson().fromJson(String(response.body), TINAccountEntitlementsDataContainer::class.java) ?: return null
        AppSession.getInstance().setTinAccountEntitlements(container)
        return container
    }
}
