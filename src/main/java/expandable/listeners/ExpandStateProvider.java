package expandable.listeners;

/**
 * Answers for a flat row of a group whether the group is expanded.
 */
public interface ExpandStateProvider {

    boolean isFlatPositionExpanded(int flatPosition);
}
