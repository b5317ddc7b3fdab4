/*
 * Error event for a parse failure: it stores the NSParserException as the cause and always leaves
 * ErrorInfo null.
 */
package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.exception.NSParserException;

public class NSParseErrorEvent extends NSErrorEvent {

    /**
     * The first two arguments become the event type and the response category, whatever values the
     * caller passes.
     */
    public NSParseErrorEvent(NSEventEnum authFailed, NotificationResponseErrorEnum networkFailure, NSParserException e) {
        super(authFailed, null, networkFailure, e);
    }
}
