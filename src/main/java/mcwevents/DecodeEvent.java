package mcwevents;

/**
 * Posted when the QR code reader has read an ATM's code: the interaction and the ATM it names
 * (MCWQRCodeCaptureActivity; the reader's QrScannedEvent is one).
 */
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
