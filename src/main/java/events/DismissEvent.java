package events;

/**
 * Posted to close the current dialog.
 */
public class DismissEvent {
}
