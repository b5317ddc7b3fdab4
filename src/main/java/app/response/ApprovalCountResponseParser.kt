/*
 * Parses the approval-count body as JSON with Gson and stores the container in AppSession before
 * returning it. Later readers of the session therefore see the same object the caller gets.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalCountDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.Gson

/** Reads how many items wait for the business user's approval into the session. */
class ApprovalCountResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        // Gson returns null for an empty body; the session then keeps its previous value and null
        // is returned.
        val container = Gson().fromJson(String(response.body), BusinessApprovalCountDataContainer::class.java) ?: return null
        AppSession.getInstance().setBusinessApprovalCount(container)
        return container
    }
}
