package busevents;

/**
 * Posted to open the list of accounts to withdraw cash from.
 */
public class OpenAccountListEvent {
}
