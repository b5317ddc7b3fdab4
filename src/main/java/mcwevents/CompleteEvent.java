package mcwevents;

/**
 * Posted by MCWManager when the ATM has accepted the card-less withdrawal (MCWServiceActivity shows the
 * success page).
 */
public final class CompleteEvent {
}
