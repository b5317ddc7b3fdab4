/*
 * Parses the list of items awaiting approval as JSON with Gson and stores the container in
 * AppSession before returning that same object to the caller.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.Gson

/** Reads the items waiting for the business user's approval into the session. */
class BusinessPaymentApprovalsResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        // Gson returns null for an empty body; the session then keeps its earlier approvals and
        // null is returned.
        val container = Gson().fromJson(String(response.body), BusinessPaymentApprovalsDataContainer::class.java) ?: return null
        AppSession.getInstance().setBusinessPaymentApprovals(container)
        return container
    }
}
