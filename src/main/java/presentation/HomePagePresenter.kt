package presentation

/**
 * The home page's presenter as the state manager keeps it across configuration changes.
 */
interface HomePagePresenter {
    /** Loads the home page configuration (its header) again. */
    fun loadHomePage()
}
