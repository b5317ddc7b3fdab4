package com.banking.nydig.flow.transactiondetail.controller

import android.os.Bundle
import com.banking.nydig.flow.base.controller.BaseController
import com.banking.nydig.flow.transactiondetail.statemanager.CryptoTransactionDetailStateManager
import dagger.hilt.android.AndroidEntryPoint
import injection.Injector
import interactors.TransactionDetailInteractor
import routing.RouterInterface
import account.AccountSession
import views.CryptoTransactionDetailView
import javax.inject.Inject

/**
 * A [Controller] called to show the Receipt for a Crypto Transaction
 */
@AndroidEntryPoint(BaseController::class)
class CryptoTransactionDetailController : Hilt_CryptoTransactionDetailController(), TransactionDetailNavigator {

    /**
     * Stays null until bindStateManager runs.
     */
    private var stateManager: CryptoTransactionDetailStateManager? = null

    @Inject
    lateinit var router: RouterInterface
    private lateinit var view: CryptoTransactionDetailView
    /**
     * Assigned only in bindStateManager, and only when the state manager's listener is non-null.
     * It must be set before onCreate reaches processExtras.
     */
    private lateinit var interactor: TransactionDetailInteractor


    companion object


    @Suppress("DEPRECATION")
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.inject(this)
        // The view must exist before setContentView, setupToolbar and initView, which all read
        // from it.
        view = CryptoTransactionDetailView(this, this, layoutInflater)
        showContentView(view.getContentView(), true)
        setupToolbar(view.getToolbar())
        initView()
        val extras = intent.extras
        if (extras != null) {
            // Extras are processed only when the intent carries them.
            interactor.processExtras(extras)
        }
    }


    fun bindStateManager(stateManager: CryptoTransactionDetailStateManager) {
        this.stateManager = stateManager

        stateManager.listener?.let {
            interactor = it
        }
        // Null values are ignored. A true value shows loading both in the view and on the
        // controller.
        stateManager.loadingLiveData.observe(this) {
            if (it != null) {
                view.setLoading(it)
                if (it) {
                    showProgress()
                } else {
                    hideProgress()
                }
            }
        }
        // Only true shows the error; false does not hide it.
        stateManager.serverErrorLiveData.observe(this) {
            if (it != null) {
                if (it) {
                    showGenericServerError()
                }
            }
        }
        stateManager.transactionErrorLiveData.observe(this) {
            if (it != null) {
                if (it) {
                    // An empty message is shown when the session has no error text.
                    view.showError(AccountSession.getFeatureConfigs().loadTransactionErrorText ?: "")
                }
            }
        }
        stateManager.transactionDetailLiveData.observe(this) {
            if (it != null) {
                /* To decide whether to show the Void action button, a boolean arg may be passed with the intent
                 to this controller. When it is absent, void will not be allowed and a false value is used here */
                val transactionIsVoid = intent.extras?.getBoolean("TRANSACTION_IS_VOID", false)
                        ?: false
                view.bindTransaction(it, transactionIsVoid)
            }
        }
    }

    private fun initView() {
        setToolbarTitle(AccountSession.getFeatureConfigs().transactionReceiptsTitle)
        view.initViews()
    }

    /**
     * Handle a back press on this Controller. In this case, take the Controller off the
     * stack and navigate back to where we came from
     */
    override fun onBack() {
        // Back returns through the router's back stack, while close and the system back press
        // dismiss instead.
        router.goBack(this)
        finish()
    }

    /**
     * Handle an up press on this Controller. In this case, take the Controller off the
     * stack and navigate back to where we came from
     */
    override fun onClose() {
        router.dismiss(this, true, false)
        finish()
    }

    override fun onBackPressed() {
        // The system back press behaves like close, not like onBack.
        router.dismiss(this, true, false)
        finish()
    }
}
