package mfa;

import android.os.Message;

/**
 * A screen that waits on an out-of-band request (MFA at login, P2P approval): the poll services
 * (PollStatusService, OOBPollingService) tell it when a request starts, each status they hear
 * (INITIATED with failed attempts as INVALID, ACCEPTED, DENIED, EXCEEDED, TIMEDOUT) and a failure.
 */
public interface MfaStatusFragment {

    default void onStatusChanged(String status, Message msg) {
        onOOBStatus(status, msg);
    }

    default void onOOBStatus(String status, Message msg) {
    }

    default void onRequestStarted(int requestType) {
    }

    default void onRequestFailed(Message msg) {
        handleRequestError();
    }

    /** True when the screen handled the failed request itself. */
    default boolean handleRequestError() {
        return false;
    }

    default void onNotificationPending() {
    }
}
