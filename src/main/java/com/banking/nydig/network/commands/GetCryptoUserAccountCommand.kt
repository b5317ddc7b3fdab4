/*
 * Fetches the holdings of the crypto account accountID and reports them to a
 * GetCryptoUserAccountCommandListener. The request is queued with the command as callback, and the
 * reply, which may be null, or an ErrorResponse goes to the listener.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.commands.BaseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.net.ObsarixAPICommand
import com.banking.obsarix.network.models.response.trading.CryptoUserAccountResponseModel

/**
 * Reads the holdings of one crypto account.
 */
class GetCryptoUserAccountCommand(context: Context, listener: GetCryptoUserAccountCommandListener, private val accountID: String) :
    ObsarixAPICommand<CryptoUserAccountResponseModel>(listener, context) {

    override fun onExecute() {
        api.getCryptoUserAccounts(accountID).enqueue(this)
    }

    /**
     * The as? cast drops the result when the stored listener is of another type.
     */
    override fun onSuccess(responseData: CryptoUserAccountResponseModel?) {
        (listener as? GetCryptoUserAccountCommandListener)?.onGetCryptoUserAccountCommandSuccess(responseData)
    }

    override fun onFailure(error: ErrorResponse) {
        (listener as? GetCryptoUserAccountCommandListener)?.onGetCryptoUserAccountCommandFailure(error)
    }

    interface GetCryptoUserAccountCommandListener : BaseCommand.CommandListener {
        fun onGetCryptoUserAccountCommandSuccess(responseModel: CryptoUserAccountResponseModel?)

        fun onGetCryptoUserAccountCommandFailure(response: ErrorResponse)
    }
}
