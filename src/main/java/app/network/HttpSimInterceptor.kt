/*
 * Serves requests from HttpSim canned responses instead of the network when ApiClient adds this
 * interceptor. The request is reduced to an HTTP/1.1 request line plus its body text, HttpSim
 * looks up a response for it, and the result is rebuilt as an OkHttp response tied to the original
 * request. Because no later interceptor runs, this class sets is_Valid_Response itself, and a
 * lookup with no body becomes an empty 500 response.
 */
package app.network

import com.di.httpsim.Parser
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import logging.Logger
import okio.Buffer
import java.io.IOException

/** Answers every request with a canned response from the HttpSim library instead of the network. */
internal class HttpSimInterceptor : Interceptor {
    companion object {
        private val jsonMediaType: MediaType = "application/json".toMediaType()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val url = request.url

        // Request line passed to HttpSim: "METHOD path[?query] HTTP/1.1"
        val requestUrl = buildString {
            append(request.method)
            append(" ")
            append(url.encodedPath)
            // The query is appended only when present, giving for example GET /v1/epoxy/recipients
            // HTTP/1.1 or GET /v1/epoxy/accounts?crossUserAccounts=true HTTP/1.1.
            if (url.encodedQuery != null) {
                append("?")
                append(url.encodedQuery)
            }
            append(" HTTP/1.1")
        }
        Logger.i("Demo App HttpSim RequestUrl:  %s", requestUrl)

        // Ask HttpSim for a canned response
        val httpSimResponse = Parser.getInstance().getResponse(
            requestUrl,
            emptyMap(),
            readRequestBody(request.body)
        )

        // Build the OkHttp response from the HttpSim response
        val responseBuilder = Response.Builder().protocol(Protocol.HTTP_1_1)
        val body = httpSimResponse.body
        if (body != null) {
            responseBuilder.message("")
            responseBuilder.code(httpSimResponse.statusCode)
            val contentType = (httpSimResponse.headers["Content-type"] ?: "application/json")
                .toMediaType()
            responseBuilder.header("is_Valid_Response", "true")
            responseBuilder.body(body.toResponseBody(contentType))
        } else {
            responseBuilder.message("")
            responseBuilder.body("".toResponseBody(jsonMediaType))
            responseBuilder.code(500)
        }

        Logger.i("Demo App HttpSim Response:  %s", body ?: "Empty HttpSim Response")

        // This Content-type header is set on every simulated response, whatever media type the
        // body carries.
        return responseBuilder
            .header("Content-type", "application/json")
            .request(request)
            .build()
    }

    @Throws(IOException::class)
    fun readRequestBody(requestBody: RequestBody?): String? {
        if (requestBody != null) {
            val buffer = Buffer()
            // Writing the body into a buffer copies its bytes, which are read back as UTF-8 text;
            // a null body gives null.
            requestBody.writeTo(buffer)
            return buffer.readUtf8()
        }
        return null
    }
}
