package busevents;

import com.banking.bankinglibrary.qrcode.QRCodeErrorEnum;

/**
 * Posted when the QR code reader fails, with the kind of failure and its cause.
 */
public class QrErrorEvent extends mcwevents.ReaderErrorEvent {

    private final QRCodeErrorEnum error;
    private final Exception cause;

    public QrErrorEvent(QRCodeErrorEnum error, Exception cause) {
        super(error);
        this.error = error;
        this.cause = cause;
    }

    public QRCodeErrorEnum getError() {
        return error;
    }

    public Exception getCause() {
        return cause;
    }
}
