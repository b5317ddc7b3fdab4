package accounts.notifications;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj;
import com.banking.bankinglibrary.services.LoginService;
import com.bumptech.glide.Glide;
import com.di.mobilesdk.exceptions.SecurityException;

import credentials.keys.CredentialKeysKt;
import crypto.SecureVaultCryptoProviderFactory;
import security.AppContextHolder;
import security.CryptoProvider;

/**
 * The FI's branding image on the login screen: its address as the pre-login configuration last
 * gave it (stored under the key the login screen reads), fetched ahead into the image cache.
 * Also the login screens' first steps with the entered credentials: whether the device already
 * holds this app's client credential (consumer key and secret in the user's vault, so login can
 * go straight to the login service) and the requests and intents that carry them. User names
 * arrive encrypted (AesCrypto).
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

    /** Both credentials entered, so a client credential can be asked for. */
    public static boolean isCredentialValid(Intent activityIntent, String username, String password) {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }

    public static boolean isResponseValid(String sessionToken, String username, String password) throws SecurityException {
        return isCredentialValid(null, username, password);
    }

    /** Credentials entered and the client credential already in the vault: log in directly. */
    public static boolean hasCredentials(Intent activityIntent, String username, String password) throws SecurityException {
        if (!isCredentialValid(activityIntent, username, password)) {
            return false;
        }
        CryptoProvider vault = SecureVaultCryptoProviderFactory.getCryptoProvider(AppContextHolder.getContext());
        return vault != null && vault.isOpen() && !TextUtils.isEmpty(vault.read(CredentialKeysKt.getKeyName()))
                && !TextUtils.isEmpty(vault.read(CredentialKeysKt.getSecretName()));
    }

    public static boolean canLoginDirectly(String sessionToken, String username, String password) throws SecurityException {
        return hasCredentials(null, username, password);
    }

    /** Another user's id is saved on this device: replacing it needs the user's consent. */
    public static boolean hasExistingUser(String userId) {
        String saved = AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey());
        return !TextUtils.isEmpty(saved) && !saved.equalsIgnoreCase(userId);
    }

    /** The login service's start intent with the credentials (user name in clear). */
    public static Intent buildLoginIntent(Context context, Intent activityIntent, String username, String password) {
        return new Intent(context, LoginService.class)
                .putExtra("username", AesCrypto.decrypt(username))
                .putExtra("password", password);
    }

    /** The first login request (1025), with the client's consumer key when the vault has one. */
    public static AuthTokenInfoObj createLoginRequest(Context context, String sessionToken, String username, String password)
            throws SecurityException {
        AuthTokenInfoObj request = new AuthTokenInfoObj();
        request.setUserName(AesCrypto.decrypt(username));
        request.setPassword(password);
        CryptoProvider vault = SecureVaultCryptoProviderFactory.getCryptoProvider(AppContextHolder.getContext());
        if (vault != null && vault.isOpen()) {
            request.setConsumerKey(vault.read(CredentialKeysKt.getKeyName()));
        }
        return request;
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
