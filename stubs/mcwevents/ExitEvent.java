// Stand-in for the mobile-cash-withdrawal (MCW) runtime's ExitEvent (the app names it mcwevents.ExitEvent; vendor runtime that
// no registry serves): posted over EventBus as the withdrawal or the QR scanner moves on.
package mcwevents;

public final class ExitEvent {
}
