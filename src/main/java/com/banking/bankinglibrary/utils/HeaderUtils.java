/*
 * Builds the HTTP header maps that outgoing banking requests carry. buildCommonHeaders supplies a
 * transaction id, the app identity, the user agent and, for a non-https base URL, the device IP.
 * buildAuthorizedHeaders adds session values and a signed Authorization header on top of those
 * when a user is logged in, and buildPaymentHeaders adds payment ids on top of that. The two SSO
 * builders assemble separate maps, each signed over a formatted SSO URL. The cached static baseUrl
 * is shared by getBaseUrl, buildCommonHeaders and getFullUrl.
 */
package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.di.mobilesdk.exceptions.DIException;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import authorization.AuthorizationBuilder;
import credentials.keys.CredentialKeysKt;
import accounts.notifications.AppIdentity;
import security.AppContextHolder;
import security.AppStateCleaner;
import security.CryptoProvider;
import app.session.AppSession;

public final class HeaderUtils {

    /**
     * Filled lazily by getBaseUrl. Because it is public and static, a value assigned here before
     * the first getBaseUrl call is used instead of the resource.
     */
    public static String baseUrl;

    /****************************  build the header list *********************************/
    /**
     * Get base_url from xml
     * @return baseUrl: base url
     */
    public static String getBaseUrl() {
        // The resource is read only while the field is still null, so the first call fixes the
        // value for all later callers in the process.
        if(baseUrl == null){
            baseUrl = Utils.getStringResource(R.string.base_url);
        }
        return baseUrl;
    }

    /**
     * Construct headers specific to payment
     */
    public static Map<String, String> buildPaymentHeaders(String relativeUrl, int uriOption)
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        // Starts from the authorized headers, so an empty path, a missing IP or a closed vault
        // makes this method throw before any payment header is added.
        Map<String, String> headers = buildAuthorizedHeaders(relativeUrl, uriOption);
        headers.put(Utils.getStringResource(R.string.intuit_payment_fiid), Utils.getStringResource(R.string.fiid));
        // HashMap accepts null values, so if the session has no default product or pending guid,
        // these entries are stored with null.
        headers.put(Utils.getStringResource(R.string.intuit_payment_urid), AppSession.getInstance().getDefaultProductGuid());
        headers.put(Utils.getStringResource(R.string.intuit_payment_cid), AppSession.getInstance().getPendingGuid());
        headers.put(Utils.getStringResource(R.string.intuit_payment_app_token), Utils.getStringResource(R.string.bill_app_token));

        return headers;
    }

    /**
     * Construct common headers that are required for pre auth and post auth calls.  There is no dependency on private
     * data in the session.  Fails if the IP address is required and missing.
     */
    public static Map<String, String> buildCommonHeaders() throws UnknownHostException {
        //Make sure we have a baseUrl symbol loaded
        getBaseUrl();
        // A new map is built on each call, and the caller owns it. buildAuthorizedHeaders and
        // buildPaymentHeaders keep adding entries to this same map.
        final Map<String, String> headers = new HashMap<>();

        // Only DIException is caught here. The UnknownHostException thrown below still reaches the
        // caller, while on a DIException the headers added before the failure are returned and the
        // later ones are absent.
        try {

            //Generate a transaction ID
            headers.put(Utils.getStringResource(R.string.intuit_tid), Utils.generateUuid());

            final String appName = AppIdentity.getAppName();
            final String appLabel = AppIdentity.getAppLabel();
            final String appCode = AppIdentity.getChannelCode();
            headers.put(Utils.getStringResource(R.string.intuit_appid), appName);
            headers.put(Utils.getStringResource(R.string.intuit_offeringid), appLabel);
            headers.put(Utils.getStringResource(R.string.clientAppCode), appCode);
            final String userAgent = Utils.buildUserAgent(AppConstants.AppType.MOBILE);
            headers.put(Utils.getStringResource(R.string.user_agent), userAgent);



            if (!baseUrl.startsWith("https")) {

                final String ip = Utils.getLocalIpAddress();
                if (ip == null) {
                    // A missing IP fails the whole build, so every authorized and payment header
                    // build fails with it.
                    throw new UnknownHostException();
                }
                //Populate header with IP address
                headers.put(Utils.getStringResource(R.string.intuit_originatingIp), ip);
            }
        } catch (DIException e) {
            Utils.logDebug("HeaderUtils", "DI Expection on getUser Agent");
        }

        return headers;
    }

    /**
     * Build headers for SSO calls
     */
    public static Map<String, String> buildSsoHeaders() {

        // Does not start from buildCommonHeaders, so none of its rules apply here. In particular,
        // the IP below is optional rather than required.
        final HashMap<String, String> headers = new HashMap<>();

        //Create a persisted connection
        headers.put("Connection", "Keep-Alive");

        // The guid header is added only when the session has a default product.
        if (AppSession.getInstance().getDefaultProductGuid() != null) {
            headers.put("guid", AppSession.getInstance().getDefaultProductGuid());
        }

        final String ip = Utils.getLocalIpAddress();
        if (ip != null) {
            //Populate header with IP address
            headers.put(Utils.getStringResource(R.string.intuit_originatingIp), ip);
        }

        //Set fiid
        headers.put("diid", Utils.getStringResource(R.string.fiid));
        headers.put("intuit_tid", Utils.generateUuid());
        headers.put("Content-Type", "text/plain");

        final String appName = AppIdentity.getAppName();
        headers.put(Utils.getStringResource(R.string.intuit_appid), appName);
        final String appLabel = AppIdentity.getAppLabel();
        headers.put(Utils.getStringResource(R.string.intuit_offeringid), appLabel);
        final String acceptLanguageHeader = Utils.getSupportedLocale().getLanguage();
        headers.put(Utils.getStringResource(R.string.accept_language), acceptLanguageHeader);

        //Get the secured credentials on demand.
        final CryptoProvider cryptoProvider =
                AppStateCleaner.getCryptoProvider(AppContextHolder.getContext());

        // Every exception from signing onward is logged and swallowed. The caller then gets a map
        // without Authorization, user-agent and intuit_sessionId, and no error.
        try {
            //Create the signature header with the authorization token
            String authorization = AuthorizationBuilder.build(
                    cryptoProvider.getSecureValue(CredentialKeysKt.getKeyName()),
                    cryptoProvider.getSecureValue(CredentialKeysKt.getSecretName()),
                    AppSession.getInstance().getSessionKey(),
                    AppSession.getInstance().getUserAlias(),
                    Utils.getFormattedString(R.string.sso_signature_url,
                            Utils.getStringResource(R.string.fiid), AppSession.getInstance().getDefaultProductGuid()),
                    0);

            headers.put("Authorization", authorization);

            final String userAgent = Utils.buildUserAgent(AppConstants.AppType.MOBILE);

            headers.put("user-agent", userAgent);
            // The session header carries the selected account guid.
            headers.put("intuit_sessionId", AppSession.getInstance().getSelectedAccountGuid());
        } catch (Exception e) {
            Utils.logDebug("SSO HEADER EXCEPTION", "Error getting authorization string for SSO: " + e.getMessage());
        }

        return headers;
    }

    /**
     * Construct post auth headers that are required for calls performed after the user has logged in.
     */
    public static Map<String, String> buildAuthorizedHeaders(final String relativePath, int  uriOption)
            throws UnknownHostException, GWSecurityException, SecureVaultException {

        //Start with the common headers that are required whether pre or post auth
        final Map<String, String> headers = HeaderUtils.buildCommonHeaders();

        // This check runs after buildCommonHeaders, so a missing IP surfaces before an empty path
        // does.
        if (TextUtils.isEmpty(relativePath)) {
            throw new GWSecurityException("Missing method input parameters");
        }

        final String fullURI = getBaseUrl() + relativePath;

        final AppSession appSession = AppSession.getInstance();

        // When no user is logged in, only the common headers are returned, without any session or
        // Authorization entry.
        if (appSession.isLoggedIn()) {

            // In TIN mode, four business headers come from the business customer, the
            // FICustomerDataContainer and the card guid. The container must be present in the
            // session.
            if(appSession.isTinModeEnabled()) {
                FICustomerDataContainer ficustomer =
                        appSession.getDataContainer(FICustomerDataContainer.class.getName());

                headers.put("di_bb_companyid", appSession.getBusinessCustomer().getCompanyId());
                headers.put("intuit_ifs_usertype", appSession.getBusinessCustomer().getRole());
                headers.put("di_segmentid", (ficustomer).getSegmentId());
                headers.put("intuit_authid", appSession.getCardGuid());
            }

            headers.put(Utils.getStringResource(R.string.intuit_seesionId), appSession.getSelectedAccountGuid());

            //Get the secured credentials on demand.
            final CryptoProvider cryptoProvider =
                    AppStateCleaner.getCryptoProvider(AppContextHolder.getContext());

            // The vault must be open before secrets are read. If it is closed, the build fails
            // instead of sending an unsigned request.
            if (!cryptoProvider.isOpen()) {
                throw new SecureVaultException("Secure Vault Not Open", null);
            }

            // The caller's uriOption is passed to the signer unchanged.
            final String authorization = AuthorizationBuilder.build(cryptoProvider.getSecureValue(CredentialKeysKt.getKeyName()),
                    cryptoProvider.getSecureValue(CredentialKeysKt.getSecretName()),
                    appSession.getSessionKey(),
                    appSession.getUserAlias(), fullURI, uriOption);

            headers.put(Utils.getStringResource(R.string.authorization), authorization);
        }
        return headers;
    }

    /**
     * Has a smaller header set than buildSsoHeaders: it has no IP, app id or language header, and
     * it sets the offering id under a literal key. Signing failures propagate to the caller
     * instead of being swallowed.
     */
    public static Map<String, String> buildBasicSsoHeaders() throws GWSecurityException, AppPropertyException {
        final HashMap<String, String> headers = new HashMap<>();

        //Create a persisted connection
        headers.put("Connection", "Keep-Alive");

        if (AppSession.getInstance().getDefaultProductGuid() != null) {
            headers.put("guid", AppSession.getInstance().getDefaultProductGuid());
        }

        headers.put("diid", Utils.getStringResource(R.string.fiid));
        headers.put("intuit_offeringid", AppIdentity.getAppLabel());
        headers.put("intuit_tid", Utils.generateUuid());
        headers.put("Content-Type", "text/plain");

        //Get the secured credentials on demand.
        final CryptoProvider cryptoProvider =
                AppStateCleaner.getCryptoProvider(AppContextHolder.getContext());

        //Create the signature header with the authorization token
        String authorization = AuthorizationBuilder.build(
                cryptoProvider.getSecureValue(CredentialKeysKt.getKeyName()),
                cryptoProvider.getSecureValue(CredentialKeysKt.getSecretName()),
                AppSession.getInstance().getSessionKey(),
                AppSession.getInstance().getUserAlias(),
                Utils.getFormattedString(R.string.sso_signature_url,
                        Utils.getStringResource(R.string.fiid), AppSession.getInstance().getDefaultProductGuid()),
                0);

        headers.put("Authorization", authorization);
        final String userAgent = Utils.buildUserAgent(AppConstants.AppType.MOBILE);
        headers.put("user-agent", userAgent);
        headers.put("intuit_sessionId", AppSession.getInstance().getSelectedAccountGuid());
        return headers;
    }

    /**
     * Loads baseUrl if needed, then concatenates it with the path in the same way as
     * buildAuthorizedHeaders.
     */
    public static String getFullUrl(final String relativePath){
        getBaseUrl();
        return baseUrl + relativePath;

    }

    /**
     * Maps 1 to 1, 2 to 4, 3 to 3, and 0 or any other value to 2. The default label falls through
     * into case 0, so 7 also gives 2.
     */
    public static int mapOptionCode(int code) {
        switch(code) {
            case 1:
                code = 1;
                break;
            case 2:
                code = 4;
                break;
            case 3:
                code = 3;
                break;
            default:
            case 0:
                code = 2;
                break;
        }
        return code;
    }
}
