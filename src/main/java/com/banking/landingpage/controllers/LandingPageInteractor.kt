package com.banking.landingpage.controllers

import ui.callback.ControllerListener
import java.lang.ref.WeakReference

/**
 * Serves the landing page; it holds its controller weakly so a retained interactor never keeps the
 * screen alive.
 */
class LandingPageInteractor {

    private var controller: WeakReference<ControllerListener>? = null

    fun attach(controller: ControllerListener) {
        this.controller = WeakReference(controller)
    }
}
