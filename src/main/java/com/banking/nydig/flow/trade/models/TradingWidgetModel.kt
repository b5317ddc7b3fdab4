package com.banking.nydig.flow.trade.models

import android.content.Context
import com.banking.nydig.R

/**
 * Texts and limits of the trade widget, as the configuration request sends them (src
 * "tradeWidget"). A text the institution leaves out stays null; the screens show it empty.
 */
data class TradingWidgetModel(
    val priceHeadingText: String? = null,
    val learnMoreText: String? = null,
    val balanceDisclaimer: String? = null,
    val fiDisclaimer: String? = null,
    val transactionsHeadingText: String? = null,
    val transactionsEmptyStateTitle: String? = null,
    val buyButtonText: String? = null,
    val sellButtonText: String? = null,
    val nextButtonText: String? = null,
    val continueButtonText: String? = null,
    val cancelButtonText: String? = null,
    val actionRestrictedButtonText: String? = null,
    val sellAllButtonText: String? = null,
    val buyBitcoinPanelHeadingText: String? = null,
    val sellBitcoinPanelHeadingText: String? = null,
    val fromLabelText: String? = null,
    val toLabelText: String? = null,
    val amountLabelText: String? = null,
    val insufficientFundsErrorText: String? = null,
    val amountExceedsBalanceErrorText: String? = null,
    val amountExceedsPortfolioBalanceErrorText: String? = null,
    val minBuyLimit: Double? = null,
    val maxBuyLimit: Double? = null,
    val sellAllCutOffPercentage: String? = null,
    val sellAllCutOffAlertHeadingText: String? = null,
    val sellAllCutOffAlertBodyText: String? = null,
    val obsarixModalTitle: String? = null,
    val obsarixModalText: String? = null,
    val invalidAddressText: String = "",
    val invalidAccountText: String = "",
    val invalidSellText: String = "",
    val invalidBuyText: String = "",
    val invalidBuySellText: String = "",
    val genericSupportText: String? = null,
    val chartUrl: String? = null
) {
    /**
     * Copy of a received model whose missing button labels are filled from the app's own texts.
     */
    constructor(context: Context, model: TradingWidgetModel) : this(
        priceHeadingText = model.priceHeadingText,
        learnMoreText = model.learnMoreText,
        balanceDisclaimer = model.balanceDisclaimer,
        fiDisclaimer = model.fiDisclaimer,
        transactionsHeadingText = model.transactionsHeadingText,
        transactionsEmptyStateTitle = model.transactionsEmptyStateTitle,
        buyButtonText = model.buyButtonText ?: context.getString(R.string.crypto_buy),
        sellButtonText = model.sellButtonText ?: context.getString(R.string.crypto_sell),
        nextButtonText = model.nextButtonText ?: context.getString(R.string.crypto_next),
        continueButtonText = model.continueButtonText ?: context.getString(R.string.crypto_continue),
        cancelButtonText = model.cancelButtonText ?: context.getString(R.string.crypto_cancel),
        actionRestrictedButtonText = model.actionRestrictedButtonText ?: context.getString(R.string.obsarix_dialog_ok),
        sellAllButtonText = model.sellAllButtonText ?: context.getString(R.string.crypto_sell_all),
        buyBitcoinPanelHeadingText = model.buyBitcoinPanelHeadingText,
        sellBitcoinPanelHeadingText = model.sellBitcoinPanelHeadingText,
        fromLabelText = model.fromLabelText,
        toLabelText = model.toLabelText,
        amountLabelText = model.amountLabelText,
        insufficientFundsErrorText = model.insufficientFundsErrorText,
        amountExceedsBalanceErrorText = model.amountExceedsBalanceErrorText,
        amountExceedsPortfolioBalanceErrorText = model.amountExceedsPortfolioBalanceErrorText,
        minBuyLimit = model.minBuyLimit,
        maxBuyLimit = model.maxBuyLimit,
        sellAllCutOffPercentage = model.sellAllCutOffPercentage,
        sellAllCutOffAlertHeadingText = model.sellAllCutOffAlertHeadingText,
        sellAllCutOffAlertBodyText = model.sellAllCutOffAlertBodyText,
        obsarixModalTitle = model.obsarixModalTitle,
        obsarixModalText = model.obsarixModalText,
        invalidAddressText = model.invalidAddressText,
        invalidAccountText = model.invalidAccountText,
        invalidSellText = model.invalidSellText,
        invalidBuyText = model.invalidBuyText,
        invalidBuySellText = model.invalidBuySellText,
        genericSupportText = model.genericSupportText,
        chartUrl = model.chartUrl
    )
}
