package busevents;

/**
 * Posted when no QR code was read in time.
 */
public class QrTimeoutEvent extends mcwevents.ScannerTimeoutEvent {
}
