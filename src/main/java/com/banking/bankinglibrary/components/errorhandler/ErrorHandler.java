package com.banking.bankinglibrary.components.errorhandler;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

/**
 * Turns a failed request (its result status and the error the server sent, if any) into the
 * error to show the user and the action that follows. ErrorHandlerProvider is the app's one.
 */
public interface ErrorHandler {

    ErrorStatus handleError(NetworkEventListener.Status status, ErrorDataContainer error);

    default ErrorStatus handle(NetworkEventListener.Status status, ErrorDataContainer error) {
        return handleError(status, error);
    }

    default ErrorStatus resolve(NetworkEventListener.Status status, ErrorDataContainer error) {
        return handleError(status, error);
    }
}
