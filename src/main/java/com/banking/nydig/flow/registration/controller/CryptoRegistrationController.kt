/*
 * Activity that runs crypto registration from LiveData published by a
 * CryptoRegistrationStateManager. onCreate inflates the layout and sets up the toolbar and widget,
 * then initializes and starts the interactor, which initStateManager must already have taken from
 * the state manager. A loading value shows the spinner, and a widget model rebinds the widget and
 * the title. Eligibility and create-user results either reveal the content after a fixed delay or
 * open a dialog. Each dialog carries a numeric ID that comes back through onActionResult, where it
 * decides whether the screen closes or routes onward.
 */
package com.banking.nydig.flow.registration.controller

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.registration.models.CreateCryptoUserResponse
import com.banking.nydig.flow.registration.models.RegistrationWidgetModel
import com.banking.nydig.flow.registration.models.UserEligibilityResponse
import com.banking.nydig.flow.registration.statemanager.CryptoRegistrationStateManager
import com.banking.nydig.network.models.RoundedCornerDialogContents
import contract.CryptoRegistrationView
import com.banking.databinding.RegistrationActivityBinding
import injection.Injector
import interactor.RegistrationInteractor
import javax.inject.Inject
import routing.RouterInterface
import account.AccountSession

class CryptoRegistrationController : Hilt_CryptoRegistrationController(), CryptoRegistrationView {

    private lateinit var activityBinding: RegistrationActivityBinding

    @Inject
    internal lateinit var stateManager: CryptoRegistrationStateManager

    /**
     * Not injected: it is assigned only in initStateManager from the state manager's callbacks, so
     * reading it before that call throws.
     */
    internal lateinit var interactor: RegistrationInteractor

    @Inject
    internal lateinit var routerInterface:  RouterInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
        activityBinding = RegistrationActivityBinding.inflate(layoutInflater)
        showContentView(activityBinding.root, true)
        setupToolbar(activityBinding.toolbarLayout)
        setUpWidget()
        interactor.initialize()
        interactor.start()
    }

    override fun finish() {
        // Only the loading and widget-model observers are detached here. The eligibility and
        // create-user observers stay until the lifecycle owner is destroyed.
        stateManager.getCurrentLoadingState().removeObservers(this)
        stateManager.getCurrentWidgetModel().removeObservers(this)
        super.finish()
    }

    override fun showErrorDialog(
        title: String,
        summary: String,
        buttonText: String,
    ) {
        // ID 2000 identifies this dialog when its result comes back through onActionResult.
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                2000,
                title = title,
                descriptionText = summary,
                primaryButtonText = buttonText,
            )
        )
    }

    fun initStateManager(stateManager: CryptoRegistrationStateManager) {
        this.stateManager = stateManager
        // The !! throws if the state manager has no callbacks. The interactor is whatever object
        // the state manager holds as its callbacks.
        interactor = stateManager.callbacks!!
        // Observers are tied to this activity's lifecycle, so updates arrive only while it is
        // started, and each handler runs on the main thread.
        stateManager.getCurrentLoadingState().observe(this, ::onLoadingChanged)
        stateManager.getCurrentWidgetModel().observe(this, ::onWidgetModelChanged)
        stateManager.getCurrentUserEligibilityResponse().observe(this, ::onEligibilityChanged)
        stateManager.getCurrentCreateCryptoUserResponse().observe(this, ::onCreateUserResponse)
    }

    private fun onLoadingChanged(loading: Boolean) {
        // Only true acts here. The loading view is hidden by showContentDelayed from the
        // eligibility and create-user handlers, never by a false value.
        when (loading) {
            true -> showLoading()
            else -> Unit
        }
    }

    private fun showLoading() {
        activityBinding.dynamicLoadingViewLayout.root.visibility = View.VISIBLE
        activityBinding.widget.visibility = View.GONE
        activityBinding.dynamicLoadingViewLayout.dynamicLoadingView.startLoading()
    }

    private fun showContent() {
        activityBinding.dynamicLoadingViewLayout.dynamicLoadingView.stopLoading()
        activityBinding.dynamicLoadingViewLayout.root.visibility = View.GONE
        activityBinding.widget.visibility = View.VISIBLE
    }

    override fun setUpWidget() {
        activityBinding.widget.setUpView(this)
    }

    override fun onRetry() {
        interactor.retry()
    }

    override fun onActionResult(actionResult: Int) {
        // 3000 is the not-eligible dialog, 4000 the user-created dialog
        when (actionResult) {
            // Server errors and the not-eligible dialog close the screen, and 4000 routes onward.
            // Any other ID, such as 5000 from the create-user failure dialog, matches no branch
            // and does nothing.
            SERVER_ERROR_DIALOG_ID,
            3000,
            -> finish()
            4000,
            -> navigateAway()
        }
    }

    private fun onWidgetModelChanged(model: RegistrationWidgetModel?) {
        // A null model is ignored, leaving the current widget and toolbar title unchanged.
        model?.let {
            bindWidget(it)
            setToolbarTitle(model.title)
        }
    }

    private fun onCreateUserResponse(response: CreateCryptoUserResponse) {
        when (response) {
            is CreateCryptoUserResponse.NotInitialized -> Unit
            is CreateCryptoUserResponse.ServerError -> {
                showServerError()
            }
            is CreateCryptoUserResponse.CryptoUserCreated -> {
                // The content appears 2000 ms after this call, while the success dialog opens at
                // once over the loading view.
                showContentDelayed()
                showCreateUserSuccess(response.title, response.subtext, response.buttonText)
            }
            is CreateCryptoUserResponse.CryptoUserNotCreated -> {
                showContentDelayed()
                showCreateUserFailure(response.title, response.subtext, response.buttonText)
            }
        }
    }

    private fun onEligibilityChanged(response: UserEligibilityResponse) {
        when (response) {
            is UserEligibilityResponse.NotInitialized -> Unit
            is UserEligibilityResponse.ServerError -> showServerError()
            is UserEligibilityResponse.UserIsEligible -> showContentDelayed()
            is UserEligibilityResponse.UserIsNotEligible -> {
                showUnableToTradeDialog(
                    title = getString(R.string.obsarix_unable_to_trade_bitcoin_title),
                    summary = AccountSession.getFeatureConfigs().disallowedStateText ?: "",
                    buttonText = getString(R.string.obsarix_dialog_ok),
                )
            }
        }
    }

    private fun showContentDelayed() {
        // Posts to the main looper so the view switch runs on the UI thread. For example, a result
        // arriving at t ms shows the widget at t + 2000 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            showContent()
        }, DELAY_MILLIS)
    }

    private fun bindWidget(model: RegistrationWidgetModel) {
        activityBinding.widget.bindWidgetModel(model)
    }

    override fun showUnableToTradeDialog(
        title: String,
        summary: String,
        buttonText: String,
    ) {
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                3000,
                iconType = IconDrawableType.ALERT_ICON,
                title = title,
                descriptionText = summary,
                primaryButtonText = buttonText,
            )
        )
    }

    override fun showCreateUserFailure(
        title: String,
        subtext: String,
        buttonText: String,
    ) {
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                5000,
                iconType = IconDrawableType.ALERT_ICON,
                title = title,
                descriptionText = subtext,
                primaryButtonText = buttonText,
            )
        )
    }

    override fun showCreateUserSuccess(
        title: String,
        subtext: String,
        buttonText: String,
    ) {
        showRoundedCornerDialog(
            RoundedCornerDialogContents(
                4000,
                iconType = IconDrawableType.SUCCESS_ICON,
                title = title,
                descriptionText = subtext,
                primaryButtonText = buttonText,
            )
        )
    }

    override fun navigateAway() {
        // Hands off to the router, then finishes this activity so it leaves the task.
        routerInterface.navigate(activity = this, invokeIdle = false)
        finish()
    }

    override fun showServerError() {
        super.showGenericServerError()
    }

    companion object {
        /**
         * Delay in milliseconds before the loading view gives way to the content after a result.
         */
        private const val DELAY_MILLIS = 2000L
    }
}
