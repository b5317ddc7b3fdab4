package search;

/**
 * A screen with a search field: told about typed and submitted text, and asked to apply a
 * restored query.
 */
public interface SearchCallbacks {

    void onSearchTextChanged(String query);

    void onSearchSubmitted(String query);

    void applySearchQuery(String query, boolean show);
}
