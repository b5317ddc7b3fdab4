package errors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;

/**
 * The error shown when a request is refused for the session's risk (the behavioural-biometrics
 * policy did not allow it): "Sorry", the request cannot be completed, and the dialog just closes.
 */
public class ErrorCatalog {

    public ErrorStatus getStatus() {
        ErrorStatusContainer details = new ErrorStatusContainer();
        details.setTitle(R.string.AlertTitle_Sorry);
        details.setMessageId(R.string.AlertMessage_BackendServerError);
        return new ErrorStatus(ErrorStatus.Action.DISMISS, details);
    }
}
