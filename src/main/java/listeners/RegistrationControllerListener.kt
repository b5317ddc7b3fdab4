package listeners

/**
 * What the registration widget asks of its screen: sign up, or show a prompt.
 */
interface RegistrationControllerListener {
    fun onRetry()
    fun showErrorDialog(title: String, summary: String, buttonText: String)
}
