package com.banking.bankinglibrary.components.errorhandler;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

/**
 * The app's ErrorHandler. An HTTP 401 ends the session; a failed connection asks the user to
 * check the network; a user error shows the server's own message and leaves the user on the
 * screen; any other failure shows the generic server error and goes back.
 */
public class ErrorHandlerProvider implements ErrorHandler {

    /** Error type of a server error the user can correct (the message is meant for the user). */
    public static final String USER_ERROR = "USER_ERROR";

    private static final ErrorHandlerProvider INSTANCE = new ErrorHandlerProvider();

    public static ErrorHandlerProvider getInstance() {
        return INSTANCE;
    }

    /** The generic server error. */
    public ErrorStatusContainer getDefaultError() {
        return details(R.string.AlertMessage_BackendServerError);
    }

    /** A server error received without a result status. */
    public ErrorStatus handleError(ErrorDataContainer error) {
        return handleError(NetworkEventListener.Status.SERVICE_ERROR, error);
    }

    @Override
    public ErrorStatus handleError(NetworkEventListener.Status status, ErrorDataContainer error) {
        if (error != null && error.getHttpStatusCode() == 401) {
            return new ErrorStatus(ErrorStatus.Action.SESSION_TIMEOUT, getDefaultError());
        }
        if (status == NetworkEventListener.Status.NETWORK_ERROR || status == NetworkEventListener.Status.TIMEOUT) {
            return new ErrorStatus(ErrorStatus.Action.DISMISS, details(R.string.AlertMessage_NetworkErrorInternet));
        }
        if (status == NetworkEventListener.Status.UNKNOWN_HOST) {
            return new ErrorStatus(ErrorStatus.Action.DISMISS, details(R.string.AlertMessage_UnknownHostException));
        }
        if (error != null && USER_ERROR.equalsIgnoreCase(error.getErrorType())
                && !TextUtils.isEmpty(error.getErrorMessage())) {
            ErrorStatusContainer details = new ErrorStatusContainer();
            details.setTitle(R.string.AlertTitle_Sorry);
            details.setMessage(error.getErrorMessage());
            details.setErrorCode(error.getErrorCode());
            return new ErrorStatus(ErrorStatus.Action.DISMISS, details);
        }
        ErrorStatusContainer details = getDefaultError();
        if (error != null) {
            details.setErrorCode(error.getErrorCode());
        }
        return new ErrorStatus(ErrorStatus.Action.BACK, details);
    }

    private static ErrorStatusContainer details(int messageId) {
        ErrorStatusContainer details = new ErrorStatusContainer();
        details.setTitle(R.string.AlertTitle_Sorry);
        details.setMessageId(messageId);
        return details;
    }
}
