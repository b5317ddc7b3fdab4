/*
 * Turns accounts responses into view models and hands each one to the controller, acting as the
 * AccountsView implementation. The controller is lateinit, so it must be assigned before any
 * override runs, or the first access throws. showAccounts is the main path: it filters the
 * accounts, pushes them, records tracking, then calls showRegDDText and showUtilityCardView. Each
 * of those two helpers builds its own fresh view model from the unfiltered response. showMessage
 * builds a message view model instead and also ends with showUtilityCardView.
 */
package accounts.presenter

import com.banking.accounts.controllers.AccountsStateListener
import com.banking.accounts.models.AccountsMessageModel
import com.banking.accounts.models.AccountsMessageModel.AccountsMessageType
import com.banking.accounts.tracking.AccountsTracking
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger
import models.AccountsRegDdModel
import viewmodels.AccountsViewModel

class AccountsPresenter : AccountsView {

  /**
   * Receives every result. It must be set before onResume or any show call, since reading an
   * unassigned lateinit property throws UninitializedPropertyAccessException.
   */
  lateinit var controller: AccountsStateListener

  override fun onResume() {
    controller.showLoading()
  }

  override fun onPause() {
    controller.hideLoading()
  }

  override fun showError(errorResponse: ErrorResponse) {
    controller.showError(errorResponse)
  }

  override fun showAccounts(accountsResponseModel: AccountsResponseModel) {
    // Only the filtered model goes into this view model; the tracking calls and the two helpers
    // below still receive the full response.
    val accountsViewModel = AccountsViewModel().apply { setAccounts(filterVisibleAccounts(accountsResponseModel)) }
    controller.showAccounts(accountsViewModel)

    AccountsTracking.apply {
      recordAccounts(accountsResponseModel)
      recordFeatures(accountsResponseModel)
    }

    // These run after controller.showAccounts, so the RegDD text and the utility card arrive as
    // separate updates, each only when it has content.
    showRegDDText(accountsResponseModel)
    showUtilityCardView(accountsResponseModel)
  }

  override fun showMessage(accountsResponseModel: AccountsResponseModel) {
    val accountsViewModel = AccountsViewModel()
    val message: AccountsMessageModel
    // A null message or an unknown type string falls through every comparison to DEFAULT. Each
    // branch resolves the same label for the supported locale, which may be null.
    val messageType = accountsResponseModel.message?.type
    if (messageType == AccountsMessageType.NO_ACCOUNTS.type) {
      message = AccountsMessageModel(
        AccountsMessageType.NO_ACCOUNTS, accountsResponseModel.message?.label?.getStringForLocale(Utils.getSupportedLocale()), false
      )

    } else if (messageType == AccountsMessageType.HIDDEN_ACCOUNTS.type) {
      message = AccountsMessageModel(
        AccountsMessageType.HIDDEN_ACCOUNTS, accountsResponseModel.message?.label?.getStringForLocale(Utils.getSupportedLocale()), false
      )
    } else if (messageType == AccountsMessageType.ERROR.type) {
      message = AccountsMessageModel(
        AccountsMessageType.ERROR, accountsResponseModel.message?.label?.getStringForLocale(Utils.getSupportedLocale()), false
      )
    } else {
      message = AccountsMessageModel(
        AccountsMessageType.DEFAULT, accountsResponseModel.message?.label?.getStringForLocale(
          Utils.getSupportedLocale()
        ), false
      )
    }
    accountsViewModel.setMessage(message)

    // Written after setMessage so it lands on the stored message. The flag is true only when
    // utilities is non-null and non-empty; for example, an empty list gives false.
    accountsViewModel.getMessage()?.utilityCardVisible = accountsResponseModel.utilities?.isNotEmpty() == true

    controller.showAccountsMessage(accountsViewModel)
    // Runs for message responses too, so a utility card can appear alongside the message.
    showUtilityCardView(accountsResponseModel)
  }

    /**
     * An account is visible when summary or transferTo is true and the category is present and not
     * CROSS_USER_ACCOUNT. For example, summary=true with a null category gives false, and both
     * flags null gives false whatever the category.
     */
    fun isVisibleAccount(account: AccountFeatureCardModel): Boolean {
        return (account.details?.displayFlag?.summary == true || account.details?.displayFlag?.transferTo == true) &&
          account.details?.category.let { it != null && it != "CROSS_USER_ACCOUNT" }
    }

    fun filterVisibleAccounts(accountsResponseModel: AccountsResponseModel): AccountsResponseModel {
        // The filtered lists are assigned on the returned copy rather than on the argument.
        val filteredAccounts = accountsResponseModel.copy()
        // filter keeps the original order and yields a new list; an empty input stays empty.
        filteredAccounts.favorites = filteredAccounts.favorites.filter(::isVisibleAccount)
        filteredAccounts.otherAccounts =
          filteredAccounts.otherAccounts.filter(::isVisibleAccount)
        return filteredAccounts
    }

    fun showRegDDText(accountsResponseModel: AccountsResponseModel) {
        Logger.log("showRegDDText is called to display the RegDDText")
        val accountsViewModel = AccountsViewModel()
        accountsViewModel.setAccounts(accountsResponseModel)

        // regDDLabel or its locale string may be null; the check below treats null and empty text
        // alike and skips the controller call.
        val regDdText = accountsResponseModel.regDDLabel?.getStringForLocale(Utils.getSupportedLocale())
        // True once any utility exists and false when utilities is null or empty, so this flag
        // matches "has utilities".
        val isAccountUtilityVisible = accountsResponseModel.utilities?.isNotEmpty() == true
        val regDDModel = AccountsRegDdModel(regDdText, isAccountUtilityVisible)
        accountsViewModel.setRegDd(regDDModel)

        if (regDdText?.isNotEmpty() == true) {
            Logger.log("regDDText is not empty so displaying the RegDDText")
            controller.showRegDDText(accountsViewModel)
        } else {
            Logger.log("regDDText is empty so NOT displaying the RegDDText")
        }
    }


    fun showUtilityCardView(accountsResponseModel: AccountsResponseModel) {
        Logger.log("showUtilityCardView is called to display the Accounts Widget Utility")
        val accountsViewModel = AccountsViewModel()
        accountsViewModel.setAccounts(accountsResponseModel)

        // takeIf drops an empty list, so null and empty utilities both skip the block, and only
        // the first entry is ever used.
        accountsResponseModel.utilities?.takeIf {
            it.isNotEmpty()
        }?.let { utilityCardList ->
            val utilityCard = utilityCardList.first()
            val label = utilityCard.label?.getStringForLocale(Utils.getSupportedLocale())
            val url = utilityCard.url

            accountsViewModel.setUtility(utilityCard)
            // The card is pushed unless both url and label are null or empty; for example, a label
            // with no url is still shown.
            if (url.isNullOrEmpty() && label.isNullOrEmpty()) {
                Logger.log("Accounts Widget Utility is empty so NOT displaying the Accounts Widget Utility")
            } else {
                Logger.log("Accounts Widget Utility is not empty so displaying the Accounts Widget Utility")
                controller.showWidgetUtility(accountsViewModel)
            }
        }
    }

}
