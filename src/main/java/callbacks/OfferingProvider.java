package callbacks;

import android.os.Message;

/**
 * Follows the login service: customer data loaded, login data ready, other service messages.
 */
public interface OfferingProvider {

    void onCustomerDataLoaded();

    void onLoginDataReady();

    void onServiceMessage(Message message);
}
