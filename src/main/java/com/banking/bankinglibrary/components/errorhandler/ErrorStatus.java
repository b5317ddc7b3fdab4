package com.banking.bankinglibrary.components.errorhandler;

/**
 * An error to show the user (ErrorDialogFragment): what it says (the details) and what happens
 * once the user has read it (the action).
 */
public class ErrorStatus {

    /** What the screen does after the error: go back, just close the dialog, or end the session. */
    public enum Action {
        BACK,
        DISMISS,
        SESSION_TIMEOUT
    }

    private final Action action;
    private final ErrorStatusContainer details;

    public ErrorStatus(Action action, ErrorStatusContainer details) {
        this.action = action;
        this.details = details;
    }

    public Action getAction() {
        return action;
    }

    public ErrorStatusContainer getDetails() {
        return details;
    }

    public ErrorStatusContainer getErrorInfo() {
        return details;
    }
}
