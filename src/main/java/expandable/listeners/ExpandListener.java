package expandable.listeners;

/**
 * Told when a group opens or closes: the flat row of its first item and how many items it has.
 */
public interface ExpandListener {

    void onGroupExpanded(int flatPosition, int itemCount);

    void onGroupCollapsed(int flatPosition, int itemCount);
}
