package events;

/**
 * Posted to close the current dialog. Closing the check-back tutorial (BackOfCheckDialogFragment)
 * completes it, so the capture workflow's TutorialCompleteEvent subscriber receives it.
 */
public class DismissEvent extends TutorialCompleteEvent {
}
