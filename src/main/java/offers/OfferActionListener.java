package offers;

/**
 * The accounts screen, as an offer the user acts on asks it to update, reset or reload its
 * accounts.
 */
public interface OfferActionListener {

    void onUpdateAccounts();

    void onAccountsReset();

    void onReloadRequested();
}
