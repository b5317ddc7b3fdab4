/*
 * Base class for the JSON authentication parsers. It holds one Moshi adapter that subclasses use
 * to read authentication bodies, and it sends each error container built here through AuthMapper.
 */
package app.response

import accounts.notifications.AuthMapper
import app.http.HttpResponse
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.authentication.APXAuthenticationJsonAdapter
import com.squareup.moshi.Moshi

abstract class AuthResponseParser : ErrorResponseParser() {

    val authenticationAdapter =
        APXAuthenticationJsonAdapter(Moshi.Builder().build())

    /**
     * The container built by ErrorResponseParser is passed to AuthMapper.mapErrorCode, and that
     * same instance is returned.
     */
    override fun parseError(response: HttpResponse): ErrorDataContainer {
        val dataContainer = super.parseError(response)
        AuthMapper.mapErrorCode(dataContainer)
        return dataContainer
    }
}
