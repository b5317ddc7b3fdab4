/*
 * Reads the body text into a DepositSlipImageDataContainer with the serializer inherited from
 * XmlResponseParser and returns it, without storing it in the session.
 */
package app.response

import app.http.HttpResponse
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.model.datacontainer.DepositSlipImageDataContainer

class DepositSlipImageResponseParser : XmlResponseParser() {
    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val body = response.body
        return serializer.read(
            DepositSlipImageDataContainer::class.java,
            String(body)
        )
    }
}
