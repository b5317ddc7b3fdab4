/*
 * Attaches a state manager scoped to the trade confirm controller, and builds its presenter chain
 * only on first creation.
 */
package tradeconfirm

import androidx.lifecycle.ViewModelProvider
import com.banking.nydig.flow.tradeconfirm.controller.CryptoTradeConfirmController
import com.banking.nydig.flow.tradeconfirm.statemanager.CryptoTradeConfirmStateManager
import app.crypto.trade.CryptoTradeFlowPresenter
import app.tradeconfirm.factory.TradeConfirmViewModelFactory
import app.crypto.confirm.TradeConfirmRouter
import obsarix.trading.CryptoTransactionPresenter
import java.lang.ref.WeakReference

object TradeConfirmLauncher {
   @JvmStatic
   fun attachStateManager(controller: CryptoTradeConfirmController) {
       val factory = TradeConfirmViewModelFactory()
       // ViewModelProvider returns the instance already stored for this controller and uses the
       // factory only when none exists.
       val manager = ViewModelProvider(controller, factory).get(
           CryptoTradeConfirmStateManager::class.java)
       // Wire up the presenter only once; the state manager survives configuration changes
       if (manager.presenter == null) {
           val router = TradeConfirmRouter()

           val presenter = CryptoTradeFlowPresenter()
           val transFactory = CryptoTransactionPresenter(controller)
           presenter.presenter = router
           presenter.repository = transFactory
           manager.presenter = presenter
           // The router keeps only a weak reference, so it does not hold the manager alive.
           router.setStateManager(WeakReference(manager))
       }
       // This runs on every call, so a recreated controller still gets the retained manager.
       controller.setStateManager(manager)
           }


}
