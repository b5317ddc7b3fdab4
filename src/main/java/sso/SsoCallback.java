package sso;

/**
 * Follows the launch of a single sign-on page: in progress, done, or to be tried again.
 */
public interface SsoCallback {

    void onProgress();

    void onSuccess();

    void onRetry();
}
