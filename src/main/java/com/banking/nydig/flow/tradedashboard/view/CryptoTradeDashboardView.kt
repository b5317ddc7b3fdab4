/*
 * Renders the crypto trade dashboard: a price with trend coloring, a lookback spinner, buy, sell,
 * chart and refresh buttons, linked disclaimers and an unavailable-pricing alert. Clicks and
 * spinner selections go to a TradeDashboardControllerListener, and link taps arrive through
 * handleAction. setupViewListener must be called before any interaction. setUpWidget must run
 * before the buttons and spinner are built, because both rely on lateinit fields that throw if
 * read while unset. Price data and the alert are pushed in from outside through showPriceData and
 * showPricingUnavailable.
 */
package com.banking.nydig.flow.tradedashboard.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.core.widget.NestedScrollView
import adapter.CryptoHistoricalLookbackAdapter
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.flow.tradedashboard.controller.TradeDashboardControllerListener
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.banking.obsarix.network.models.response.trading.CryptoHistoricalDataResponseModel
import androidx.core.content.ContextCompat
import com.banking.databinding.CryptoTradeDashboardBinding
import app.common.models.ErrorMessageModel
import app.util.FormatUtils.formatCurrency
import links.LinkClickListener
import links.LinkUtils
import logging.Logger
import account.AccountSession
import theme.ButtonStyle

internal class CryptoTradeDashboardView : NestedScrollView, LinkClickListener {

    private lateinit var tradingWidgetModel: TradingWidgetModel
    /**
     * Read only when a click or selection happens, so setupViewListener must assign it before the
     * spinner first reports a selection, which a Spinner can do on its own once its adapter is
     * set.
     */
    private lateinit var controllerListener: TradeDashboardControllerListener
    private lateinit var adapter: CryptoHistoricalLookbackAdapter


    /**
     * Inflated in the property initializer, so every constructor gets the layout attached as a
     * child of this view.
     */
    private val viewBinding: CryptoTradeDashboardBinding =
        CryptoTradeDashboardBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private val onRefreshClick = OnClickListener {
        controllerListener.refresh()
    }

    private val onBuyClick = OnClickListener {
        controllerListener.buy()
    }

    private val onChartClick = OnClickListener {
        controllerListener.openChart()
    }
    private val onSellClick = OnClickListener {
        controllerListener.sell()
    }

    /**
     * Picks color and icon by comparing currentPrice with oldPrice: 105 against 100 gives the
     * green positive trend, and 95 against 100 the red negative one. Equal prices give black text
     * with the icon hidden but still taking space.
     */
    fun showPriceData(cryptoHistoricalData: CryptoHistoricalDataResponseModel) {
        viewBinding.apply {
            currentPrice.visibility = View.VISIBLE
            currentPrice.text =
                cryptoHistoricalData.currentPrice.toString().formatCurrency()
            // The percentage is shown as received, with only a percent sign appended.
            variationText.text = "${cryptoHistoricalData.variationPercentage}%"
            trendImage.visibility = View.VISIBLE
            if (cryptoHistoricalData.currentPrice > cryptoHistoricalData.oldPrice) {
                variationText.setTextColor(ContextCompat.getColor(getContext(),R.color.indicator_bar_ok))
                trendImage.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_possitive_trend))
            } else if (cryptoHistoricalData.currentPrice < cryptoHistoricalData.oldPrice) {
                variationText.setTextColor(ContextCompat.getColor(getContext(),R.color.error_text))
                trendImage.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_negative_trend))
            } else {
                variationText.setTextColor(ContextCompat.getColor(getContext(),android.R.color.black))
                trendImage.visibility = View.INVISIBLE
            }
        }
    }

    fun bindDetailsButton() {
        viewBinding.refreshButton.setOnClickListener(onRefreshClick)
    }

    override fun getRootView(): View {
        return viewBinding.root
    }

    fun setupHistorySpinner() {
        val spinner = viewBinding.historyList
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Passes the adapter's item at the chosen position, so the adapter's order decides
                // which lookback each row means.
                controllerListener.selectLookback(adapter.getItem(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        // Built from tradingWidgetModel, so setUpWidget must have assigned it first.
        adapter = CryptoHistoricalLookbackAdapter(context, tradingWidgetModel)
        spinner.adapter = adapter
    }

    fun setupBuyButton() {
        viewBinding.buyButton.apply {
            text = tradingWidgetModel.buyButtonText
            setStyler(ButtonStyle.PRIMARY)
            setOnClickListener(onBuyClick)
        }
    }

    fun setupChartButton() {
        viewBinding.chartButton.setOnClickListener(onChartClick)
    }

    fun setupSellButton() {
        viewBinding.sellButton.apply {
            text = tradingWidgetModel.sellButtonText
            setStyler(ButtonStyle.PRIMARY)
            setOnClickListener(onSellClick)
        }
    }

    fun showPricingUnavailable() {
        viewBinding.alertView.visibility = View.VISIBLE
        viewBinding.alertView.showMessage(
            ErrorMessageModel(
                R.drawable.ic_alert_yellow,
                AccountSession.getFeatureConfigs().pricingDataUnavilableText,
                R.color.alert_icon_message_view_background
            )
        )
        viewBinding.alertView.setVerticalDividerColor(R.color.alert_color)
        // GONE removes these from the layout entirely, unlike the INVISIBLE used for an unchanged
        // price.
        viewBinding.historyList.visibility = View.GONE
        viewBinding.variationText.visibility = View.GONE
        viewBinding.trendImage.visibility = View.GONE
    }

    override fun handleAction(action: String) {
        try {
            // Any action containing tel: anywhere is opened with ACTION_VIEW so the system picks a
            // handler; every other action goes to the in-app web view under the URL extra.
            if (action.contains("tel:")) {
                this.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action)))
            } else {
                // Go to web view
                val intent = Intent(this.context, NydigWebViewController::class.java)
                intent.putExtra("URL", action)
                this.context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Failures starting either activity are logged rather than thrown.
            Logger.error(e, "There was an error parsing hyperlinks. Action is not an URL")
        }
    }

    fun setUpWidget(tradingWidgetModel: TradingWidgetModel) {
        // Assigned before the setup calls below, which read it.
        this.tradingWidgetModel = tradingWidgetModel
        viewBinding.priceHeading.text = tradingWidgetModel.priceHeadingText
        viewBinding.learnMoreText.setText(tradingWidgetModel.learnMoreText)
        LinkUtils.setupLinks(viewBinding.learnMoreText, this)
        // A null disclaimer becomes empty text rather than leaving the layout's default.
        viewBinding.balanceDisclaimer.text = tradingWidgetModel.balanceDisclaimer ?: ""
        LinkUtils.setupLinks(viewBinding.balanceDisclaimer, this)
        viewBinding.fiDisclaimer.text = tradingWidgetModel.fiDisclaimer ?: ""
        LinkUtils.setupLinks(viewBinding.fiDisclaimer, this)
        bindDetailsButton()
        setupSellButton()
        setupBuyButton()
        setupChartButton()
        setupHistorySpinner()
    }

    fun setupViewListener(listener: TradeDashboardControllerListener) {
        controllerListener = listener
    }

}
