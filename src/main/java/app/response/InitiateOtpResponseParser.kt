/*
 * Reads the body into an InitiateOTPDataContainer with the serializer inherited from
 * XmlResponseParser, stores it in AppSession through setInitiateOtp and returns the same object.
 */
package app.response

import app.http.HttpResponse
import app.session.AppSession
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.InitiateOTPDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

class InitiateOtpResponseParser : XmlResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer {
        val body: ByteArray = response.body
        val dataContainer =
            serializer.read(InitiateOTPDataContainer::class.java, String(body))
        AppSession.instance.setInitiateOtp(dataContainer)
        return dataContainer
    }
}
