package com.banking.landingpage.controllers

import ui.callback.ActionListener

/**
 * Presents the landing page for its controller (the view's action listener) with the interactor
 * that serves it.
 */
class LandingPagePresenter(private val controller: ActionListener) : PagedFragment {

    var interactor: LandingPageInteractor? = null
        private set

    override fun setInteractor(interactor: LandingPageInteractor) {
        this.interactor = interactor
    }
}
