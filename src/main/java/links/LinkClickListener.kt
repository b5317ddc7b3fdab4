package links

/**
 * Handles a tapped link of a crypto screen's text. Screens override the one of these they
 * handle; LinkUtils calls onLinkClick, which hands on to openLink and then handleAction.
 */
interface LinkClickListener {
    fun onLinkClick(action: String) {
        openLink(action)
    }

    fun openLink(action: String) {
        handleAction(action)
    }

    fun handleAction(action: String) {}
}
