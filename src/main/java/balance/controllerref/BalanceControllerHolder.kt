/*
 * Forwards balance events to a listener that it holds only weakly, so it never keeps that listener
 * alive. Once the listener is collected, every call does nothing.
 */
package balance.controllerref

import com.banking.nydig.flow.balance.controller.CryptoBalanceListener
import cryptoaccount.CryptoAccountResponse
import java.lang.ref.WeakReference

class BalanceControllerHolder {
        /**
         * Because this is lateinit, any call before setControllerRef throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var controller: WeakReference<CryptoBalanceListener>

        fun handleCryptoUserAccount(cryptoUserAccountResponse: CryptoAccountResponse) {
            controller.get()?.onAccountResponse(cryptoUserAccountResponse)
        }
        fun refreshBalance(){
            controller.get()?.showLoading()
        }
        fun setControllerRef(controller: WeakReference<CryptoBalanceListener>) {
            this.controller = controller
        }
        fun dismissBalance() {
            controller.get()?.hideLoading()
        }

        fun retryBalance() {
            controller.get()?.showError()
        }
    }
