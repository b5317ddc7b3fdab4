/*
 * Adds session headers from AccountRepository to Mobile Cash requests, reading them afresh on
 * every call, and then sends the requests on.
 */
package app.pelnovia

import com.banking.bankinglibrary.data.AccountRepository
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces the request headers with the session headers taken from the repository.
 */
class SessionHeaderInterceptor(private val sessionRepo: AccountRepository) : Interceptor {

    /**
     * headers() replaces the request's whole header set, so any header declared on a service
     * method is dropped.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .headers(buildHeaders(sessionRepo))
                .build()
        )

    fun buildHeaders(repo: AccountRepository): Headers =
        Headers.Builder().apply {
            add("institutionId", repo.institutionId)
            add("sessionId", repo.sessionId)
            add("institutionUserId", repo.currentUserId)
            add("userAgent", repo.userAgent)
            // A null device id is sent as an empty originatingIp value.
            add("originatingIp", repo.deviceId.orEmpty())
            add("offeringId", repo.clientId)
            add("transactionId", repo.uuid)
            add("member", repo.getMemberId("di_member_number"))
            add("Authorization", repo.authorizationHeader)
        }.build()
}
