package v6

/**
 * The landing page's presenter as its controller holds it.
 */
interface PagedFragment {
    fun setInteractor(interactor: w6.LandingPageInteractor)
}
