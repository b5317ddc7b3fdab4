package com.banking.nydig.flow.tradeconfirm.controller

import com.banking.AppComponent
import com.banking.nydig.flow.base.controller.BaseController
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Stands where Hilt would generate the base of CryptoTradeConfirmController: once a context is
 * available it sets the screen's router from the application's component.
 */
abstract class Hilt_CryptoTradeConfirmController : BaseController() {
    init {
        addOnContextAvailableListener {
            val app = (applicationContext as GeneratedComponentManager<*>).generatedComponent() as AppComponent
            (this as CryptoTradeConfirmController).router = app.router()
        }
    }
}
