package expandable.models;

import java.util.List;

/**
 * A titled group of rows in an expandable list.
 */
public interface ExpandableGroup<T> {

    String getTitle();

    List<T> getItems();

    int getItemCount();

    String getIconUrl();
}
