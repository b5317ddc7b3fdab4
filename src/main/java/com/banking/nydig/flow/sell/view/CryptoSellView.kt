/*
 * Inflates the sell screen layout and wires its widgets to a CryptoSellActions observer. Text
 * comes from the trading widget configuration read from AccountSession on first use, with null
 * entries shown as empty strings. setupLabels is meant to run once after construction to set
 * labels, styles and click handlers; the caller then drives the other methods to show the chosen
 * account, the amount error, the progress widget and the button states. Button clicks do no work
 * here and only forward to the observer.
 */
package com.banking.nydig.flow.sell.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.flow.sell.controller.CryptoSellActions
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.network.models.response.CheckingAccountsModel
import account.AccountSession
import theme.ButtonStyle
import com.banking.core.ui.widgets.LinkClickListener
import com.banking.core.ui.widgets.LinkUtils
import app.util.AccountMasker
import com.banking.databinding.CryptoSellBinding
import com.banking.databinding.ToolbarLayoutBinding

class CryptoSellView(
    private val context: Context,
    private val listener: LinkClickListener,
    private val controllerViewObserver: CryptoSellActions,
    layoutInflater: LayoutInflater
) {

    private var viewBinding: CryptoSellBinding = CryptoSellBinding.inflate(layoutInflater)
    /**
     * Fetched lazily, so AccountSession is first read when setupLabels or getTradeWidgetConfigs
     * runs, not at construction.
     */
    private val tradeWidgetConfigsModel: TradingWidgetModel by lazy { AccountSession.getTradingWidget() }

    fun getAmountInput(): EditText = viewBinding.etAmountInput
    fun getToolbarLayout(): ToolbarLayoutBinding = viewBinding.toolbarLayout
    fun getRootView(): View = viewBinding.root
    fun getBalanceContainer(): View = viewBinding.balanceContainer
    fun getTradeWidgetConfigs() : TradingWidgetModel = tradeWidgetConfigsModel

    fun setupLabels() {
        viewBinding.toolbarLayout.title.text = tradeWidgetConfigsModel.sellBitcoinPanelHeadingText ?: ""
        viewBinding.nextButton.setStyler(ButtonStyle.primary)
        viewBinding.nextButton.enable()
        viewBinding.nextButton.text = tradeWidgetConfigsModel.nextButtonText ?: ""
        viewBinding.sellAllButton.setStyler(ButtonStyle.primary)
        viewBinding.sellAllButton.text = tradeWidgetConfigsModel.sellAllButtonText ?: ""
        viewBinding.toLabel.text = tradeWidgetConfigsModel.toLabelText ?: ""
        viewBinding.amountLabel.text = tradeWidgetConfigsModel.amountLabelText ?: ""
        // Tapping anywhere in the amount row focuses the input and opens the soft keyboard.
        viewBinding.amountContainer.setOnClickListener {
            focusAmountInput(viewBinding, it)
        }
        viewBinding.disclosure.text = tradeWidgetConfigsModel.balanceDisclaimer ?: ""
        LinkUtils.setupLinks(
            viewBinding.disclosure,
            listener
        )
        // Cancel routes to onSelectAccountClick, Next to onSellClick and Sell All to
        // refreshTransactionRequest on the observer.
        viewBinding.cancelButton.setOnClickListener { onCancelClick(it) }
        viewBinding.nextButton.setOnClickListener { onNextClick(it) }
        viewBinding.sellAllButton.setOnClickListener { onSellAllClick(it) }
    }

    fun showCheckingAccount(checkingAccount: CheckingAccountsModel) {
        viewBinding.accountName.text = AccountMasker.maskAccountLabel(
            checkingAccount.accountName,
            checkingAccount.accountNumber
        )

        // The balance is turned into a string and passed to the shared currency formatter.
        viewBinding.accountBalance.text = Utils.formatCurrency(checkingAccount.availableBalance.toString())
    }

    fun showAmountError() {
        viewBinding.amountError.visibility = View.VISIBLE
        viewBinding.amountError.text = tradeWidgetConfigsModel.amountExceedsPortfolioBalanceErrorText ?: ""
    }

    fun hideAmountError() {
        // INVISIBLE rather than GONE keeps the error row's space, so the layout does not shift
        // when the error toggles.
        viewBinding.amountError.visibility = View.INVISIBLE
    }

    private fun focusAmountInput(binding: CryptoSellBinding, view: View) {
        binding.etAmountInput.requestFocus()
        Utils.showSoftKeyboard(binding.etAmountInput)
    }

    private fun onCancelClick(view: View) {
        controllerViewObserver.onSelectAccountClick()
    }

    private fun onNextClick(view: View) {
       controllerViewObserver.onSellClick()
    }

    private fun onSellAllClick(view: View) {
        controllerViewObserver.refreshTransactionRequest()
    }

    /**
     * true enables the Next button and false disables it; setupLabels enables it by default.
     */
    fun setNextButtonEnabled(boolean: Boolean) {
        if (boolean)
            viewBinding.nextButton.enable()
        else
            viewBinding.nextButton.disable()
    }

    fun setSellAllEnabled(boolean: Boolean) {
        if (boolean)
            viewBinding.sellAllButton.enable()
        else
            viewBinding.sellAllButton.disable()
    }

    /**
     * The progress indicator is the embedded trade widget; hiding it uses GONE, so it gives up its
     * space, unlike the amount error.
     */
    fun setProgressVisible(boolean: Boolean) {
        if (boolean)
            viewBinding.tradeWidget.root.visibility = View.VISIBLE
        else
            viewBinding.tradeWidget.root.visibility = View.GONE
    }
}
