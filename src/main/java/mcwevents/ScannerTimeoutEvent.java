package mcwevents;

/**
 * Posted when the QR code reader reads no code in time (MCWQRCodeCaptureActivity; the reader's
 * QrTimeoutEvent is one).
 */
public class ScannerTimeoutEvent {
}
