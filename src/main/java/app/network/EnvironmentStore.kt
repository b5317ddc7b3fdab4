/*
 * Holds the selected environment for the whole process; null until assigned.
 */
package app.network

import com.banking.core.net.Environment

object EnvironmentStore {
    var environment: Environment? = null
}
