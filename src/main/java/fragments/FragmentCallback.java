package fragments;

/**
 * The keys the screens keep in a user's own preference store (feature lists, biometric
 * approval, the clear-keys flag), cleaned when a new user's store is set up.
 */
public final class FragmentCallback {

    public static final String[] KEYS = {"user_known_feature", "user_new_feature", "FINGERPRINT_OOB", "clearKeys"};

    private FragmentCallback() {
    }
}
