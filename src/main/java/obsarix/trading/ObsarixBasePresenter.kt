package obsarix.trading

import android.content.Context
import android.content.ContextWrapper
import com.banking.core.commands.BaseNetworkCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.R
import com.banking.nydig.network.models.response.FeatureConfigsModel
import com.banking.obsarix.network.models.response.AgreementsModel
import account.AccountSession

/**
 * Base of the crypto presenters. A presenter is a Context (its caller's), so the commands it runs
 * and the widget models it builds can read the app's resources through it.
 */
abstract class ObsarixBasePresenter(val context: Context) : ContextWrapper(context) {

    /**
     * The failure reported when a reply arrives without the data it should carry.
     */
    fun defaultErrorResponse(): ErrorResponse {
        val message = getString(R.string.obsarix_server_error_summary)
        return ErrorResponse(BaseNetworkCommand.STATUS_ERROR, message, message)
    }

    /**
     * Keeps whether the institution offers crypto trading at all.
     */
    fun processFeatureConfigs(featureConfigs: FeatureConfigsModel) {
        AccountSession.setObsarixEnabled(featureConfigs.isObsarixEnabled == true)
    }

    /**
     * Keeps the agreement texts the registration links to.
     */
    fun processAgreements(agreements: AgreementsModel) {
        AccountSession.setAgreements(agreements)
    }
}
