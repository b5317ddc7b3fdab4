/*
 * Loads the Glia configuration with a single repository call that takes no arguments, then hands
 * either the nullable result or the ErrorResponse to the GliaConfigListener, which is exposed as
 * the overriding listener property.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.GliaConfig

class GetGliaConfigCommand(
    private val context: Context,
    override val listener: GliaConfigListener)
    : RepositoryCommand<GliaConfig>(listener, context) {

    interface GliaConfigListener: CommandListener {
        fun onGliaConfigReceived(config: GliaConfig?)

        fun onGliaConfigError(errorResponse: ErrorResponse)
    }

    override fun onExecute() {
        repository
            .getGliaConfig()
            .enqueue(this)
    }

    override fun onSuccess(config: GliaConfig?) {
        // A null config is passed on unchanged.
        listener.onGliaConfigReceived(config)
    }

    override fun onFailure(errorBody: ErrorResponse) {
        listener.onGliaConfigError(errorBody)
    }
}
