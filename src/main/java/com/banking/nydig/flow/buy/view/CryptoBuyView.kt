/*
 * Inflates the crypto buy layout, fills its labels from the trading widget configs held by
 * AccountSession, and gives a controller methods to show an account, errors, button state and
 * progress. bindView sets the texts and wires clicks to CryptoBuyActions: the close button calls
 * onSelectAccountClick and the next button calls submitBuy. hideErrors resets all four error
 * views, and each show method reveals one of them. Some texts come from the cached
 * tradeWidgetConfigsModel, while the limits and the insufficient funds text are read from
 * AccountSession again on each call.
 */
package com.banking.nydig.flow.buy.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.R
import com.banking.obsarix.flow.buy.controller.CryptoBuyActions
import com.banking.nydig.network.models.response.CheckingAccountsModel

import account.AccountSession

import app.common.models.ErrorMessageModel

import theme.ButtonStyle

import links.LinkClickListener
import links.LinkUtils


import app.util.AccountMasker
import app.util.FormatUtils.formatCurrency

import com.banking.databinding.CryptoBuyBinding
import com.banking.databinding.ToolbarLayoutBinding

class CryptoBuyView(
    private val context: Context,
    private val listener: LinkClickListener,
    private val controllerViewObserver: CryptoBuyActions,
    layoutInflater: LayoutInflater
) {
    private var viewBinding = CryptoBuyBinding.inflate(layoutInflater)
    val root: View
        get() = viewBinding.root
    val balanceContainer: View
        get() = viewBinding.balanceContainer
    val amountInput: EditText
        get() = viewBinding.etAmountInput
    /**
     * This value is cached on first use. showInsufficientFundsError reads
     * AccountSession.getTradingWidget() again on each call instead.
     */
    private val tradeWidgetConfigsModel by lazy { AccountSession.getTradingWidget() }
    fun getToolbarLayout(): ToolbarLayoutBinding = viewBinding.toolbarLayout
    /**
     * The minimum, maximum and balance errors become INVISIBLE, so they keep their layout space;
     * the insufficient funds error becomes GONE, so it collapses.
     */
    fun hideErrors() = viewBinding.run {
        minimumError.visibility = View.INVISIBLE
        maximumError.visibility = View.INVISIBLE
        amountExceedsBalanceError.visibility = View.INVISIBLE
        insufficientFundsError.visibility = View.GONE
    }

    fun showCheckingAccount(checkingAccount: CheckingAccountsModel) = viewBinding.run {
        accountName.text = AccountMasker.maskAccountLabel(checkingAccount.accountName, checkingAccount.accountNumber)
        // The label is masked from the account name and number, and the balance is passed to
        // Utils.formatCurrency as its string form.
        availableBalance.text = Utils.formatCurrency(checkingAccount.availableBalance.toString())
    }

    fun showInsufficientFundsError() = viewBinding.run {
        insufficientFundsError.visibility = View.VISIBLE
        insufficientFundsError.showMessage(
            ErrorMessageModel(
                R.drawable.error_icon,
                AccountSession.getTradingWidget().insufficientFundsErrorText,
                R.color.error_icon_message_view_background
            )
        )
    }

    fun showAmountExceedsBalanceError(): Unit = viewBinding.run {
        amountExceedsBalanceError.visibility = View.VISIBLE
        val errorText = tradeWidgetConfigsModel.amountExceedsBalanceErrorText
        // A null config text leaves the error visible but empty.
        amountExceedsBalanceError.text = errorText ?: ""
    }

    fun showMaximumError() = viewBinding.run {
        maximumError.visibility = View.VISIBLE
        // A null maximum limit is formatted as 0.0 inside the message; showMinimumError handles a
        // null minimum the same way.
        maximumError.text = context.getString(R.string.maximum_error_text, Utils.formatCurrency((AccountSession.getTradingWidget().maxBuyLimit ?: 0.0).toString()))
    }

    fun showMinimumError() = viewBinding.run {
        minimumError.visibility = View.VISIBLE
        minimumError.text = context.getString(R.string.minimum_error_text, Utils.formatCurrency((AccountSession.getTradingWidget().minBuyLimit ?: 0.0).toString()))
    }

    fun bindView(): Unit = viewBinding.run {
        toolbarLayout.heading.text = tradeWidgetConfigsModel.buyBitcoinPanelHeadingText ?: ""

        nextButton.setStyler(ButtonStyle.PRIMARY)
        // The button stays disabled until setNextButtonLoading(true) is called.
        nextButton.disable()
        val nextButtonText = tradeWidgetConfigsModel.nextButtonText
        nextButton.text = nextButtonText ?: ""

        fromLabel.text = tradeWidgetConfigsModel.fromLabelText ?: ""
        amountLabel.text = tradeWidgetConfigsModel.amountLabelText ?: ""

        // Tapping the account selector only focuses the amount field and opens the keyboard.
        accountSelector.setOnClickListener {
            etAmountInput.requestFocus()
            Utils.showSoftKeyboard(etAmountInput)
        }

        // A null limit leaves its side empty: with a minimum of 10.0 and no maximum, the text is
        // the formatted 10.0 followed by " - ".
        val min = AccountSession.getTradingWidget().minBuyLimit?.let { it.toString().formatCurrency() }
        val max = AccountSession.getTradingWidget().maxBuyLimit?.let { it.toString().formatCurrency() }
        buyLimitRange.text = "${min.orEmpty()} - ${max.orEmpty()}"

        disclosure.text = tradeWidgetConfigsModel.balanceDisclaimer ?: ""

        // The links are set up after the disclaimer text is assigned, so they apply to that text.
        LinkUtils.setupLinks(disclosure, listener)

        closeButton.setOnClickListener { controllerViewObserver.onSelectAccountClick() }
        nextButton.setOnClickListener { controllerViewObserver.submitBuy() }
    }

    /**
     * true enables the next button and false disables it; no spinner is shown here.
     */
    fun setNextButtonLoading(isLoading: Boolean) {
        if (isLoading) {
            viewBinding.nextButton.enable()
        } else {
            viewBinding.nextButton.disable()
        }
    }

    fun setProgressVisible(isVisible: Boolean) {
        // GONE hides the progress overlay without reserving its space.
        viewBinding.progressLayout.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
