package com.banking.landingpage.controllers

/**
 * The landing page's presenter as its controller holds it.
 */
interface PagedFragment {
    fun setInteractor(interactor: LandingPageInteractor)
}
