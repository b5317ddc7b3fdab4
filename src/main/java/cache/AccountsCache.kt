package cache

import com.banking.core.models.response.AccountsResponseModel

/**
 * The latest accounts response in memory: as last loaded, and as last updated by the React
 * Native home page (favourites, order) until the next load.
 */
object AccountsCache {
    @Volatile
    var accounts: AccountsResponseModel? = null
        private set

    @Volatile
    var accountsFromUpdate: AccountsResponseModel? = null
        private set

    @JvmStatic
    fun storeAccounts(response: AccountsResponseModel) {
        accounts = response
    }

    @JvmStatic
    fun storeAccountsResponseFromUpdate(response: AccountsResponseModel) {
        accountsFromUpdate = response
    }
}
