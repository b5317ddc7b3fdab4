// Stand-in for the mobile-cash-withdrawal (MCW) runtime's callback (the app names it runtime.MCWCallback; vendor
// runtime that no registry serves). The app hands a plain one to the runtime; the stand-in calls nothing on it.
package runtime;

public class MCWCallback {
}
