package errormapping;

import com.banking.bankinglibrary.components.errorhandler.ErrorHandlerProvider;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

/**
 * Turns an error a screen received outside the request pipeline (the Zelle SDK's callbacks) into
 * the error the screen shows, by the app's error rules (ErrorHandlerProvider): 401 ends the
 * session, a user error shows the server's message, anything else the generic server error.
 */
public class ErrorStatusMapper {

    private final ErrorHandlerProvider handler = ErrorHandlerProvider.getInstance();

    public ErrorStatus mapError(ErrorDataContainer error) {
        return handler.handleError(error);
    }

    /** The generic server error; the user stays on the screen once it is closed. */
    public ErrorStatus defaultError() {
        return new ErrorStatus(ErrorStatus.Action.DISMISS, handler.getDefaultError());
    }
}
