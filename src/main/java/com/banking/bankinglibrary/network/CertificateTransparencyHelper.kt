package com.banking.bankinglibrary.network

import com.galrivia.certificatetransparency.cache.AndroidDiskCache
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
        private val logger = object : s2.e_2 {
            override fun a(host: String, result: s2.h_2) {
                // Results of type c_2 are not logged; every other result is logged at debug level
                // with its host.
                if (result !is s2.h_2.c_2) {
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
            val verifier = s2.b_2.a(baseVerifier) {
                // This uses the same hosts and settings as the interceptor below; keep the two
                // builders in step.
                for (host in hosts) {
                    this.f(host)
                }
                this.d(true)
                this.e(logger)
                // Each call creates a new AndroidDiskCache over the application context.
                this.c(AndroidDiskCache(Utils.getApplicationContext()))
            }

            httpsConnection.hostnameVerifier = verifier
        }

        /**
         * Helper class method to get an Interceptor with Certificate Transparency
         */
        fun createOkHttpClientCertificateTransparencyInterceptor(): Interceptor =
            s2.d_2.a {
                for (host in hosts) {
                    this.f(host)
                }
                this.d(true)
                this.e(logger)
                this.c(AndroidDiskCache(Utils.getApplicationContext()))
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
