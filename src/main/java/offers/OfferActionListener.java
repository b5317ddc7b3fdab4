package offers;

import android.os.Message;

import callbacks.OfferingProvider;

/**
 * The accounts screen, as the login service's coordinator (registered under 3000): loaded
 * customer data updates its accounts, ready login data reloads it, other messages are its own.
 */
public interface OfferActionListener extends OfferingProvider {

    void onUpdateAccounts();

    void onAccountsReset();

    void onReloadRequested();

    void onMessageReceived(Message msg);

    @Override
    default void onCustomerDataLoaded() {
        onUpdateAccounts();
    }

    @Override
    default void onLoginDataReady() {
        onReloadRequested();
    }

    @Override
    default void onServiceMessage(Message message) {
        onMessageReceived(message);
    }
}
