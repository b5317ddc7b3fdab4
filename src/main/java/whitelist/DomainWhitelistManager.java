/*
 * Wraps a WebView's current client so that each navigation is checked against a list of allowed
 * domains. applyWhitelist captures whatever client is set at that moment as the delegate, so it
 * has to run after that client is installed. A client set later replaces the wrapper. The wrapper
 * stops disallowed navigations itself and hands allowed ones, page start and finish, certificate
 * errors and load errors to the delegate.
 */
package whitelist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import ssoevent.SsoEvent;
import ssoevent.SsoEventListener;

/**
 * Keeps a single sign-on page inside the given domains: a navigation to a host that is one of
 * them, or a subdomain of one, goes on through the web view's own client; any other is stopped
 * and told to the listener as an SsoEvent with its address.
 */
public final class DomainWhitelistManager {

    private DomainWhitelistManager() {
    }

    public static void applyWhitelist(Activity activity, WebView webView, String[] domains,
                                      SsoEventListener listener) {
        WebViewClient current = webView.getWebViewClient();
        webView.setWebViewClient(new WhitelistClient(activity, current, domains, listener));
    }

    static boolean isAllowed(String url, String[] domains) {
        String host = Uri.parse(url).getHost();
        // An address with no host, such as an opaque mailto: one, is never allowed.
        if (host == null) {
            return false;
        }
        // Both sides are lowercased with a fixed locale, so case never matters and locale-specific
        // case rules cannot change the comparison.
        host = host.toLowerCase(Locale.US);
        for (String domain : domains) {
            String d = domain.toLowerCase(Locale.US);
            // Matching is on a dot boundary: with domain "d", the hosts "d" and "x.d" pass but
            // "xd" does not. An empty domain list allows nothing.
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    private static final class WhitelistClient extends WebViewClient {
        private final Activity activity;
        private final WebViewClient delegate;
        private final String[] domains;
        private final SsoEventListener listener;

        WhitelistClient(Activity activity, WebViewClient delegate, String[] domains, SsoEventListener listener) {
            this.activity = activity;
            this.delegate = delegate;
            this.domains = domains;
            this.listener = listener;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (!isAllowed(url, domains)) {
                // The navigation is stopped even while the activity is finishing; in that case
                // only the event is skipped.
                if (!activity.isFinishing()) {
                    listener.onSsoEvent(new SsoEvent(url));
                }
                return true;
            }
            // Returning the delegate's answer means an allowed address can still be taken over by
            // the original client.
            return delegate.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            delegate.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The decision on a certificate error is left entirely to the delegate.
            delegate.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            delegate.onReceivedError(view, request, error);
        }
    }
}
