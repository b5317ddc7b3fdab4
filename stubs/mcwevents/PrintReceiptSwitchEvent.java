// Stand-in for the mobile-cash-withdrawal (MCW) runtime's PrintReceiptSwitchEvent (vendor runtime that no registry
// serves): posted over EventBus when the print-receipt switch changes.
package mcwevents;

public final class PrintReceiptSwitchEvent {
  private final boolean checked;

  public PrintReceiptSwitchEvent(boolean checked) {
    this.checked = checked;
  }

  public boolean isChecked() {
    return checked;
  }
}
