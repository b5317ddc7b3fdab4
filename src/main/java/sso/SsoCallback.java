package sso;

/**
 * Follows the launch of a single sign-on page: in progress, done, to be tried again, or cancelled.
 */
public interface SsoCallback {

    void onProgress();

    void onSuccess();

    void onRetry();

    void onCancel();
}
