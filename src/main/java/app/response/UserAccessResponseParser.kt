/*
 * Parses the user-access configuration as JSON with Gson, stores its users in AppSession and
 * returns the whole configuration.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.google.gson.Gson

/** Reads the business users the admin manages into the session. */
class UserAccessResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val container = Gson().fromJson(String(response.body), UserAccessConfiguration::class.java) ?: return null
        // Only the users list goes into the session, while the caller receives the full container.
        AppSession.getInstance().setUsers(container.users)
        return container
    }
}
