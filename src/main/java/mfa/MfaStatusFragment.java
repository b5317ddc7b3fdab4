package mfa;

import android.os.Message;

/**
 * A screen that follows an MFA polling service: the service reports the request it started, each
 * status it polled and a failed request. The screens name their handlers differently (a poll
 * result, an OOB status, an MFA status; a request id, type or current id); each call is handed
 * down the chain until it reaches the one the screen has.
 */
public interface MfaStatusFragment {

    default void onStatusChanged(String status, Message message) {
        onPollResult(status, message);
    }

    default void onPollResult(String status, Message message) {
        onOOBStatus(status, message);
    }

    default void onOOBStatus(String status, Message message) {
        onMfaStatus(status, message);
    }

    default void onMfaStatus(String status, Message message) {
    }

    default void onRequestStarted(int requestType) {
        setRequestId(requestType);
    }

    default void setRequestId(int requestId) {
        setRequestType(requestId);
    }

    default void setRequestType(int requestType) {
        setCurrentRequestId(requestType);
    }

    default void setCurrentRequestId(int requestId) {
    }

    default void onRequestFailed(Message message) {
        handleErrorMessage(message);
    }

    default void handleErrorMessage(Message message) {
    }
}
