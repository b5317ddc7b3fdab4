// Stand-in for the mobile-cash-withdrawal (MCW) runtime's ProceedEvent (the app names it mcwevents.ProceedEvent; vendor runtime that
// no registry serves): posted over EventBus as the withdrawal or the QR scanner moves on.
package mcwevents;

public class ProceedEvent {
}
