/*
 * Decodes the response body into a UserAccessCodeContainer with Gson, stores it in AppSession and
 * returns that same object.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessCodeContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder

class AccessCodeResponseParser : BaseResponseParser() {
    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val gson = GsonBuilder().create()
        val body: ByteArray = response.body
        val bodyText = String(body)
        // The cast is to a non-null type. If Gson yields null, for example for an empty body, this
        // throws instead of returning null, and nothing is stored.
        val dataContainer = gson.fromJson(
            bodyText, UserAccessCodeContainer::class.java
        ) as UserAccessCodeContainer
        AppSession.instance.setAccessCodeContainer(dataContainer)
        return dataContainer
    }
}
