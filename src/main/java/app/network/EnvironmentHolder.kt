/*
 * Resolves the backend environment kept in EnvironmentStore: getEnvironment stores QAL1 the first
 * time it finds nothing, and setEnvironmentValue replaces the stored value by name.
 */
package app.network

import com.banking.core.net.Environment
import logging.Logger

object EnvironmentHolder : EnvironmentResolver {

    fun getEnvironment(): Environment {
        Logger.i("Environment!!! --- %s", EnvironmentStore.environment)
        if (EnvironmentStore.environment == null) {
            val environment = try {
                parse("QAL1")
            } catch (e: IllegalArgumentException) {
                Logger.i("Environment NOT FOUND!!!")
                Environment.QAL1
            }
            EnvironmentStore.environment = environment
        }
        return EnvironmentStore.environment!!
    }

    /**
     * Names that parse does not know, such as "DEV", become QAL1 rather than failing.
     */
    fun setEnvironmentValue(environmentValue: String) {
        val environment = try {
            parse(environmentValue)
        } catch (e: IllegalArgumentException) {
            Environment.QAL1
        }
        EnvironmentStore.environment = environment
        Logger.i("Set Environment Value --- %s", environmentValue)
        Logger.i("Set Environment --- %s", EnvironmentStore.environment)
    }
}
