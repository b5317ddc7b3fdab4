package mcwevents;

/**
 * Posted by MCWManager when it starts the ATM interaction (1071) with the token (MCWServiceActivity
 * shows the step).
 */
public final class InitiatingEvent {
}
