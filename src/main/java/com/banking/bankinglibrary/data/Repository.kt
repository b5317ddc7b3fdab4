package com.banking.bankinglibrary.data

import com.banking.bankinglibrary.arch.Resource
import com.banking.bankinglibrary.utils.Utils

/**
 * Base repository class providing consistent error handling for [Repository] implementations:
 * exceptions thrown while loading a resource are logged and wrapped in an error resource.
 */
open class Repository {

    /**
     * Uses the runtime subclass name, so log entries show which repository failed.
     */
    private val tag = this::class.java.simpleName

    /**
     * Any Exception from the loader becomes an ErrorResource instead of propagating; other
     * Throwables still escape.
     */
    suspend fun <T> loadApiResource(loader: suspend () -> T): Resource<T> {
        return try {
            Resource.Success(loader())
        } catch (e: Exception) {
            Utils.logError(tag, "Error while loading API resource from repository", e)
            Resource.Error(e)
        }
    }
}
