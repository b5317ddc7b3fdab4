package callbacks;

import android.os.Message;

/**
 * The login screen as the login service drives it: resume or finish the login, or handle a
 * service message.
 */
public interface ErrorHandlerCallbacks {

    void resumeLogin();

    void proceedAfterLogin();

    void handleServiceMessage(Message message);
}
