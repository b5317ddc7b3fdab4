/*
 * Callbacks a registration flow calls on its screen: widget setup, action results, the
 * ineligibility and user-creation outcome messages, leaving the screen, and a server error.
 */
package contract

import listeners.RegistrationControllerListener

/**
 * The registration screen as its steps drive it.
 */
interface CryptoRegistrationView : RegistrationControllerListener {
    fun setUpWidget()
    fun onActionResult(actionResult: Int)
    fun showUnableToTradeDialog(title: String, summary: String, buttonText: String)
    fun showCreateUserFailure(title: String, subtext: String, buttonText: String)
    fun showCreateUserSuccess(title: String, subtext: String, buttonText: String)
    fun navigateAway()
    fun showServerError()
}
