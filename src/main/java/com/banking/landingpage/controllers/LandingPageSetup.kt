/*
 * Attaches a new interactor to the controller, gives it to a new presenter stored on the
 * controller, and registers the controller as the view's click listener.
 */
package com.banking.landingpage.controllers

class LandingPageSetup {

    companion object {
        fun configure(controller: LandingPageController) {
            val interactor = LandingPageInteractor()
            interactor.attach(controller)

            val presenter = LandingPagePresenter(controller)
            presenter.setInteractor(interactor)
            controller.presenter = presenter
            controller.binding.landingPageView.setListener(controller)
        }
    }
}
