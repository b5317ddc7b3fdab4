// Stand-in for the mobile-cash-withdrawal (MCW) runtime's InitiatingEvent (the app names it mcwevents.InitiatingEvent; vendor runtime that
// no registry serves): posted over EventBus as the withdrawal or the QR scanner moves on.
package mcwevents;

public final class InitiatingEvent {
}
