/*
 * Builds each crypto screen's dependencies by hand. The state manager comes from a
 * ViewModelProvider scoped to the activity or fragment, so it outlives configuration changes. An
 * interactor, navigator or callbacks object is attached to it only when it has none yet. Activity
 * controllers then get the router from the Hilt application component and are handed the state
 * manager last. The transactions list differs: it builds a new presenter and interactor on every
 * call and keeps neither in the state manager.
 */
package injection

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.banking.AppComponent
import com.banking.nydig.flow.balance.controller.CryptoBalanceFragmentController
import com.banking.nydig.flow.balance.interactor.CryptoBalanceInteractor
import com.banking.nydig.flow.balance.statemanager.CryptoBalanceStateManager
import com.banking.nydig.flow.balance.statemanager.CryptoBalanceStateManagerFactory
import com.banking.nydig.flow.buy.statemanager.CryptoBuyStateManager
import com.banking.nydig.flow.buy.statemanager.CryptoBuyStateManagerFactory
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.registration.statemanager.CryptoRegistrationStateManager
import com.banking.nydig.flow.registration.statemanager.CryptoRegistrationStateManagerFactory
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.sell.statemanager.CryptoSellStateManager
import com.banking.nydig.flow.sell.statemanager.CryptoSellStateManagerFactory
import com.banking.nydig.flow.trade.controller.CryptoTradeController
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import com.banking.nydig.flow.transactiondetail.statemanager.CryptoTransactionDetailStateManager
import com.banking.nydig.flow.transactions.controller.CryptoTransactionsFragmentController
import com.banking.obsarix.flow.buy.controller.CryptoBuyController
import app.trading.accounts.TradeAccountsController
import dagger.hilt.internal.GeneratedComponentManager
import interactor.CryptoTransactionsInteractor
import interactor.RegistrationInteractor
import interactors.TransactionDetailInteractor
import routing.RouterInterface
import statemanager.CryptoTransactionsStateManager
import trade.CryptoSellInteractor
import tradeinteractor.CryptoTradeInteractor
import tradestate.CryptoTradeStateManager
import transactions.TransactionsPresenter

/**
 * Wires each crypto screen where Hilt would: its state manager (kept across configuration
 * changes), the interactor that feeds that state, and the app's router. A state manager that
 * already has its interactor keeps it.
 */
object Injector {

    /**
     * Assumes the application is a Hilt generated component manager whose component is
     * AppComponent; otherwise either cast throws ClassCastException.
     */
    private fun router(activity: Activity): RouterInterface =
        ((activity.applicationContext as GeneratedComponentManager<*>).generatedComponent() as AppComponent).router()

    @JvmStatic
    fun inject(controller: CryptoTradeController) {
        val stateManager = ViewModelProvider(controller)[CryptoTradeStateManager::class.java]
        // After a rotation the provider returns the same state manager, and this check keeps the
        // interactor already attached to it instead of creating a second one.
        if (stateManager.interactor == null) {
            stateManager.interactor = CryptoTradeInteractor(controller, stateManager)
        }
        controller.routerInterface = router(controller)
        // Runs after both the interactor and the router are set.
        controller.observeStateManager(stateManager)
    }

    @JvmStatic
    fun inject(controller: CryptoRegistrationController) {
        // The factory is used only when no state manager is stored yet for this controller; later
        // calls return the stored one and ignore the factory.
        val stateManager = ViewModelProvider(controller, CryptoRegistrationStateManagerFactory())[CryptoRegistrationStateManager::class.java]
        if (stateManager.callbacks == null) {
            stateManager.callbacks = RegistrationInteractor(controller, stateManager)
        }
        controller.routerInterface = router(controller)
        controller.initStateManager(stateManager)
    }

    @JvmStatic
    fun inject(controller: CryptoTransactionDetailController) {
        val stateManager = ViewModelProvider(controller)[CryptoTransactionDetailStateManager::class.java]
        if (stateManager.listener == null) {
            stateManager.listener = TransactionDetailInteractor(controller, stateManager)
        }
        controller.router = router(controller)
        controller.bindStateManager(stateManager)
    }

    @JvmStatic
    fun inject(controller: CryptoBuyController) {
        val stateManager = ViewModelProvider(controller, CryptoBuyStateManagerFactory())[CryptoBuyStateManager::class.java]
        if (stateManager.navigator == null) {
            // Here the navigator is a TradeAccountsController whose presenter is the state manager
            // itself, not an interactor built from the controller.
            stateManager.navigator = TradeAccountsController().also { it.presenter = stateManager }
        }
        // The double bang holds because the branch above assigns the navigator whenever it was
        // null.
        controller.interactor = stateManager.navigator!!
        controller.routerInterface = router(controller)
        controller.observeStateManager(stateManager)
    }

    @JvmStatic
    fun inject(controller: CryptoSellController) {
        val stateManager = ViewModelProvider(controller, CryptoSellStateManagerFactory())[CryptoSellStateManager::class.java]
        if (stateManager.navigator == null) {
            stateManager.navigator = CryptoSellInteractor(controller, stateManager)
        }
        controller.routerInterface = router(controller)
        controller.observeStateManager(stateManager)
    }

    @JvmStatic
    fun inject(fragment: CryptoBalanceFragmentController) {
        val stateManager = ViewModelProvider(fragment, CryptoBalanceStateManagerFactory())[CryptoBalanceStateManager::class.java]
        if (stateManager.interactor == null) {
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // this inject must run after attachment.
            stateManager.interactor = CryptoBalanceInteractor(fragment.requireContext(), stateManager)
        }
        // No router is set on this fragment.
        fragment.setStateManager(stateManager)
    }

    @JvmStatic
    fun inject(fragment: CryptoTransactionsFragmentController) {
        val stateManager = ViewModelProvider(fragment)[CryptoTransactionsStateManager::class.java]
        // The presenter is linked to the fragment as its view and to the state manager. It is new
        // on each call, so a recreated fragment gets a fresh presenter and interactor.
        val presenter = TransactionsPresenter()
        presenter.attachView(fragment)
        presenter.attachStateManager(stateManager)
        fragment.setStateManager(stateManager)
        fragment.setInteractor(CryptoTransactionsInteractor(fragment.requireContext(), presenter))
    }
}
