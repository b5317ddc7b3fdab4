/*
 * Signals whether feature configs loaded; success carries no data, as the configs go to
 * AccountSession.
 */
package obsarix.trading

import com.banking.core.models.response.ErrorResponse

interface ObsarixFeatureConfigListener {

    fun onFeatureConfigSuccess()

    fun onFeatureConfigFailure(response: ErrorResponse)
}
