package observer;

import security.AppContextHolder;

/**
 * Told by the session when its default product GUID changes; the GUID becomes the current user
 * id that names the user's preferences and secure values.
 */
public final class ProductGuidObserver {

    private ProductGuidObserver() {
    }

    public static void onProductGuidChanged(String productUserGuid) {
        AppContextHolder.setUserId(productUserGuid);
    }
}
