/*
 * Loads the home page configuration and reports through the attached state listener: loading
 * first, then either a header model or the error. attachStateManager has to come before
 * loadHomePage, because with no listener every update is dropped without notice.
 */
package interactor

import android.content.Context
import com.banking.core.commands.GetHomePageCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.HomePageResponseModel
import com.banking.home.controllers.HomePageStateListener
import header.HomePageHeaderModel

/**
 * Fetches the home page configuration (GET /v1/epoxy/configurations for the mobile home page) and
 * hands its header to the state manager.
 */
class HomePageInteractor : GetHomePageCommand.HomePageListener {

    private var stateManager: HomePageStateListener? = null

    fun attachStateManager(stateManager: HomePageStateListener) {
        this.stateManager = stateManager
    }

    fun loadHomePage(context: Context) {
        stateManager?.showLoading()
        val query = mapOf("channel" to "MOBILE", "filter" to "PAGE", "pageType" to "HOME_PAGE")
        GetHomePageCommand(context, query, this).execute()
    }

    override fun onHomePageReceived(model: HomePageResponseModel?) {
        // The logo is always null here. A null model or null actions gives an empty action list.
        stateManager?.showHeaderModel(HomePageHeaderModel(null, model?.actions.orEmpty()))
    }

    override fun onHomePageError(errorResponse: ErrorResponse) {
        stateManager?.showError(errorResponse)
    }
}
