package events;

/**
 * Posted when the check-capture tutorial has been seen.
 */
public class TutorialCompleteEvent {
}
