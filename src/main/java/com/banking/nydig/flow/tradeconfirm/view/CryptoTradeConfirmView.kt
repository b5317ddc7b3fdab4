/*
 * Builds the trade confirm screen from its binding and keeps the confirm button's enabled state in
 * step with the quote. Loading and retry disable the button, and only a newly shown pending quote
 * enables it again. The controller drives the screen in order: bindTransactionSide sets the title,
 * showPendingTransaction fills in the quote, then updateCountdown and onCountdownFinished follow
 * the quote's lifetime. Button taps go straight to the TradeConfirmActions given at construction.
 */
package com.banking.nydig.flow.tradeconfirm.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.util.FormatUtils.formatBtc
import app.util.FormatUtils.formatCurrency
import com.banking.databinding.CryptoTradeConfirmBinding
import com.banking.databinding.ToolbarLayoutBinding
import com.banking.nydig.R
import com.banking.nydig.flow.tradeconfirm.controller.TradeConfirmActions
import com.banking.obsarix.network.models.response.CryptoTransactionPendingModel
import com.banking.obsarix.network.models.response.CryptoTransactionSide
import links.LinkClickListener
import theme.ButtonStyle

/**
 * The trade confirm screen: the quote with its countdown, confirm (executes the quote to the
 * requested account) and refresh (asks for a new quote).
 */
class CryptoTradeConfirmView(
    private val context: Context,
    private val actions: TradeConfirmActions,
    private val linkListener: LinkClickListener,
    layoutInflater: LayoutInflater
) {
    /**
     * Inflated without a parent; root is what the caller attaches, and toolbar exposes the
     * included toolbar layout.
     */
    private val binding = CryptoTradeConfirmBinding.inflate(layoutInflater)

    val root: View
        get() = binding.root

    val toolbar: ToolbarLayoutBinding
        get() = binding.toolbarLayout

    init {
        binding.confirmButton.apply {
            text = context.getString(R.string.crypto_confirm)
            setStyler(ButtonStyle.PRIMARY)
            setOnClickListener { actions.onViewAccount() }
        }
        binding.refreshButton.apply {
            text = context.getString(R.string.crypto_refresh_quote)
            setStyler(ButtonStyle.SECONDARY)
            setOnClickListener { actions.onConfirm() }
        }
    }

    fun bindTransactionSide(side: CryptoTransactionSide) {
        binding.toolbarLayout.title.setText(
            if (side == CryptoTransactionSide.SELL) R.string.crypto_sell_title else R.string.crypto_buy_title
        )
    }

    fun showContent() {
        binding.content.visibility = View.VISIBLE
    }

    fun showLoading(isLoading: Boolean) {
        binding.progressLayout.root.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Turning loading off does not enable confirm again; the button stays disabled until
        // showPendingTransaction runs.
        if (isLoading) binding.confirmButton.disable()
    }

    fun showPendingTransaction(pending: CryptoTransactionPendingModel, checkingAccountName: String) {
        binding.quantityText.text = pending.quantity.formatBtc()
        // Each amount is turned into a string before formatCurrency. The fee, subtotal and total
        // come from the quote's receipt, not from price times quantity.
        binding.priceText.text = context.getString(R.string.crypto_quote_price, pending.price.toString().formatCurrency())
        binding.accountText.text = context.getString(R.string.crypto_quote_account, checkingAccountName)
        binding.subtotalText.text = context.getString(R.string.crypto_subtotal, pending.receipt.subtotal.toString().formatCurrency())
        binding.feeText.text = context.getString(R.string.crypto_fee, pending.receipt.fee.toString().formatCurrency())
        binding.totalText.text = context.getString(R.string.crypto_total, pending.receipt.total.toString().formatCurrency())
        // The countdown starts from the quote's timeToLive, converted to Long to fit
        // updateCountdown; later values arrive only through further updateCountdown calls.
        updateCountdown(pending.timeToLive.toLong())
        binding.confirmButton.enable()
    }

    /**
     * While a retry is asked for, the quote can't be confirmed.
     */
    fun showRetry(showRetry: Boolean) {
        binding.retryText.visibility = if (showRetry) View.VISIBLE else View.GONE
        // As in showLoading, hiding the retry text leaves confirm disabled.
        if (showRetry) binding.confirmButton.disable()
    }

    fun updateCountdown(secondsUntilFinished: Long) {
        // The seconds go in as a format argument of crypto_quote_expires; onCountdownFinished
        // passes 0.
        binding.countdownText.text = context.getString(R.string.crypto_quote_expires, secondsUntilFinished)
    }

    /**
     * The quote has expired: only a refresh is left.
     */
    fun onCountdownFinished() {
        updateCountdown(0)
        showRetry(true)
    }
}
