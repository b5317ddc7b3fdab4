package com.banking.bankinglibrary.network

import com.appmattus.certificatetransparency.cache.AndroidDiskCache
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import java.net.URL
import java.util.HashSet
import javax.net.ssl.HttpsURLConnection
import okhttp3.Interceptor

/**
 * Helper class for setting up Certificate Transparency verification. Includes both an OkHttp Interceptor for
 * Retrofit and a basic HostnameVerifier setup for other uses.
 *
 * Hosts to verify are taken from the base URL string resources: a URL that can't be parsed yields no host,
 * so nothing is verified for it.
 */
class CertificateTransparencyHelper {

    /**
     * The hosts set is built once, when the companion is first used, so later changes to the URL
     * strings are not picked up.
     */
    companion object {
        private val logger = object : com.appmattus.certificatetransparency.CTLogger {
            override fun log(host: String, result: com.appmattus.certificatetransparency.VerificationResult) {
                // DisabledForHost results are not logged; every other result is logged at debug level
                // with its host.
                if (result !is com.appmattus.certificatetransparency.VerificationResult.Success.DisabledForHost) {
                    Utils.logDebug("CertificateTransparencyHelper", "Host: $host with certificate transparency verification result: $result")
                }
            }
        }

        /**
         * Set of hosts to verify against
         */
        private val hosts: Set<String> = parseHosts(
            arrayOf(
                Utils.getStringForId(R.string.base_url),
                Utils.getStringForId(R.string.sensibill_base_url),
                Utils.getStringForId(R.string.mobile_cash_base_url)
            )
        )

        /**
         * Helper class method to install a HostnameVerifier that also implements Certificate Transparency on the given connection
         */
        fun checkForCertificateTransparency(httpsConnection: HttpsURLConnection) {
            // The existing verifier is read before it is replaced and is passed to the wrapper, so
            // calling this twice on one connection wraps the wrapper again.
            val baseVerifier = httpsConnection.hostnameVerifier
            val verifier = com.appmattus.certificatetransparency.certificateTransparencyHostnameVerifier(baseVerifier) {
                // This uses the same hosts and settings as the interceptor below; keep the two
                // builders in step.
                for (host in hosts) {
                    this.includeHost(host)
                }
                this.failOnError = true
                this.logger = this@Companion.logger
                // Each call creates a new AndroidDiskCache over the application context.
                this.diskCache = AndroidDiskCache(Utils.getApplicationContext())
            }

            httpsConnection.hostnameVerifier = verifier
        }

        /**
         * Helper class method to get an Interceptor with Certificate Transparency
         */
        fun createOkHttpClientCertificateTransparencyInterceptor(): Interceptor =
            com.appmattus.certificatetransparency.certificateTransparencyInterceptor {
                for (host in hosts) {
                    this.includeHost(host)
                }
                this.failOnError = true
                this.logger = this@Companion.logger
                this.diskCache = AndroidDiskCache(Utils.getApplicationContext())
            }

        /**
         * Parses a list of URLs and returns the hosts extracted from them. Any malformed URL will be excluded.
         *
         * Examples:
         *   [x] an empty or blank url returns nothing
         *   [x] a valid url returns the host of that URL
         *   [x] a partially malformed list of urls returns the hosts of the valid URLs
         */
        private fun parseHosts(urls: Array<String>): Set<String> {
            // A HashSet keeps one entry when the same host appears in more than one base URL.
            val out = HashSet<String>()

            for (rawUrl in urls) {
                try {
                    // URL throws for empty, blank or unparseable strings. That entry is logged and
                    // skipped, and the rest are still parsed.
                    val url = URL(rawUrl)
                    out.add(url.host)
                } catch (ex: Exception) {
                    Utils.logDebug("CertificateTransparencyHelper", ex.message)
                }
            }

            return out
        }
    }
}
