/*
 * A LinearLayout that inflates its own binding and hosts a tabbed pager for trading. Callers first
 * pass a widget model and a listener through setUpView, then call setUpViewPager, which reads that
 * model for the second tab title and links the tabs to the pager with a TabLayoutMediator. Links
 * clicked inside the view open either a dialer intent or an in-app web view.
 */
package com.banking.nydig.flow.trade.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.trade.CryptoTradeDialogListener
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.TradingWidgetModel
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.google.android.material.tabs.TabLayoutMediator
import com.banking.databinding.CryptoTradeViewBinding
import links.LinkClickListener
import logging.Logger
import pager.TradePagerAdapter

class CryptoTradeView : LinearLayout, LinkClickListener {

    /**
     * Each constructor inflates it with attachToParent true, so the layout's views become children
     * of this LinearLayout; every constructor has to do this because binding is lateinit.
     */
    private lateinit var binding: CryptoTradeViewBinding
    /**
     * Assigned only in setUpView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var controllerListener: CryptoTradeDialogListener
    var tradingWidgetModel: TradingWidgetModel? = null

    constructor(context: Context) : super(context) {
        binding = CryptoTradeViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = CryptoTradeViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = CryptoTradeViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Must run before setUpViewPager, which reads tradingWidgetModel for the transactions tab
     * title.
     */
    fun setUpView(tradingWidgetModel: TradingWidgetModel, controllerListener: CryptoTradeDialogListener) {
        this.tradingWidgetModel = tradingWidgetModel
        this.controllerListener = controllerListener
    }

    fun setUpViewPager(
        activity: AppCompatActivity,
        fragmentConstructors: List<() -> Fragment>
    ) {
        // The mediator below indexes this list by pager position: position 0 shows the trade label
        // and position 1 shows the model's transactions heading.
        val tabTitles = arrayListOf<String>(
            context.getString(R.string.trade_label),
            tradingWidgetModel?.transactionsHeadingText.toString()
        )

        val adapter = TradePagerAdapter(fragmentConstructors,activity)

        binding.viewPager.adapter = adapter

        // attach() builds the tabs from the adapter's item count and keeps tab selection and page
        // swipes in step with each other.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

    }

    override fun onLinkClick(action: String) {
        try {
            // This is a case-sensitive substring test anywhere in the string, so "tel:123" takes
            // the dialer path while "TEL:123" goes to the web view.
            if (action.contains("tel:", false)) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action)))
            } else {
                val intent = Intent(context, NydigWebViewController::class.java)
                intent.putExtra("URL", action)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any failure to start either activity, such as no app handling the intent, is logged
            // and swallowed, so the click has no effect.
            Logger.error(e, "There was an error parsing hyperlinks. Action is not an URL")
        }
    }
}
