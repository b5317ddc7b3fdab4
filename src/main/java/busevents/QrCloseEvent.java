package busevents;

/**
 * Posted when the QR code reader is closed without a code.
 */
public class QrCloseEvent extends mcwevents.ScannerCloseEvent {
}
