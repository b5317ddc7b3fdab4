package busevents;

/**
 * Posted to go on with the cash withdrawal flow.
 */
public class ContinueEvent {
}
