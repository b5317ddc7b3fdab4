/*
 * Builds and runs MeltaTec network commands that fetch a score or initialize, using the ids held
 * by MeltaTecManager. When MeltaTec is disabled, both entry points report it through the
 * listener's onError instead of sending anything. initialize also pauses or resumes the SDK to
 * match TIN mode before deciding whether to send.
 */
package meltatec

import accounts.notifications.AppIdentity
import android.content.Context
import app.session.AppSession
import com.banking.bankinglibrary.meltatec.MeltaTecAction
import com.banking.bankinglibrary.meltatec.MeltaTecContext
import com.banking.bankinglibrary.epoxylogin.BiometricUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.MeltaTecCommand
import com.banking.core.models.request.BioCatchRequestBody
import com.banking.core.models.response.ErrorResponse

object MeltaTecCommands {

    fun fetchScore(
        context: Context,
        scoreTag: String,
        listener: MeltaTecCommand.NetworkCommandListener
    ) {
        // In TIN mode no score is requested, and the listener gets the same error as when MeltaTec
        // is disabled.
        if (!Utils.isMeltaTecEnabled() || AppSession.instance.isTinModeEnabled) {
            notifyDisabled(listener)
            return
        }
        val body = createRequestBody(scoreTag)
        val command = MeltaTecCommand(context, MeltaTecAction.GET_SCORE.actionName, body, listener)
        command.execute()
    }

    fun initialize(context: Context, listener: MeltaTecCommand.NetworkCommandListener) {
        // Unlike the TIN case below, a disabled feature leaves the SDK state unchanged.
        if (!Utils.isMeltaTecEnabled()) {
            notifyDisabled(listener)
            return
        }
        if (AppSession.instance.isTinModeEnabled) {
            // pause acts only on a STARTED client and resume only on a PAUSED one, so repeated
            // calls change nothing further.
            MeltaTecManager.pause()
            notifyDisabled(listener)
        } else {
            MeltaTecManager.resume()
            val body = createRequestBody(MeltaTecContext.LOGIN.contextName)
            val command = MeltaTecCommand(context, MeltaTecAction.INIT.actionName, body, listener)
            command.execute()
        }
    }

    fun notifyDisabled(listener: MeltaTecCommand.NetworkCommandListener) {
        listener.onError(ErrorResponse(message = "MeltaTec is disabled"))
    }

    /**
     * The argument fills both context and eventTag; for example, initialize sends the LOGIN
     * context name in both fields.
     */
    fun createRequestBody(context: String): BioCatchRequestBody {
        val instance = MeltaTecManager
        val sessionId = instance.sessionId ?: ""
        val customerId = instance.customerId ?: ""
        return BioCatchRequestBody(
            sessionId = sessionId,
            customerId = customerId,
            context = context,
            eventTag = context,
            deviceKind = AppIdentity.getDeviceKind(),
            language = BiometricUtils.deviceLanguage,
            version = instance.version
        )
    }
}
