/*
 * Checks how the shared error handler turns a network status, plus an optional server error body,
 * into an action and a message. Status values are looked up both by code and by value, and a code
 * with no match falls back to UNKNOWN_ERROR.
 */
package com.banking.bankinglibrary.components.errorhandler;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener.Status;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorHandlerProviderTest {

    /**
     * Builds an error body; each one carries error code E1, so the server-error case can check
     * that the code is kept.
     */
    private static ErrorDataContainer error(int httpStatus, String type, String message) {
        ErrorDataContainer error = new ErrorDataContainer();
        error.setHttpStatusCode(httpStatus);
        error.setErrorType(type);
        error.setErrorMessage(message);
        error.setErrorCode("E1");
        return error;
    }

    @Test
    public void resultCodeAndServerErrorDecideTheActionAndMessage() {
        ErrorHandler handler = ErrorHandlerProvider.getInstance();

        // The status found for code 2008, given a 401 body, must yield SESSION_TIMEOUT.
        ErrorStatus expired = handler.handle(Status.fromCode(2008), error(401, "SYSTEM_ERROR", "x"));
        assertEquals(ErrorStatus.Action.SESSION_TIMEOUT, expired.getAction());

        // With no body at all, resolve still picks a message from the status alone.
        ErrorStatus offline = handler.resolve(Status.fromValue(2007), null);
        assertEquals(ErrorStatus.Action.DISMISS, offline.getAction());
        assertEquals(R.string.AlertMessage_NetworkErrorInternet, offline.getDetails().getMessageId());

        // For a USER_ERROR the server's own text is what the user sees.
        ErrorStatus userError = handler.handleError(Status.SERVICE_ERROR, error(400, "USER_ERROR", "Amount too high"));
        assertEquals(ErrorStatus.Action.DISMISS, userError.getAction());
        assertEquals("Amount too high", userError.getErrorInfo().getMessage());

        // For a 500 SYSTEM_ERROR the server's text is replaced by the generic backend message, the
        // action sends the user back, and the body's error code is kept in the details.
        ErrorStatus serverError = ErrorHandlerProvider.getInstance().handleError(error(500, "SYSTEM_ERROR", "stack trace"));
        assertEquals(ErrorStatus.Action.BACK, serverError.getAction());
        assertEquals(R.string.AlertMessage_BackendServerError, serverError.getDetails().getMessageId());
        assertEquals("E1", serverError.getDetails().getErrorCode());

        assertEquals(Status.UNKNOWN_ERROR, Status.fromCode(4242));
    }
}
