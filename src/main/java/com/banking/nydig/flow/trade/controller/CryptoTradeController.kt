/*
 * Runs the crypto trade screen as an activity that reacts to LiveData from a
 * CryptoTradeStateManager. The loads run as a chain, where each success starts the next request.
 * First the crypto user is fetched; on success the screen sets its title, adds the balance
 * fragment and requests widget configs. When those succeed it shows the trade widget and its view
 * pager, then requests user trade configs, whose eligibility failures appear as error dialogs.
 * Dialog callbacks, keyed by request code, either close the screen or navigate back.
 */
package com.banking.nydig.flow.trade.controller

import android.os.Bundle
import com.banking.databinding.CryptoTradeActivityBinding
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.balance.controller.CryptoBalanceFragmentController
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.banking.nydig.flow.tradedashboard.controller.CryptoTradeDashboardFragmentController
import com.banking.nydig.flow.transactions.controller.CryptoTransactionsFragmentController
import com.banking.nydig.network.models.RoundedCornerDialogContents
import app.trade.CryptoTradeDialogListener
import injection.Injector
import javax.inject.Inject
import routing.RouterInterface
import account.AccountSession
import tradeinteractor.CryptoTradeInteractor
import tradestate.CryptoTradeStateManager

/**
 * Implements CryptoTradeDialogListener so that results and dismissals from the rounded-corner
 * dialogs come back to onDialogResult and onDialogDismissed with the dialog's id as the request
 * code.
 */
class CryptoTradeController : Hilt_CryptoTradeController(), CryptoTradeDialogListener {
    /**
     * Assigned only in observeStateManager, so that method has to have run by the time onCreate
     * reaches interactor.initialize().
     */
    lateinit var interactor: CryptoTradeInteractor

    lateinit var activityBinding: CryptoTradeActivityBinding
    lateinit var stateManager: CryptoTradeStateManager
    lateinit var cryptoBalanceFragment: CryptoBalanceFragmentController

    @Inject lateinit var routerInterface: RouterInterface

    override fun getNavigationItem(): StaticNavigationItem {
        return StaticNavigationItem.OBSARIX
    }

    /**
     * 12367 is the id given to the speedbump dialog in showSpeedbumpDialog; a result from it
     * navigates back, and any other code is ignored.
     */
    override fun onDialogResult(requestCode: Int) {
        when (requestCode) {
            // Speedbump dialog
            12367 -> {
                onBackPressed()
            }
        }
    }

    /**
     * Only the server error, invalid address (7000) and invalid checking account (8000) dialogs
     * close the screen; dismissing the eligibility dialogs (9000, 10000, 11000) leaves it open.
     */
    override fun onDialogDismissed(requestCode: Int) {
        // Dialogs whose dismissal closes the screen
        when (requestCode) {
            SERVER_ERROR_DIALOG_ID -> finish()
            7000 -> finish()
            8000 -> finish()
        }
    }

    /**
     * Defaults to true, so the speedbump appears unless the launching intent passes false for this
     * extra.
     */
    val shouldShowSpeedbump: Boolean
        get() = intent.getBooleanExtra("should-show-speedbump", true)

    fun showSpeedbumpDialog() {
        // The dialog needs the intent flag, the feature config flag, and a non-null modal title
        // and text; if any is missing, nothing is shown.
        if (shouldShowSpeedbump && AccountSession.getFeatureConfigs().isObsarixSpeedbumpEnabled) {
            val tradingWidgetModel = AccountSession.getTradingWidget()
            if (tradingWidgetModel.obsarixModalTitle != null &&
                tradingWidgetModel.obsarixModalText != null
            ) {
                // The positional 12367 is the dialog id that onDialogResult matches on.
                val dialogContents = RoundedCornerDialogContents(
                    12367,
                    iconSize = R.dimen.speedbump_icon_size,
                    iconResource = R.drawable.ic_bitcoin,
                    title = tradingWidgetModel.obsarixModalTitle,
                    descriptionText = tradingWidgetModel.obsarixModalText,
                    primaryButtonText = tradingWidgetModel.continueButtonText
                        ?: getString(R.string.crypto_continue),
                    negativeButtonText = tradingWidgetModel.cancelButtonText
                        ?: getString(R.string.crypto_cancel)
                )
                showRoundedCornerDialog(dialogContents)
            }
        }
    }

    fun routeToUserDoesNotExist() {
        routerInterface.openCryptoOnboarding(this)
        finish()
    }

    fun showTradeWidget() {
        activityBinding.tradeWidget.tradingWidgetModel = AccountSession.getTradingWidget()
    }

    fun observeStateManager(cryptoTradeStateManager: CryptoTradeStateManager) {
        this.stateManager = cryptoTradeStateManager
        // The non-null assertion throws NullPointerException if the state manager has no
        // interactor.
        interactor = stateManager.interactor!!
        // Progress follows the loading flag: shown on true, hidden on false.
        stateManager.loading.observe(this) { isLoading ->
            if (isLoading) {
                showProgress()
                return@observe
            }
            hideProgress()
        }

        stateManager.serverError.observe(this) { hasServerError ->
            if (hasServerError) {
                showServerError()
            }
        }

        // A true value here starts the load chain by fetching the crypto user.
        stateManager.cryptoUserRequested.observe(this) { isCryptoUserRequested ->
            if (isCryptoUserRequested) {
                interactor.getCryptoCurrencyUser()
            }
        }

        // NotInitialized is the idle state, so it is skipped; a user who does not exist is sent to
        // onboarding and this screen closes.
        stateManager.cryptoCurrencyUserResponse.observe(this) { userResponse ->
            when (userResponse) {
                is CryptoCurrencyUserResponse.NotInitialized -> {}
                is CryptoCurrencyUserResponse.Success -> {
                    setScreenTitle("Trade Bitcoin")
                    addBalanceFragment()
                    // Step two of the chain, which runs only after the user fetch succeeds.
                    interactor.getTradeWidgetConfigs()
                }
                is CryptoCurrencyUserResponse.UserDoesNotExist -> {
                    routeToUserDoesNotExist()
                }
                is CryptoCurrencyUserResponse.ServerError -> {
                    showServerError()
                }
            }
        }

        stateManager.tradeWidgetConfigsResponse.observe(this) { widgetResponse ->
            when (widgetResponse) {
                is TradeWidgetConfigsResponse.NotInitialized -> {}
                is TradeWidgetConfigsResponse.Success -> {
                    showTradeWidget()
                    setupView()
                    // Step three, which runs only once the widget configs have loaded and the view
                    // is set up.
                    interactor.getUserTradeConfigs()
                }
                is TradeWidgetConfigsResponse.ServerError -> {
                    showServerError()
                }
            }
        }

        // Success needs no action; each failure maps to a dialog whose id decides, in
        // onDialogDismissed, whether dismissing it closes the screen.
        stateManager.userTradeConfigsResponse.observe(this) { userTradeConfigsResponse ->
            when (userTradeConfigsResponse) {
                is UserTradeConfigsResponse.NotInitialized -> {}
                is UserTradeConfigsResponse.Success -> {}
                is UserTradeConfigsResponse.ServerError -> {
                    showServerError()
                }
                is UserTradeConfigsResponse.InvalidAddress -> {
                    showErrorDialog(
                        dialogId = 7000,
                        message = AccountSession.getTradingWidget().invalidAddressText
                    )
                }
                is UserTradeConfigsResponse.InvalidCheckingAccount -> {
                    showErrorDialog(
                        dialogId = 8000,
                        message = AccountSession.getTradingWidget().invalidAccountText
                    )
                }
                is UserTradeConfigsResponse.IsNotSellEligible -> {
                    showErrorDialog(
                        dialogId = 9000,
                        message = AccountSession.getTradingWidget().invalidSellText
                    )
                }
                is UserTradeConfigsResponse.IsNotBuyEligible -> {
                    showErrorDialog(
                        dialogId = 10000,
                        message = AccountSession.getTradingWidget().invalidBuyText
                    )
                }
                is UserTradeConfigsResponse.IsNotBuyAndSellEligible -> {
                    showErrorDialog(
                        dialogId = 11000,
                        message = AccountSession.getTradingWidget().invalidBuySellText
                    )
                }
            }
        }

        // A true value shows the speedbump, still subject to the checks inside
        // showSpeedbumpDialog.
        stateManager.showSpeedbump.observe(this) { showSpeedbump ->
            if (showSpeedbump) {
                showSpeedbumpDialog()
            }
        }
    }

    /**
     * Removing the loading observers stops progress from being toggled while the screen closes.
     * stateManager must already be set here, or this throws UninitializedPropertyAccessException.
     */
    override fun finish() {
        stateManager.loading.removeObservers(this)
        super.finish()
    }

    fun addBalanceFragment() {
        // A new fragment is built on each Success emission, and replace ensures the container
        // holds only one.
        cryptoBalanceFragment = CryptoBalanceFragmentController()
        supportFragmentManager.beginTransaction()
            .replace(activityBinding.fragmentContainer.id, cryptoBalanceFragment)
            .commitAllowingStateLoss()
    }

    fun setupView() {
        activityBinding.tradeWidget.setUpView(AccountSession.getTradingWidget(), this)

        // Constructor references are passed so that the view pager creates the dashboard and
        // transactions fragments itself.
        val fragmentControllers = listOf(
            ::CryptoTradeDashboardFragmentController,
            ::CryptoTransactionsFragmentController
        )
        activityBinding.tradeWidget.setUpViewPager(this, fragmentControllers)
    }

    fun showErrorDialog(dialogId: Int, message: String) {
        // Every eligibility error shares the same title resource and button text; only the id and
        // message differ.
        val dialogContents = RoundedCornerDialogContents(
            descriptionText = message,
            title = getString(R.string.obsarix_unable_to_trade_bitcoin_title),
            dialogId = dialogId,
            primaryButtonText = AccountSession.getTradingWidget().actionRestrictedButtonText,
            iconType = IconDrawableType.ERROR_ICON
        )
        showRoundedCornerDialog(dialogContents)
    }

    fun showServerError() {
        super.showGenericServerError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before anything reads routerInterface.
        Injector.inject(this)
        activityBinding = CryptoTradeActivityBinding.inflate(layoutInflater)
        // The binding is inflated before setupToolbar, which needs its toolbarLayout.
        showContentView(activityBinding.root, true)
        setupToolbar(activityBinding.toolbarLayout)
        // Progress is shown before initialize, so the spinner stays until the loading LiveData
        // reports false.
        showProgress()
        interactor.initialize()
    }

    companion object
}
