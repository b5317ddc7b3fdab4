package splash

/**
 * The custom launch screen as its React Native page drives it: the user dismisses it.
 */
interface SplashPageRnInteractor {
    fun dismiss()
}
