/*
 * Maps a JSON error body, read with Moshi, to an ErrorDataContainer. If parsing yields null, the
 * code and message stay null, but the status and error type are still set.
 */
package app.response

import app.http.HttpResponse
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.APXErrorJsonAdapter
import com.squareup.moshi.Moshi

abstract class ErrorResponseParser : BaseResponseHandler() {
    val errorAdapter =
        APXErrorJsonAdapter(Moshi.Builder().build())

    override fun parseError(response: HttpResponse): ErrorDataContainer {
        val apxError = errorAdapter.fromJson(String(response.body))
        val dataContainer = ErrorDataContainer().apply {
            errorCode = apxError?.code
            errorMessage = apxError?.message
            // Statuses 400 to 499, such as 404, are user errors; 500 or any other status gives
            // APP_ERROR.
            errorType = if (response.statusCode in 400..499) {
                "USER_ERROR"
            } else {
                "APP_ERROR"
            }
            httpStatusCode = response.statusCode
        }
        return dataContainer
    }
}
