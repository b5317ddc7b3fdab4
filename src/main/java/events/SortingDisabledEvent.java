package events;

/**
 * Posted when quick-balance sorting is switched off.
 */
public class SortingDisabledEvent {
}
