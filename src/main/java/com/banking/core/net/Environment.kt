package com.banking.core.net

/**
 * The Epoxy REST environments. Every apiURI is a setting: the system property
 * `banking.api.uri.<NAME>`, else `banking.api.uri`, else the local stand-in server.
 */
enum class Environment {
    PROD, STAGE, QAL1, QAL2, HTTPSIM;

    val apiURI: String
        get() = System.getProperty("banking.api.uri.$name")
            ?: System.getProperty("banking.api.uri", DEFAULT_API_URI)

    companion object {
        const val DEFAULT_API_URI = "http://localhost:18089/"
    }
}
