package mcwevents;

import com.banking.bankinglibrary.mcw.MCWError;

/**
 * Posted by MCWManager when a card-less withdrawal fails, with the app's MCWError (MCWServiceActivity
 * shows the failure).
 */
public final class ErrorEvent {
  private final MCWError error;

  public ErrorEvent(MCWError error) {
    this.error = error;
  }

  public MCWError getError() {
    return error;
  }
}
