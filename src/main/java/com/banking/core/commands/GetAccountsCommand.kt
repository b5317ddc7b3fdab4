/*
 * Fetches the account list and caches the result under a five-minute policy, keyed by cacheKey
 * from the base command. execute chooses the base overload from refreshCache, onExecute chooses
 * the plain or no-cache repository call from addNoCacheHeader, and onSuccess stores the model
 * before notifying the listener. Callers can query the cache or reset its refreshed flag through
 * the helper methods.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse
import logging.Logger

class GetAccountsCommand(private var context: Context,
                         private var crossUserAccounts: String,
                         private var refreshCache: Boolean,
                         private var addNoCacheHeader: Boolean,
                         private var getAccountsCommandListener: GetAccountsListener
                         )
    : RepositoryCommand<AccountsResponseModel>(getAccountsCommandListener, context) {

    private val trueValue = "true"

    override val cachePolicy: CachePolicy
        get() = CachePolicy.FIVE_MINUTES

    /**
     * Only asks whether an entry exists under the key; unlike isCacheAvailable, it passes no
     * policy.
     */
    val hasCachedAccounts: Boolean get() = cacheManager.containsKey(cacheKey)

    fun isCacheAvailable(): Boolean {
        return cacheManager.isRefreshed(cachePolicy, cacheKey)
    }

     fun invalidateCache() {
         cacheManager.markNotRefreshed(cacheKey)
    }

    interface GetAccountsListener : CommandListener {
        fun onAccountsReceived(model: AccountsResponseModel?)

        fun onAccountsError(errorResponse: ErrorResponse)
    }

    override fun onSuccess(model: AccountsResponseModel?) {
        Logger.instance.log("Epoxy Accounts Response!")
        // Storing comes before the listener call, so a listener that checks the cache in
        // onAccountsReceived already sees this response, saved with refreshCache as its refreshed
        // flag.
        cacheManager.put(cachePolicy, cacheKey, model, refreshCache)
        getAccountsCommandListener.onAccountsReceived(model)
    }

    override fun execute() {
        Logger.instance.log("Executing the get Accounts execute method!")
        if (refreshCache) {
            super.execute(true)
        }else {
            super.execute()
        }
    }

    override fun onExecute() {
            Logger.instance.log("Executing the get Accounts page api")
            if(addNoCacheHeader){
                repository.getAccountsNoCache(crossUserAccounts, trueValue).enqueue(this)
            }else{
                repository.getAccounts(crossUserAccounts, trueValue).enqueue(this)
            }
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        Logger.instance.log("Accounts Error response received! : ${errorResponse.message}")
        getAccountsCommandListener.onAccountsError(errorResponse)
    }
}
