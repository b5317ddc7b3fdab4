package com.banking.home.controllers

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.session.AppSession
import com.banking.accounts.controllers.AccountsStateManager
import com.banking.accounts.controllers.AccountsStateManagerFactory
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.core.models.response.ActionModel
import com.banking.home.ui.HomePageToolbar.ToolbarItem
import models.ActionLinkModel
import models.FavoriteIconModel
import presentation.HomePagePresenterImpl
import presenters.AccountsPresenterContract

/*
 * The home page's native widgets (accounts widget, account cards, toolbar) as HomePageController
 * handles them: the selection functions and the state attachers call these.
 */

/** Opens the card's account, matched in the session's account list by its id. */
fun HomePageController.onAccountCardSelected(accountCard: AccountCardModel?) {
    val accountId = accountCard?.accountFeatureCardModel?.id ?: return
    AppSession.getInstance().getDataContainer<AccountDetailsDataContainer>(AccountDetailsDataContainer::class.java.name)
        ?.sortedList?.firstOrNull { it.acctIdentifier == accountId }
        ?.let { onAccountSelected(it) }
}

fun HomePageController.onActionLinkSelected(actionLink: ActionLinkModel) {
    onCardActionUtility(actionLink)
}

fun HomePageController.onAccountWidgetUtilityCardSelected(widgetUtilityCard: ActionModel) {
    onCardActionUtility(ActionLinkModel(widgetUtilityCard, null))
}

/** Toggles the account's favourite mark on the card at once and saves it on the server. */
fun HomePageController.onFavoriteIconSelected(favoriteIcon: FavoriteIconModel) {
    val accountId = favoriteIcon.preferenceId ?: return
    favoriteIcon.isFavorite = !favoriteIcon.isFavorite
    val accountsStateManager = ViewModelProvider(this, AccountsStateManagerFactory())[AccountsStateManager::class.java]
    accountsStateManager.updateFavorite(accountId, favoriteIcon.isFavorite)
    accountsStateManager.presenter?.updateFavorite(accountId, favoriteIcon.isFavorite)
}

fun HomePageController.onToolbarItemSelected(toolbarItem: ToolbarItem) {
    when (toolbarItem) {
        ToolbarItem.LOGOUT -> showLogoutDialog()
        ToolbarItem.MESSAGES -> startActivity(Intent(this, MessagesActivity::class.java))
        ToolbarItem.SETTINGS -> startActivity(Intent(this, SettingsActivity::class.java))
    }
}

/** A configured toolbar action: one of the toolbar's own items by its mobileId, else a card action. */
fun HomePageController.onToolbarItemSelected(action: ActionModel) {
    val item = ToolbarItem.values().firstOrNull { it.name.equals(action.mobileId, ignoreCase = true) }
    if (item != null) onToolbarItemSelected(item) else onCardActionUtility(ActionLinkModel(action, null))
}

/** Starts loading the home page configuration (its header). */
fun HomePageController.setInteractor(interactor: HomePagePresenterImpl) {
    interactor.loadHomePage()
}

/** The home page configuration's toolbar actions replace the default toolbar; a failure is reported. */
fun HomePageController.setStateManager(stateManager: HomePageStateManager) {
    stateManager.getHeaderLiveData().observe(this) { header ->
        header?.let { toolbar.setupToolbar(it, ToolbarActionSelectionFunction(this)::invoke) }
    }
    stateManager.getErrorLiveData().observe(this) { error -> error.message?.let { showSnackbar(it) } }
}

/** Loads the accounts (the presenter also refreshes the session's account list). */
fun HomePageController.setAccountsListener(accountsListener: AccountsPresenterContract) {
    accountsListener.loadAccounts(false)
}

/**
 * The accounts widget follows the accounts state: loading, the accounts, a message instead of
 * accounts, the RegDD text, the utility card, an error.
 */
fun HomePageController.setAccountStateManager(accountsStateManager: AccountsStateManager) {
    val widget = binding?.accountsWidget ?: return
    accountsStateManager._currentLoadingState.observe(this) { loading ->
        if (loading == true) widget.showLoading() else widget.hideLoading()
    }
    accountsStateManager._currentAccountsViewModel.observe(this) { model ->
        model?.accountsResponse?.let {
            widget.bindAccounts(it, AccountCardSelectionFunction(this)::invoke, ActionLinkSelectionFunction(this)::invoke,
                FavoriteIconSelectionFunction(this)::invoke)
        }
    }
    accountsStateManager._currentAccountsMessageModel.observe(this) { message -> message?.let { widget.showMessage(it) } }
    accountsStateManager._currentAccountsRegDDTextModel.observe(this) { model ->
        model?.regDdModel?.let { widget.showRegDdCard(it) }
    }
    accountsStateManager._currentAccountsWidgetUtilityModel.observe(this) { model ->
        model?.utilityCard?.let { widget.showUtilityCard(it, AppWidgetUtilityCardSelectionFunction(this)::invoke) }
    }
    accountsStateManager._currentErrorResponseModel.observe(this) { error -> error?.let { widget.showError(it) } }
}
