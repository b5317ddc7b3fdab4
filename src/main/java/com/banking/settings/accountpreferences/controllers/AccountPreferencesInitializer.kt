package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.ViewModelProvider
import accountpreferences.bridge.AccountPreferencesBridge
import accountpreferences.loader.AccountPreferencesPresenterImpl
import accountpreferences.presenter.AccountPreferencesPresenter
import java.lang.ref.WeakReference

object AccountPreferencesInitializer {

    /**
     * initialize connects the view controller to the AccountPreferencesStateManager.
     *
     * The first time the state manager is used, this method also creates the loader, the
     * presenter and the bridge, links them together and starts loading.
     */
    @JvmStatic
    fun initialize(controller: AccountPreferencesController) {
        // A new factory is built on every call, but ViewModelProvider returns the instance already
        // stored for this controller. The factory only creates one the first time.
        val viewModelFactory: AccountPreferencesViewModelFactory = AccountPreferencesViewModelFactory()
        val viewModelProvider: ViewModelProvider? = ViewModelProvider(controller, viewModelFactory)

        var stateManager: AccountPreferencesStateManager? = viewModelProvider?.get(AccountPreferencesStateManager::class.java)

        // The loader is null only when the state manager is new. Later calls reuse the running
        // pipeline and only re-observe.
        if(stateManager?.loader == null){
            val presenter: AccountPreferencesPresenter? = AccountPreferencesPresenter()
            var loader: AccountPreferencesPresenterImpl? = AccountPreferencesPresenterImpl()
            var bridge: AccountPreferencesBridge? = AccountPreferencesBridge(controller)

            loader?.setPresenter(presenter)
            loader?.setBridge(bridge)
            stateManager?.loader = loader

            // The presenter holds the state manager weakly.
            presenter?.setController(WeakReference(stateManager))

            // Loading starts only after everything is linked, so its callbacks reach the state
            // manager.
            loader?.load()
        }

        stateManager?.let { controller.observeState(it) }
    }
}
