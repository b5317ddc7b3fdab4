package mcwevents;

import com.banking.bankinglibrary.qrcode.QRCodeErrorEnum;

/**
 * Posted when the QR code reader fails, with its error (the app's QRCodeErrorEnum; the reader's
 * QrErrorEvent is one); MCWQRCodeCaptureActivity handles it.
 */
public class ReaderErrorEvent {
  private final QRCodeErrorEnum error;

  public ReaderErrorEvent(QRCodeErrorEnum error) {
    this.error = error;
  }

  public QRCodeErrorEnum getError() {
    return error;
  }
}
