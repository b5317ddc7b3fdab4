/*
 * Fetches the pre-login configuration for the fiid given at construction and reports either
 * outcome through PreLoginConfigListener, without logging.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.PreLoginConfig

class GetPreLoginConfigCommand(
    private val context: Context,
    private val fiid: String,
    override val listener: PreLoginConfigListener
) : RepositoryCommand<PreLoginConfig>(listener, context) {

    interface PreLoginConfigListener: CommandListener {
        fun onPreLoginConfigReceived(config: PreLoginConfig?)

        fun onPreLoginConfigError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        repository
            .getPreLoginConfig(fiid)
            .enqueue(this)
    }

    /**
     * A null config reaches the listener as null; nothing here turns it into an error callback.
     */
    override fun onSuccess(config: PreLoginConfig?) {
        listener.onPreLoginConfigReceived(config)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onPreLoginConfigError(errorResponse)
    }
}
