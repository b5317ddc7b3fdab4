package com.banking.core.commands

/**
 * Wrapper class for cache data, including response, expiration timestamp, policy, and refresh status.
 *
 * @param expirationTimeStamp: The timestamp when the cache expires.
 * @param policy: The cache policy associated with the cached response.
 * @param response: The cached response data.
 * @param cacheRefreshed: A flag indicating whether the cache has been refreshed.
 */
data class CacheData(
    val expirationTimeStamp: Long,
    val policy: CachePolicy,
    val response: Any?,
    var cacheRefreshed: Boolean
)
