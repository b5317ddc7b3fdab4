/*
 * Parses a UserResetPasswordContainer from the JSON body with Gson and returns it, storing it in
 * AppSession only when parsing yields a value.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserResetPasswordContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder

class ResetPasswordResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val gson = GsonBuilder().create()
        val body: ByteArray = response.body
        val bodyText = String(body)
        val dataContainer = gson.fromJson(
            bodyText,
            UserResetPasswordContainer::class.java
        ) as UserResetPasswordContainer?
        if (dataContainer != null) {
            // An empty body makes Gson return null, which is returned as is and never saved.
            AppSession.instance.setResetPasswordContainer(dataContainer)
        }
        return dataContainer
    }
}
