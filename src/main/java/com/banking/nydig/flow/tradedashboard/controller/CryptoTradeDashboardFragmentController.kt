/*
 * Hosts the trade dashboard page: it builds the dashboard view, takes that view's user actions
 * through TradeDashboardControllerListener, and shows the price history the state manager
 * publishes. Loading runs through a CryptoHistoricalValueLoader held in the state manager, which
 * reports back into that same state manager. The fragment only observes the loading flag and the
 * response. Buy and sell open their own screens with the first crypto account's id, and the chart
 * opens in the in-app web view.
 */
package com.banking.nydig.flow.tradedashboard.controller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import account.AccountSession
import app.trading.crypto.CryptoHistoricalValueLoader
import com.banking.nydig.flow.base.controller.BaseController
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.tradedashboard.model.CryptoHistoricalValueResponse
import com.banking.nydig.flow.tradedashboard.statemanager.CryptoTradeDashboardStateManager
import com.banking.nydig.flow.tradedashboard.view.CryptoTradeDashboardView
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import com.banking.nydig.network.commands.GetCryptoHistoricalDataCommand.CryptoHistoricalDataLookbackEnum
import com.banking.obsarix.flow.buy.controller.CryptoBuyController
import obsarix.trading.CryptoTransactionPresenter

/**
 * The trade page of the trade screen: the bitcoin price over the chosen lookback period, and the
 * ways into buying and selling.
 */
class CryptoTradeDashboardFragmentController : Fragment(), TradeDashboardControllerListener {

    private lateinit var dashboardView: CryptoTradeDashboardView
    private lateinit var stateManager: CryptoTradeDashboardStateManager
    /**
     * Kept on the fragment, not in the state manager, so a recreated fragment starts again from
     * DAY while the loader survives.
     */
    private var lookback = CryptoHistoricalDataLookbackEnum.DAY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        stateManager = ViewModelProvider(this)[CryptoTradeDashboardStateManager::class.java]
        // The loader lives in the ViewModel-backed state manager, so it is created once and reused
        // after a configuration change instead of being built for each new view.
        if (stateManager.controller == null) {
            stateManager.controller = CryptoHistoricalValueLoader().also {
                it.repository = CryptoTransactionPresenter(requireContext().applicationContext)
                it.presenter = stateManager
            }
        }
        dashboardView = CryptoTradeDashboardView(requireContext())
        dashboardView.setupViewListener(this)
        dashboardView.setUpWidget(AccountSession.getTradingWidget())
        return dashboardView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Progress is shown on the hosting activity only when that activity is a BaseController;
        // otherwise the flag is ignored.
        stateManager.getLoading().observe(viewLifecycleOwner) { loading ->
            (activity as? BaseController)?.let { if (loading) it.showProgress() else it.hideProgress() }
        }
        // NotInitialized falls to else, so nothing is drawn until a first result arrives; NoValue
        // and Error look the same to the user.
        stateManager.currentCryptoHistoricalValueResponseObserver.observe(viewLifecycleOwner) { response ->
            when (response) {
                is CryptoHistoricalValueResponse.Success -> dashboardView.showPriceData(response.data)
                is CryptoHistoricalValueResponse.NoValue, is CryptoHistoricalValueResponse.Error -> dashboardView.showPricingUnavailable()
                else -> Unit
            }
        }
    }

    override fun refresh() {
        // Does nothing while no loader exists; the fetch uses the currently selected lookback.
        stateManager.controller?.fetchHistoricalData(lookback)
    }

    override fun selectLookback(lookback: CryptoHistoricalDataLookbackEnum) {
        // Stored before refresh so that the fetch uses the new period, for example WEEK instead of
        // DAY.
        this.lookback = lookback
        refresh()
    }

    override fun buy() {
        startActivity(tradeIntent(CryptoBuyController::class.java))
    }

    override fun sell() {
        startActivity(tradeIntent(CryptoSellController::class.java))
    }

    /**
     * The institution's price chart, when its configuration names one.
     */
    override fun openChart() {
        // Without a chartUrl the tap does nothing.
        AccountSession.getTradingWidget().chartUrl?.let {
            startActivity(Intent(requireContext(), NydigWebViewController::class.java).putExtra(NydigWebViewController.KEY_URL, it))
        }
    }

    /**
     * With no accounts or a null list, the extra is an empty string rather than absent.
     */
    private fun tradeIntent(screen: Class<*>): Intent =
        Intent(requireContext(), screen).putExtra(KEY_ACCOUNT_ID, AccountSession.getCryptoUser().accounts?.firstOrNull()?.id.orEmpty())

    companion object {
        // Key under which the buy and sell screens receive the account id.
        const val KEY_ACCOUNT_ID = "ACCOUNT_ID"
    }
}
