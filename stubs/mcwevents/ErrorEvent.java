// Stand-in for the mobile-cash-withdrawal (MCW) runtime's ErrorEvent (the app names it mcwevents.ErrorEvent; vendor
// runtime that no registry serves): posted on the app's event bus when a withdrawal fails, with the app's MCWError.
package mcwevents;

import com.banking.bankinglibrary.mcw.MCWError;

public final class ErrorEvent {
  private final MCWError error;

  public ErrorEvent(MCWError error) {
    this.error = error;
  }

  public MCWError getError() {
    return error;
  }
}
