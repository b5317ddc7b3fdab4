package com.banking.accounts.controllers

import androidx.lifecycle.ViewModelProvider

import com.banking.home.controllers.HomePageController
import com.banking.home.controllers.setAccountStateManager
import com.banking.home.controllers.setAccountsListener

import presenters.AccountsPresenter
import presenters.AccountsPresenterContract
import accounts.presenter.AccountsView

object AccountsStateAttacher {

    @JvmStatic
    fun attachAccounts(homePageController: HomePageController) {
        // 1 - set up the state manager
        val accountsViewModelFactory = AccountsStateManagerFactory()
        // The provider keeps one manager per owner, so repeat calls return the same instance with
        // its presenter.
        val accountsStateManager = ViewModelProvider(homePageController, accountsViewModelFactory)[AccountsStateManager::class.java]

        var presenter: AccountsPresenterContract?

        if (accountsStateManager.presenter == null) {

            // 2 - set up presenter
            val accountsPresenterVM = accounts.presenter.AccountsPresenter()
            presenter = AccountsPresenter(homePageController)
            presenter.attachView(accountsPresenterVM)

            // Once the presenter is stored, later calls skip this wiring, so the view and listener
            // are attached only once.
            accountsStateManager.presenter = presenter
            accountsPresenterVM.controller = accountsStateManager

            // 3 - Set up state sourcing
            homePageController.setAccountsListener(presenter)
        }

        // 4 - provide the state manager here as the source of view model state on the accounts page
        homePageController.setAccountStateManager(accountsStateManager)
    }
}
