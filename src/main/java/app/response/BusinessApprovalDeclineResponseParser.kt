/*
 * Parses the approval or decline answer as JSON with Gson and stores the container in AppSession
 * before returning that same object to the caller.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalDeclineDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.Gson

/** Reads the answer to an approval or decline into the session. */
class BusinessApprovalDeclineResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        // Gson returns null for an empty body; the session is then left untouched and null is
        // returned.
        val container = Gson().fromJson(String(response.body), BusinessApprovalDeclineDataContainer::class.java) ?: return null
        AppSession.getInstance().setBusinessApprovalDecline(container)
        return container
    }
}
