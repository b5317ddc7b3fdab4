package busevents;

/**
 * Posted to go on with the cash withdrawal flow: the screen proceeds to the ATM (MCWActivity.onProceed).
 */
public class ContinueEvent extends mcwevents.ProceedEvent {
}
