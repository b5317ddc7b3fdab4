package binding

import com.banking.cardhub.controllers.CardHubView

/**
 * Holds the CardHub screen an interactor reports to (see adapter.ControllerAdapter).
 */
class ControllerBinding {
    lateinit var view: CardHubView
        private set

    fun bind(view: CardHubView) {
        this.view = view
    }
}
