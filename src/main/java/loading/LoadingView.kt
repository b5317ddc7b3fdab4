package loading

import splash.SplashPageRnInteractor

/**
 * A launch screen shown while the app gets ready; when it is done (or dismissed) it goes on to
 * login.
 */
interface LoadingView : SplashPageRnInteractor {
    fun navigateToLogin()

    override fun dismiss() = navigateToLogin()
}
