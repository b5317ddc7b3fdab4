package com.galrivia.certificatetransparency.cache

import java.util.Date

/**
 * An interface for a cache expiry policy to determine if a cache is still valid
 *
 */
interface ExpiryPolicy {
    /**
     * Determine if the cache is still valid by comparing when the cache was last written to and the current date
     *
     * @param lastWriteDate The last date the cache was written
     * @param currentDate The current date to compare to
     * @return true if the cache was expired
     */
    fun isExpired(
        lastWriteDate: Date,
        currentDate: Date
    ): Boolean
}
