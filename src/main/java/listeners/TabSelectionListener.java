package listeners;

/**
 * Told which tab of the navigation menu was picked.
 */
public interface TabSelectionListener {

    void navigateToTab(int tab);

    /** The menu reports the picked tab's view id, which is the tab. */
    default void onTabSelected(int tabId) {
        navigateToTab(tabId);
    }
}
