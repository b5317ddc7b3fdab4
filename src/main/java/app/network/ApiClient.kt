/*
 * Builds the Retrofit client that EpoxyApi runs on, and the OkHttp interceptor that adds session
 * headers to every call. Constructing an ApiClient stores the session repository and environment
 * in companion fields shared by all instances and builds one Retrofit from them; networkClient and
 * createAPI read that shared client. The OkHttp chain runs the optional HttpSim interceptor first,
 * then HeaderInterceptor, which rebuilds the request headers, sends the call and tags the response
 * with is_Valid_Response. refresh and invalidate rebuild the client from the stored values, and do
 * nothing before the first construction.
 */
package app.network

import com.banking.core.net.Environment
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import logging.Logger
import features.FeatureFlags
import session.SessionRepository
import serialization.CustomAdapterFactory
import dates.DateAdapter
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Each construction overwrites the shared companion state, so the most recently built ApiClient
 * sets the session and environment for every instance.
 */
open class ApiClient(sessionRepo: SessionRepository, environment: Environment) {
    init {
        initialize(sessionRepo, environment)
    }

    public val networkClient: Retrofit
        get() = retrofit

    /**
     * Each call creates a new service proxy bound to the current client; a proxy made before
     * refresh keeps using the old client.
     */
    fun createAPI(): EpoxyApi {
        return networkClient.create(EpoxyApi::class.java)
    }

    companion object {
        const val IS_VALID_RESPONSE = "is_Valid_Response"

        private lateinit var sessionRepo: SessionRepository
        private lateinit var environment: Environment
        private lateinit var retrofit: Retrofit

        const val REQUEST_TIMEOUT_READ = 60L

        fun initialize(session: SessionRepository, env: Environment) {
            sessionRepo = session
            environment = env
            retrofit = createRetrofit(environment, createOkHttpClient(sessionRepo))
        }

        @JvmStatic
        fun invalidate() {
            refresh()
        }

        fun createOkHttpClient(sessionRepo: SessionRepository): OkHttpClient {
            val client = OkHttpClient.Builder()

            // OkHttp runs application interceptors in the order they were added;
            // HttpSimInterceptor answers without calling proceed, so when the flag is on,
            // HeaderInterceptor and the network are never reached.
            if (FeatureFlags.isHttpSimEnabled) {
                Logger.i("Demo App, adding HttpSimRetrofitInterceptor")
                client.addInterceptor(HttpSimInterceptor())
            }

            client.addInterceptor(HeaderInterceptor(sessionRepo))

            // Only the read timeout is raised, to 60 seconds; connect and write timeouts keep
            // OkHttp's defaults.
            client.readTimeout(REQUEST_TIMEOUT_READ, TimeUnit.SECONDS)

            return client.build()
        }

        fun createRetrofit(environment: Environment, okHttpClient: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                .baseUrl(environment.apiURI)
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
                .build()
        }

        /**
         * Moshi consults added factories in order, ahead of its built-in adapters; nullSafe lets a
         * JSON null decode to a null Date without reaching DateAdapter.
         */
        fun createMoshi(): Moshi {
            return Moshi.Builder()
                .add(CustomAdapterFactory())
                .add(Date::class.java, DateAdapter().nullSafe())
                .build()
        }

        /** Rebuilds the Retrofit client, but only once it has been created. */
        fun refresh() {
            if (::retrofit.isInitialized) {
                retrofit = createRetrofit(environment, createOkHttpClient(sessionRepo))
            }
        }
    }

    internal class HeaderInterceptor(
        private val sessionRepo: SessionRepository
    ) : Interceptor {
        companion object {
            private const val METHOD_POST = 1
            private const val METHOD_GET = 2
            private const val METHOD_DELETE = 3
            private const val METHOD_PUT = 4

            private const val HEADER_TRANSACTION_ID = "transactionId"
            private const val HEADER_INSTITUTION_ID = "institutionId"
            private const val HEADER_USER_AGENT = "User-Agent"
            private const val HEADER_ORIGINATING_IP = "originatingIp"
            private const val HEADER_SESSION_ID = "sessionId"
            private const val HEADER_OFFERING_ID = "offeringId"
            private const val HEADER_INSTITUTION_USER_ID = "institutionUserId"
            private const val HEADER_AUTHORIZATION = "Authorization"
            private const val HEADER_OFFERING_ID_INTUIT = "intuit_offeringid"
            private const val HEADER_ACCEPT_LANGUAGE = "Accept-Language"
            const val HEADER_APP_ID = "appId"
            const val HEADER_CALLING_APP_ID = "callingAppId"
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // headers() replaces the whole header set, so buildHeaders has to copy the original
            // headers back in.
            val request: Request = chain.request().newBuilder()
                .headers(buildHeaders(sessionRepo, chain))
                .build()

            val response = chain.proceed(request)

            return markValidResponse(request, response)
        }

        fun buildHeaders(repo: SessionRepository, chain: Interceptor.Chain): Headers {
            val builder = Headers.Builder()
            // Copies headers declared on the service method, such as Cache-Control: no-cache,
            // before the session values go in; add appends rather than replaces, so a name already
            // present gets a second value.
            for ((first, second) in chain.request().headers) {
                builder.add(first, second)
            }

            builder.add(HEADER_INSTITUTION_ID, repo.institutionId)
            builder.add(HEADER_SESSION_ID, repo.sessionId)
            builder.add(HEADER_INSTITUTION_USER_ID, repo.institutionUserId)
            builder.add(HEADER_USER_AGENT, repo.userAgent)
            builder.add(HEADER_ORIGINATING_IP, if (repo.originatingIp == null) "" else repo.originatingIp!!)
            builder.add(HEADER_OFFERING_ID, repo.offeringId)
            builder.add(HEADER_TRANSACTION_ID, repo.getTransactionId())
            builder.add(HEADER_ACCEPT_LANGUAGE, repo.acceptLanguage)
            builder.add(HEADER_APP_ID, repo.appId)
            builder.add(HEADER_CALLING_APP_ID, repo.appId)
            builder.add(HEADER_OFFERING_ID_INTUIT, repo.offeringId)

            // The authorization value is computed per call from the full URL and the method code,
            // so it differs between endpoints and HTTP methods.
            builder.add(
                HEADER_AUTHORIZATION,
                repo.getAuthorization(chain.request().url.toString(), methodCode(chain))
            )

            return builder.build()
        }

        fun methodCode(chain: Interceptor.Chain): Int {
            // Methods other than the four listed, such as PATCH or HEAD, get the POST code; for
            // example "get" uppercases to GET and yields 2.
            return when (chain.request().method.uppercase(Locale.getDefault())) {
                "PUT" -> METHOD_PUT
                "GET" -> METHOD_GET
                "DELETE" -> METHOD_DELETE
                "POST" -> METHOD_POST
                else -> METHOD_POST
            }
        }

        /** Flags the response as valid when it carries the transaction id that was sent. */
        fun markValidResponse(request: Request, response: Response): Response {
            // request is the rebuilt one, so this reads the transaction id just added; get matches
            // names case-insensitively and returns the last value.
            val sentTransaction = request.headers[HEADER_TRANSACTION_ID]
            val responseTransaction = response.headers[HEADER_TRANSACTION_ID]

            // An exact match: the response id must equal the sent id.
            return if (sentTransaction != null && responseTransaction != null &&
                sentTransaction == responseTransaction
            ) {
                // header() replaces any existing value; for example, sent abc and returned abc
                // gives true, while a missing id on either side gives false.
                response.newBuilder().header(IS_VALID_RESPONSE, "true").build()
            } else {
                response.newBuilder().header(IS_VALID_RESPONSE, "false").build()
            }
        }
    }
}
