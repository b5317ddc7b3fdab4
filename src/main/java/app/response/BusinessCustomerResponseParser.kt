/*
 * Decodes a JSON body into a BusinessCustomerDataContainer with Gson, saves it in AppSession as
 * the business customer and returns that same object.
 */
package app.response

import app.http.HttpResponse
import app.parser.BaseResponseParser
import app.session.AppSession
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessCustomerDataContainer
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.google.gson.GsonBuilder

class BusinessCustomerResponseParser : BaseResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val body: ByteArray = response.body
        val bodyText = String(body)
        val gson = GsonBuilder().create()
        // The cast is to a non-null type, so a null Gson result throws before the session is
        // touched.
        val dataContainer =
            gson.fromJson(
                bodyText,
                BusinessCustomerDataContainer::class.java
            ) as BusinessCustomerDataContainer
        AppSession.instance.setBusinessCustomer(dataContainer)
        return dataContainer
    }
}
