package mcwevents;

/**
 * Posted to leave the cash withdrawal flow (MCWActivity.onExit).
 */
public final class ExitEvent {
}
