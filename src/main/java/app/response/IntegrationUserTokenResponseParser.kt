/*
 * Parses the token body as JSON with a default Gson instance and hands the container to
 * AppSession.storeDataContainer, returning that same object.
 */
package app.response

import app.http.HttpResponse
import app.session.AppSession
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserTokenDataContainer
import com.google.gson.GsonBuilder

/** Reads a renewed receipts integration token (JSON) into the session. */
class IntegrationUserTokenResponseParser : XmlResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        // An empty body makes Gson return null, which is returned without touching the session.
        val token = GsonBuilder().create()
            .fromJson(String(response.body), IntegrationUserTokenDataContainer::class.java) ?: return null
        AppSession.instance.storeDataContainer(token)
        return token
    }
}
