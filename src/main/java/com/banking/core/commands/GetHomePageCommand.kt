package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.HomePageResponseModel
import logging.Logger

/**
 * Get home page command is used to fetch home page details
 *
 * This repository command is responsible for getting the home page details
 * and returns the HomePageResponseModel as response model in onSuccess
 */

class GetHomePageCommand(
    private var context: Context,
    private var queryParameter: Map<String, String>,
    private var getHomePageCommandListener: HomePageListener
) : RepositoryCommand<HomePageResponseModel>(getHomePageCommandListener, context) {

    /**
     * Exactly one of these is called per execution, from onSuccess or onFailure.
     */
    interface HomePageListener: CommandListener{
        fun onHomePageError(errorResponse: ErrorResponse)
        fun onHomePageReceived(model: HomePageResponseModel?)
    }

    /**
     * Executes the command triggered through repository to make an API call.
     */

    override fun onExecute() {
        Logger.instance.log("Executing the get home page api")
        // The map is non-null, but any missing key sends null. The values go in this order:
        // channel, filter, pageType.
        repository.getHomePageConfig(queryParameter["channel"], queryParameter["filter"], queryParameter["pageType"]).enqueue(this)
    }

    /**
     * Returns the HomePageResponseModel data to the listener
     *
     */
    override fun onSuccess(model: HomePageResponseModel?) {
        Logger.instance.log("Home Page Response!")
        // model may be null and is forwarded without checks.
        getHomePageCommandListener.onHomePageReceived(model)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("HomePage Error response received! : ${errorResponse.message}")
        getHomePageCommandListener.onHomePageError(errorResponse)
    }

    companion object {
    }
}
