/*
 * Formats HTTP requests and Volley responses as text and hands it to a replaceable sink, doing
 * nothing unless enabled is true. Headers are listed sorted by name, large bodies are shortened,
 * and response bodies are decoded only for a few content types. Output goes through loggerOverride
 * in chunks of at most 2000 characters.
 */
package com.banking.bankinglibrary.utils

import com.android.volley.NetworkResponse
import com.di.mobilesdk.network.HttpMethod

import logging.Logger

import java.util.TreeSet

class NetworkLogger {

    companion object {
        var enabled = false
        @JvmField
        var androidLogger: (String) -> Unit = { output ->
            Logger.debug("NetworkLogger: %s", output)
        }

        /**
         * Takes androidLogger's value at initialization; assigning androidLogger later does not
         * change this sink.
         */
        var loggerOverride: (String) -> Unit = androidLogger

        // Logs the message in chunks of at most MAX_LENGTH characters
        private fun logLong(
            @Suppress("SameParameterValue") tag: String,
            message: String
        ) {
            var message = message
            val MAX_LENGTH = 2000
            // A 4500-character message goes out as pieces of 2000, 2000 and 500; an empty message
            // still produces one empty call.
            while (message.length > MAX_LENGTH) {
                loggerOverride(message.substring(0, MAX_LENGTH))
                message = message.substring(MAX_LENGTH)
            }

            loggerOverride(message)
        }

        fun appendBody(body: String, sb: StringBuilder) {
            // Bodies over 16384 characters are cut down to their first and last 256 characters
            // around a marker line; an empty body adds nothing.
            if (body.length > 0x4000) {
                sb.append("\n")
                sb.append(body.substring(0, 0x100))
                sb.append("\n")
                sb.append("*** Body too big to log! ***")
                sb.append("\n")
                sb.append(body.substring(body.length - 0x100))
            } else if (body.isNotEmpty()) {
                sb.append("\n")
                sb.append(body)
            }
        }

        val printableContentTypes = setOf(
            "application/json",
            "application/xml",
            "text/xml"
        )

        @JvmStatic
        fun logRequest(
            method: HttpMethod,
            url: String,
            headers: Map<String, String>,
            body: String?
        ) {
            if (!enabled) {
                return
            }
            val sb = StringBuilder()
            sb.append(">> ").append(method).append(" ").append(url).append("\n")
            // TreeSet orders header names by case-sensitive natural order, so the output order
            // does not depend on the map's order.
            for (key in TreeSet(headers.keys)) {
                sb.append(key).append(": ").append(headers[key]).append("\n")
            }
            if (body != null) {
                appendBody(body, sb)
            }
            val message = sb.toString()
            logLong("NetworkLogger", message)
        }

        @JvmStatic
        fun logResponse(response: NetworkResponse) {
            if (!enabled) {
                return
            }
            val sb = StringBuilder()
            sb.append("<< ").append(response.statusCode).append("\n")
            val headers = response.headers

            if (headers != null) {
                for (key in TreeSet(headers.keys)) {
                    sb.append(key).append(": ").append(headers[key]).append("\n")
                }
            }

            // Finds the content-type key ignoring case; if several keys match, the last one in the
            // map's key order wins.
            val contentTypeKey = headers?.keys?.filter { key ->
                key.equals("content-type", ignoreCase = true)
            }?.lastOrNull()

            val contentTypeString = if (headers != null) {
                headers[contentTypeKey]
            } else {
                null
            }

            // Only an exact match counts, so a value with parameters, such as application/json;
            // charset=utf-8, is not printable and its body is skipped.
            val isPrintable = printableContentTypes.contains(contentTypeString)
            val byteArray = response.data
            if (isPrintable && byteArray != null) {
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                val body = String(byteArray, Charsets.UTF_8)
                appendBody(body, sb)
            }
            val message = sb.toString()
            logLong("NetworkLogger", message)
        }

    }
}
