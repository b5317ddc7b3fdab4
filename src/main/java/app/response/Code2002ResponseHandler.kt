/*
 * Reports a successful response as the code 2002; any other response gets the XmlResponseParser
 * result.
 */
package app.response

import app.http.HttpResponse

class Code2002ResponseHandler : XmlResponseParser() {

    override fun handleResponse(response: HttpResponse?): Int {
        if (isSuccessful(response)) return 2002
        return super.handleResponse(response)
    }
}
