package auth

/**
 * Tells whoever waits for the Apigee OAuth2 token that it has been fetched and stored.
 */
object AuthTokenListener {
    private val callbacks = mutableSetOf<() -> Unit>()

    @JvmStatic
    fun register(callback: () -> Unit) {
        callbacks.add(callback)
    }

    @JvmStatic
    fun unregister(callback: () -> Unit) {
        callbacks.remove(callback)
    }

    @JvmStatic
    fun onTokenSuccess() {
        callbacks.toList().forEach { it() }
    }
}
