package adapter

import binding.ControllerBinding
import com.banking.cardhub.controllers.CardHubController
import interactors.CardHubInteractor

/**
 * Wires a CardHubController to its interactor: the controller is the interactor's context, the
 * binding's view is where the interactor reports (CardHubConfigurator.bindController).
 */
class ControllerAdapter(private val controller: CardHubController) {
    private var binding: ControllerBinding? = null

    fun setBinding(binding: ControllerBinding) {
        this.binding = binding
    }

    fun createInteractor(): CardHubInteractor =
        CardHubInteractor(controller, binding?.view ?: controller)
}
