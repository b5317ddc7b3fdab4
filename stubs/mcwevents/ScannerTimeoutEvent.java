// Stand-in for the mobile-cash-withdrawal (MCW) runtime's ScannerTimeoutEvent (the app names it mcwevents.ScannerTimeoutEvent; vendor runtime that
// no registry serves): posted over EventBus as the withdrawal or the QR scanner moves on.
package mcwevents;

public class ScannerTimeoutEvent {
}
