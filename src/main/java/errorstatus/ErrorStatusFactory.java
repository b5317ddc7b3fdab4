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

    /** The video service's socket is not connected, so no call can start. */
    public ErrorStatus webSocketDisconnectedError() {
        return videoCallError(R.string.video_call_error_disconnected);
    }

    /** This device cannot make video calls. */
    public ErrorStatus videoNotSupportedError() {
        return videoCallError(R.string.video_call_error_not_supported);
    }

    /** The video call could not be connected. */
    public ErrorStatus videoConnectionFailureError() {
        return videoCallError(R.string.video_call_error_connection_failure);
    }

    /** The user did not accept the video call's terms and conditions. */
    public ErrorStatus termsRejectedError() {
        return videoCallError(R.string.video_call_error_terms_rejected);
    }

    private ErrorStatus videoCallError(int messageId) {
        ErrorStatusContainer details = new ErrorStatusContainer();
        details.setTitleId(R.string.video_call_error_title);
        details.setMessageId(messageId);
        return new ErrorStatus(ErrorStatus.Action.DISMISS, details);
    }
}
