// Stand-in for the mobile-cash-withdrawal (MCW) runtime's ScannerCloseEvent (the app names it mcwevents.ScannerCloseEvent; vendor runtime that
// no registry serves): posted over EventBus as the withdrawal or the QR scanner moves on.
package mcwevents;

public class ScannerCloseEvent {
}
