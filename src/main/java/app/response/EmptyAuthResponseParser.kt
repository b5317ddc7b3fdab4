/*
 * Parses no body: a success always yields null, while errors still go through AuthResponseParser.
 */
package app.response

import app.http.HttpResponse
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

class EmptyAuthResponseParser : AuthResponseParser() {
    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        return null
    }
}
