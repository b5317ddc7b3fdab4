package di

import com.banking.core.commands.ResponseCache

/** Entry point of the application component that hands out the response cache of the REST commands. */
interface CacheManagerProvider {
    fun cacheManager(): ResponseCache
}
