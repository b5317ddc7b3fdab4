// Stand-in for the mobile-cash-withdrawal (MCW) runtime (the app names it runtime.MCWManager; vendor runtime that no
// registry serves). A plain stand-in for a device protocol: there is no ATM to talk to, so process() reports on the
// app's event bus that the withdrawal started and then failed on the ATM connection.
package runtime;

import client.FjClient;

import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWTransaction;

import mcwevents.ErrorEvent;
import mcwevents.InitiatingEvent;

public final class MCWManager {
  private final FjClient bus;

  public MCWManager(FjClient bus, MCWCallback callback, MCWTransaction transaction, Object sessionState) {
    this.bus = bus;
  }

  public void process() {
    bus.post(new InitiatingEvent());
    bus.post(new ErrorEvent(MCWError.MCW_INTERACTION_NETWORK_ERROR));
  }
}
