/*
 * Maps a Volley failure to an Apigee ErrorType, checking the exception class before any HTTP
 * status.
 */
package requests;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ErrorType;

/** The ErrorType of a failed Apigee call. */
final class ApigeeErrors {

    private ApigeeErrors() {
    }

    static ErrorType of(VolleyError error) {
        if (error instanceof TimeoutError) {
            return ErrorType.TIMEOUT_ERROR;
        }
        if (error instanceof NoConnectionError) {
            return ErrorType.SERVER_DOWN;
        }
        // Without a network response there is no status to read, so the error falls through to
        // GENERIC_ERROR.
        if (error.networkResponse != null) {
            int status = error.networkResponse.statusCode;
            if (status == 401) {
                return ErrorType.UNAUTHORIZED_ACCESS;
            }
            if (status == 403) {
                return ErrorType.FORBIDDEN_ACCESS;
            }
            // Any status from 500 up, such as 503, counts as server down, like a lost connection;
            // codes such as 404 become GENERIC_ERROR.
            if (status >= 500) {
                return ErrorType.SERVER_DOWN;
            }
        }
        return ErrorType.GENERIC_ERROR;
    }
}
