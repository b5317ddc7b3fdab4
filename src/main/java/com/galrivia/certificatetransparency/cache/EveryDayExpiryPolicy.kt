package com.galrivia.certificatetransparency.cache

import java.util.Calendar
import java.util.Date

/**
 * Every day policy, expires one day after the last write
 */
class EveryDayExpiryPolicy : ExpiryPolicy {
    override fun isExpired(lastWriteDate: Date, currentDate: Date): Boolean {
        val nextDay = Calendar.getInstance()
        nextDay.time = lastWriteDate
        nextDay.add(Calendar.DATE, 1)

        // This uses strict after, so exactly one day later is not yet expired.
        return currentDate.after(nextDay.time)
    }
}
