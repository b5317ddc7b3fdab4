package draberix

import com.appmattus.certificatetransparency.loglist.LogListResult

/**
 * Turns log list JSON text into a LogListResult.
 */
interface LogListParser {
    fun parse(logListJson: String): LogListResult
}
