package mcwevents;

/**
 * Posted when the QR code reader is closed without a code (MCWQRCodeCaptureActivity; the reader's
 * QrCloseEvent is one).
 */
public class ScannerCloseEvent {
}
