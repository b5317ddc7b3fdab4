package com.banking.core.commands

import logging.Logger

/**
 * Singleton object representing a cache manager for storing and retrieving cached responses.
 */
object ResponseCache {

    /**
     * Entries leave this map only through get on an expired key, invalidate or clearAll;
     * containsKey and isRefreshed leave expired entries in place.
     */
    private val cacheMap = mutableMapOf<String, CacheData>()

    /**
     * Retrieves the cached response for the given cache key and policy.
     *
     * @param cachePolicy: The cache policy to determine whether caching is enabled.
     * @param key: The cache key to identify the cached response.
     * @return: The cached response if available; otherwise, null.
     */
    @Suppress("SpreadOperator")
    operator fun get(cachePolicy: CachePolicy, key: String): Any? {
        var data: Any? = null
        // NO_CACHE or an empty key returns null without reading or removing anything.
        if (cachePolicy == CachePolicy.NO_CACHE || key.isEmpty()) {
            Logger.instance.log("Cache is NOT Available as either we have NO_CACHE policy or CashMap key is empty.")
        } else {
            val cacheData = cacheMap[key]
            cacheData?.let {
                // Expiry is exclusive: put at 1,000 with a policy of 500 ms gives 1,500, so a read
                // at 1,499 hits and a read at 1,500 drops the entry.
                if (System.currentTimeMillis() < it.expirationTimeStamp) {
                    data = it.response
                } else { // Remove the Expired caching data
                    cacheMap.remove(key)
                }
            }
            return data
        }
        return data
    }

    /**
     * Clears the entire response cache.
     */
    fun clearAll() {
        Logger.instance.log("Response CacheMap invalidated for all the stored cache!! ")
        cacheMap.clear()
    }

    /**
     * Invalidates the cached response for a given key.
     *
     * @param key: The cache key to invalidate.
     */
    fun invalidate(key: String) {
        if (key.isNotEmpty()) {
            Logger.instance.log("Invalidating the Cache with key $key!")
            cacheMap.remove(key)
        }
    }

    /**
     * Checks if the cache map contains a response for the given key.
     *
     * @param key: The cache key to check.
     * @return: True if the cache map contains a response for the key; otherwise, false.
     */
    fun containsKey(key: String): Boolean {
        // Expiry is not checked, so this can be true for an entry that get would discard.
        return if (key.isEmpty()) {
            false
        } else {
            cacheMap.containsKey(key)
        }
    }

    /**
     * Checks if the cache has been refreshed for the given cache key and policy.
     *
     * @param cachePolicy: The cache policy to determine whether caching is enabled.
     * @param key: The cache key to check for refresh status.
     * @return: True if the cache has been refreshed; otherwise, false.
     */
    fun isRefreshed(cachePolicy: CachePolicy, key: String): Boolean {
        if (cachePolicy == CachePolicy.NO_CACHE || key.isEmpty()) {
            return false
        }
        // An expired entry reports false here but stays in the map.
        return cacheMap[key]?.takeIf { System.currentTimeMillis() < it.expirationTimeStamp }?.cacheRefreshed ?: false
    }

    /**
     * Marks the cache as not refreshed.
     *
     * @param key: The cache key to mark as not refreshed.
     */
    fun markNotRefreshed(key: String) {
        // Missing keys are ignored; the response and its expiry stay unchanged.
        cacheMap[key]?.apply { cacheRefreshed = false }
    }

    /**
     * Stores the response in the cache map with the given policy and key.
     *
     * @param cachePolicy: The cache policy associated with the cached response.
     * @param key: The cache key to store the response under.
     * @param response: The response to be cached.
     * @param cacheRefreshed: A flag indicating whether the cache has been refreshed.
     */
    fun put(cachePolicy: CachePolicy, key: String, response: Any?, cacheRefreshed: Boolean) {
        // Null responses, empty keys, NO_CACHE and non-positive durations are never stored, and
        // any earlier entry under the key is kept.
        if (key.isNotEmpty() && response != null && cachePolicy != CachePolicy.NO_CACHE && cachePolicy.ms > 0L) {
            Logger.instance.log("Storing Response To Cache!, %s", key)
            // Create a new entry
            val expirationTimeStamp = System.currentTimeMillis() + cachePolicy.ms
            // Replaces any existing entry, restarting its expiry and resetting its refresh flag.
            cacheMap[key] = CacheData(expirationTimeStamp, cachePolicy, response, cacheRefreshed)
        }
    }
}
