package draberix

import com.galrivia.certificatetransparency.loglist.a_2

/**
 * Turns log list JSON text into an a_2 value.
 */
interface LogListParser {
    fun parse(logListJson: String): a_2
}
