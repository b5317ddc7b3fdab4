package flags;

/**
 * Whether a user session is active in this process.
 */
public final class SessionFlags {

    private static volatile boolean active;

    private SessionFlags() {
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }
}
