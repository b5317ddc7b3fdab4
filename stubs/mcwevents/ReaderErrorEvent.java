// Stand-in for the mobile-cash-withdrawal (MCW) runtime's ReaderErrorEvent (vendor runtime that no registry
// serves): posted over EventBus when the QR reader fails, with the reader's error (the app's QRCodeErrorEnum; the
// reader's QrErrorEvent is one).
package mcwevents;

import com.banking.bankinglibrary.qrcode.QRCodeErrorEnum;

public class ReaderErrorEvent {
  private final QRCodeErrorEnum error;

  public ReaderErrorEvent(QRCodeErrorEnum error) {
    this.error = error;
  }

  public QRCodeErrorEnum getError() {
    return error;
  }
}
