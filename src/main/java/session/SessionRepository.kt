package session

/**
 * The session values that every Epoxy API request carries as headers.
 */
interface SessionRepository {
    val institutionId: String
    val sessionId: String
    val institutionUserId: String
    val userAgent: String
    val originatingIp: String?
    val offeringId: String
    val acceptLanguage: String
    val appId: String

    /** A new id for each request; the response must echo it. */
    fun getTransactionId(): String

    /** The Authorization header for the request's full URL and method code (1 POST, 2 GET, 3 DELETE, 4 PUT). */
    fun getAuthorization(url: String, methodCode: Int): String
}
