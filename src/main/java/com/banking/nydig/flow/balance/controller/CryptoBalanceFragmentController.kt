/*
 * Shows a crypto account balance in a widget and reacts to state changes published by a
 * CryptoBalanceStateManager. onCreateView takes the first crypto account id from the session. When
 * hosted by CryptoTradeController, it asks the interactor to fetch accounts, and the result
 * arrives later through the state manager's LiveData; otherwise it binds the session's cached
 * account at once. setStateManager assigns the lateinit interactor that the trade path uses and
 * registers the loading, account and error observers. Confirming the server-error dialog closes
 * the host activity.
 */
package com.banking.nydig.flow.balance.controller

import com.banking.nydig.flow.balance.interactor.CryptoBalanceInteractor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import cryptoaccount.CryptoAccountResponse
import com.banking.bankinglibrary.controller.BankingBaseFragment
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.core.ui.dialogs.MessageDialog
import com.banking.nydig.flow.balance.statemanager.CryptoBalanceStateManager
import com.banking.nydig.flow.base.controller.BaseController
import com.banking.nydig.flow.trade.controller.CryptoTradeController
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel
import app.errordialog.GenericErrorListener
import account.AccountSession
import theme.ButtonStyle
import com.banking.databinding.CryptoBalanceBinding
import injection.Injector

class CryptoBalanceFragmentController : BankingBaseFragment(), DialogPresenter, GenericErrorListener {
    private lateinit var binding: CryptoBalanceBinding

    private lateinit var stateManager: CryptoBalanceStateManager

    private lateinit var interactor: CryptoBalanceInteractor
    private lateinit var accountID: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Injector.inject(this)
        binding = CryptoBalanceBinding.inflate(inflater, container, false)
        // Falls back to an empty id when the user has no accounts, the list is null or the first
        // account has no id.
        accountID = AccountSession.getCryptoUser().accounts?.firstOrNull()?.id.orEmpty()
        if (activity is CryptoTradeController) {
            // The result is not returned here; it reaches showAccountDetails through the account
            // observer registered in setStateManager.
            interactor.fetchCryptoUserAccounts(accountID)
        } else {
            showAccountDetails(AccountSession.getCryptoUserAccount())
        }
        return binding.root
    }

    override fun onMessageAction(action: String) {
        // do nothing
    }

    override fun onDialogConfirmed(requestCode: Int) {
        // Other request codes, such as the info dialog's, are ignored.
        if (requestCode == BaseController.SERVER_ERROR_DIALOG_ID) activity?.finish()
    }

    fun setStateManager(cryptoBalanceStateManager: CryptoBalanceStateManager) {
        stateManager = cryptoBalanceStateManager
        // Throws if the state manager has no interactor set yet.
        interactor = stateManager.interactor!!
        stateManager.currentLoadingState.observe(this, Observer<Boolean> { isLoading ->
            if (isLoading) showLoading() else hideLoading()
        })
        stateManager.currentCryptoUserAccountResponseObserver.observe(this, Observer<CryptoAccountResponse> { response ->
            if (response is CryptoAccountResponse.Idle || response is CryptoAccountResponse.Error) return@Observer
            if (response is CryptoAccountResponse.Success) {
                val account = response.data
                showAccountDetails(account)
                hideLoading()
            }
        })
        // Only a true value acts, and only when the host activity is a BaseController.
        stateManager.errorStatus.observe(this) { isError ->
            if (isError)
                (activity as? BaseController)?.showGenericServerError()
        }
    }

    fun showAccountDetails(account: CryptoUserAccountResponseModel) {
        // Accounts are set on the widget before setUpWidget runs.
        bindAccount(account)
        binding.cryptoBalanceWidget.setUpWidget()
    }

    fun hideLoading() = binding.cryptoBalanceWidget.setLoading(false)

    override fun showInfoDialog(title: String, summary: String, buttonText: String) {
        MessageDialog.FACTORY.create(
            6000,
            this,
            IconDrawableType.INFO_ICON,
            summary = summary,
            title = title,
            primaryButtonText = buttonText,
            style = ButtonStyle.DEFAULT
        ).show(requireActivity().supportFragmentManager, "RoundedCornerDialog")
    }

    fun bindAccount(cryptoUserAccounts: CryptoUserAccountResponseModel) {
        binding.cryptoBalanceWidget.setCryptoUserAccounts(cryptoUserAccounts)
        binding.cryptoBalanceWidget.setupView(this)
    }

    fun showLoading() = binding.cryptoBalanceWidget.setLoading(true)

}
