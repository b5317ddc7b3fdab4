package mcwevents;

/**
 * Posted to go on with the cash withdrawal flow (MCWActivity.onProceed; the screens' ContinueEvent
 * is one).
 */
public class ProceedEvent {
}
