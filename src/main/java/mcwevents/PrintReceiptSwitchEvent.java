package mcwevents;

/**
 * Posted when the print-receipt switch of the QR setup page changes; MCWQRSetupActivity keeps the
 * choice in the withdrawal's session.
 */
public final class PrintReceiptSwitchEvent {
  private final boolean checked;

  public PrintReceiptSwitchEvent(boolean checked) {
    this.checked = checked;
  }

  public boolean isChecked() {
    return checked;
  }
}
