// Stand-in for the mobile-cash-withdrawal (MCW) runtime's DecodeEvent (vendor runtime that no registry serves):
// posted over EventBus when the QR scanner has read an ATM's code.
package mcwevents;

public class DecodeEvent {
  private final String interactionId;
  private final String atmId;

  public DecodeEvent(String interactionId, String atmId) {
    this.interactionId = interactionId;
    this.atmId = atmId;
  }

  public String getInteractionId() {
    return interactionId;
  }

  public String getAtmId() {
    return atmId;
  }
}
