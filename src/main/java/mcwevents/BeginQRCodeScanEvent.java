package mcwevents;

/**
 * Posted by the QR setup page's tap: MCWQRSetupActivity opens the QR code reader.
 */
public final class BeginQRCodeScanEvent {
}
