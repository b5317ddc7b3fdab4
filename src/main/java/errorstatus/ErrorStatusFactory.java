package errorstatus;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;

/**
 * Makes the ErrorStatus of common failures, for screens that report them without a server
 * answer. Handed out by ErrorHandlerFactory.
 */
public class ErrorStatusFactory {

    /** The server could not be reached; the dialog's button does the given action. */
    public ErrorStatus connectionError(ErrorStatus.Action action) {
        ErrorStatusContainer details = new ErrorStatusContainer();
        details.setTitleId(R.string.generic_error_title_no_network);
        details.setMessageId(R.string.generic_error_message_no_network);
        return new ErrorStatus(action, details);
    }
}
