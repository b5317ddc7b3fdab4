package busevents;

/**
 * Posted when the account to withdraw cash from is picked.
 */
public class AccountSelectedEvent {

    private final String accountId;

    public AccountSelectedEvent(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
