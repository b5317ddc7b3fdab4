package mcwevents;

/**
 * Posted by MCWManager when a card-less withdrawal starts exchanging the session for the ATM's token
 * (MCWServiceActivity shows the step).
 */
public final class AuthenticatingEvent {
}
