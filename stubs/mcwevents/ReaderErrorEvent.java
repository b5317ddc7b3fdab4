// Stand-in for the mobile-cash-withdrawal (MCW) runtime's ReaderErrorEvent (vendor runtime that no registry
// serves): posted over EventBus when the QR reader fails.
package mcwevents;

public final class ReaderErrorEvent {
  /** Why the QR reader failed. */
  public enum ReaderError {
    CAMERA_UNAVAILABLE,
    DECODE_FAILED
  }

  private final ReaderError error;

  public ReaderErrorEvent(ReaderError error) {
    this.error = error;
  }

  public ReaderError getError() {
    return error;
  }
}
