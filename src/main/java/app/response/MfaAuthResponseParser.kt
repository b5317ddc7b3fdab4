/*
 * Maps an authentication body to an MFA data container. For first-time OOB users, it also moves
 * the session's authorization token into a state handle extra parameter.
 */
package app.response

import accounts.notifications.AuthMapper
import app.http.HttpResponse
import com.auth0.android.jwt.JWT
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.utils.Utils
import app.session.AppSession

class MfaAuthResponseParser : AuthResponseParser() {

    override fun parseBody(response: HttpResponse): BaseDataContainer? {
        val authentication = authenticationAdapter.fromJson(String(response.body))
        val dataContainer = authentication?.let {
            AuthMapper.toMFADataContainer(it)
        }
        // Only a non-null container flagged isFirstTimeOOBUser triggers the swap; otherwise
        // extraParams are left as they are.
        if (dataContainer != null && dataContainer.isFirstTimeOOBUser) {
            // Replace the stored authorization token with the state handle claim it carries.
            val authorizationToken = AppSession.instance.extraParams
                .get(Utils.getStringResource(R.string.authorization_token))
            // The token is removed before its null check. It is therefore cleared even when none
            // was stored, and in that case no state handle is written.
            AppSession.instance.extraParams.remove(Utils.getStringResource(R.string.authorization_token))
            authorizationToken?.let {
                val jwt = JWT(it)
                AppSession.instance.extraParams.put(
                    Utils.getStringResource(R.string.intuit_ifs_statehandle),
                    jwt.getClaim("stateHandle").asString()
                )
            }
        }
        return dataContainer
    }
}
