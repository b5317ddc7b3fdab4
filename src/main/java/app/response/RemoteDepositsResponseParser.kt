/*
 * Parses the remote deposits JSON with Gson, stores the result in AppSession and logs it. Error
 * bodies are logged raw before the base error handling runs.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetRemoteDepositsDataContainer
import com.google.gson.GsonBuilder
import logging.Logger

class RemoteDepositsResponseParser : BaseResponseParser() {

    override fun parseError(response: HttpResponse): ErrorDataContainer {
        Logger.info("RDC remote deposits error: ${String(response.body)}")
        return super.parseError(response)
    }

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val gson = GsonBuilder().create()
        val body = response.body
        val bodyText = String(body)
        // The nullable cast followed by the elvis return yields null when Gson produces nothing,
        // such as for an empty body. In that case the session is not updated and the success log
        // is skipped.
        val dataContainer = gson.fromJson(
            bodyText, RDCGetRemoteDepositsDataContainer::class.java
        ) as RDCGetRemoteDepositsDataContainer? ?: return null
        AppSession.instance.setRemoteDeposits(dataContainer)
        Logger.info("RDC remote deposits response: $dataContainer")
        return dataContainer
    }
}
