package accounts.notifications;

import android.app.ActivityThread;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

/**
 * The FI's branding image on the login screen: its address as the pre-login configuration last
 * gave it (stored under the key the login screen reads), fetched ahead into the image cache.
 */
public final class BrandingImageStore {

    public static final String KEY_LOGIN_IMAGE_CURRENT_URL = "KEY_LOGIN_IMAGE_CURRENT_URL";

    private BrandingImageStore() {
    }

    public static void updateImageUrl(String url) {
        PreferencesHelper.putString(KEY_LOGIN_IMAGE_CURRENT_URL, url);
        prefetch(url);
    }

    /** Loads the image into the cache so the login screen shows it at once. */
    public static void prefetch(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(ActivityThread.currentApplication()).load(url).preload();
        }
    }

    public static BrandingImage getImage() {
        return new BrandingImage(PreferencesHelper.getStringWithDefault(KEY_LOGIN_IMAGE_CURRENT_URL, ""));
    }

    /** The stored branding image; the text shown with it is its address's own caption, none here. */
    public static final class BrandingImage {
        public final String url;

        public BrandingImage(String url) {
            this.url = url;
        }

        public boolean isEmpty() {
            return TextUtils.isEmpty(url);
        }

        public String getText() {
            return "";
        }

        public String getContentDescription() {
            return "";
        }
    }
}
