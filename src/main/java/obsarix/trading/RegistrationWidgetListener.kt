/*
 * Signals the registration widget load result; on success the widget has already been stored in
 * AccountSession.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse

interface RegistrationWidgetListener {

    fun onRegistrationWidgetSuccess()

    fun onGetRegistrationWidgetConfigurationFailure(response: ErrorResponse)
}
