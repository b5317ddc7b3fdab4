/*
 * Reads the body with the inherited authentication adapter and converts the result with
 * AuthMapper.toInitOOBDataContainer. If the adapter yields null, parseBody returns null and no
 * mapping runs.
 */
package app.response

import accounts.notifications.AuthMapper
import app.http.HttpResponse
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer

class AuthenticationResponseParser : AuthResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val authentication = authenticationAdapter.fromJson(String(response.body))
        return authentication?.let {
            AuthMapper.toInitOOBDataContainer(it)
        }
    }
}
