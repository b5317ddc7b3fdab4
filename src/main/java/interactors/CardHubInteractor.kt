package interactors

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.banking.cardhub.CardHubConfigurator
import com.banking.cardhub.controllers.CardHubDetailController
import com.banking.cardhub.controllers.CardHubView

/**
 * Drives the CardHub screen: start() shows progress and asks CardHubConfigurator to launch the
 * OnDot card app with a fresh SSO session. When the card app is ready the progress goes away; an
 * error is shown on the screen; a screen the card app wants shown is opened in
 * CardHubDetailController (its parameters under "sdk_screen_param", as deliverFragment reads them).
 */
class CardHubInteractor(
    private val context: Context,
    private val view: CardHubView,
) : CardHubConfigurator.CardHubListener {

    fun start() {
        view.showProgress()
        CardHubConfigurator.setCardHubListener(this)
        CardHubConfigurator.launchWithSsoPayload(context)
    }

    override fun onReady() {
        view.hideProgress()
    }

    override fun onError(message: String) {
        view.hideProgress()
        view.showError(message)
    }

    override fun onFragmentAttached(fragment: Parcelable) {
        // Coming back from the detail screen must not close the hub.
        view.setSkipResumeCheck(true)
        val extras = Bundle().apply { putParcelable("sdk_screen_param", fragment) }
        context.startActivity(Intent(context, CardHubDetailController::class.java).putExtras(extras))
    }
}
