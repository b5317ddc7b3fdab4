package app.network

import com.banking.core.net.Environment

/** Maps an environment name to an [Environment]; unknown names fall back to QAL1. */
interface EnvironmentResolver {
    /**
     * Matching is exact and case-sensitive, so "prod" or " PROD" yields QAL1. Nothing here throws.
     */
    fun parse(value: String): Environment {
        return when (value) {
            "PROD" -> Environment.PROD
            "QAL1" -> Environment.QAL1
            "QAL2" -> Environment.QAL2
            "STAGE" -> Environment.STAGE
            "HTTPSIM" -> Environment.HTTPSIM
            else -> Environment.QAL1
        }
    }
}
