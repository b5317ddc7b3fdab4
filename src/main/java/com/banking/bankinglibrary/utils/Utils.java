/*
 * Static helpers shared across the banking app: string, locale and display lookups; amount, phone,
 * address and account-number formatting and masking; feature checks that combine bool resources
 * with FI and user configuration; request header building; and per-user "new feature" bookkeeping
 * kept in preferences. Most helpers reach resources and system services through the static
 * appContext, so setAppContext must run before them, and many also read AppSession and the
 * configuration registries. The feature bookkeeping keeps two comma-separated preference lists,
 * known and new, and one expiry timestamp per new feature, written with the isoDateFormat pattern
 * and parsed back with isoDateFormat; onLaunchFeatureSync, syncUserFeatureState, pruneFeatureLists
 * and countNewFeatures move entries between them, and the writers return early while logged out.
 * Other static fields hold shared process state: cached tokens, the lazily created event bus, half
 * screen sizes and flags that the feature checks read.
 */
package com.banking.bankinglibrary.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.PageLink;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalCountDataContainer;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.AdobeAnalyticsConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.BioCatchConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.EpoxyForBma;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeLoginMigrationConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeSplashPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.TasConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnSecureLoginConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.CrossSellConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.EpoxyCBSConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.MobileCashConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.PurchaseRewardsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SegmintConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SettingsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Address;
import com.banking.bankinglibrary.model.datacontainer.common.EpoxyToCBSAccountMapper;
import com.banking.bankinglibrary.model.datacontainer.config.DepositSlipImageInfo;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.network.RetrofitFactory;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.core.models.response.AccountType;
import com.banking.core.models.response.AccountsResponseModel;
import com.di.httpsim.Parser;
import com.di.mobilesdk.exceptions.AppPropertyException;

import accounts.notifications.AppIdentity;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.DateTimeUtils;
import accounts.notifications.ConfigManager;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferenceStore;
import accounts.notifications.PurchaseRewardsUtils;
import accounts.notifications.AesCrypto;

import app.config.ConfigurationRegistry;
import app.config.FiConfigs;
import app.session.AppSession;
import credentials.keys.CredentialKeysKt;
import credentials.keys.FingerPrintManager;

import authorization.AuthorizationBuilder;
import badges.BadgeCounter;
import client.DefaultEventBusConfig;
import client.EventBusClient;
import codec.CompressionHelper;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import device.DeviceInfoProvider;
import security.AppContextHolder;
import security.AppStateCleaner;
import security.CryptoProvider;
import formatting.DateFormatter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Stream;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * App Utility Class.
 */
public final class Utils {

    /**
     * Parses the per-feature expiry timestamps in isFeatureNotExpired, while syncUserFeatureState
     * and addNewFeature write them with the same pattern as a string literal, so a change to the
     * pattern must be made at those writers too or stored dates stop parsing. Joda formatters are
     * immutable, so one shared instance serves every call.
     */
    public static final DateTimeFormatter isoDateFormat = DateTimeFormat
            .forPattern("yyyy-MM-dd'T'HH:mm:ss-Z");
    /**
     * Read by nearly every resource and system-service helper here; it stays null until
     * setAppContext is called, and any helper that dereferences it before then throws a
     * NullPointerException. isTransfersEnabled is the only method in this class that tests it for
     * null.
     */
    public static Context appContext;
    public static Context storedContext;
    /**
     * Created on the first getSharedEventBus or getEventBus call and reused afterwards, so every
     * caller posts and subscribes on the same instance.
     */
    public static EventBusClient sharedEventBus;
    /**
     * Half screen sides stored by setHalfDimensions and returned by getHalfDimension; both stay 0
     * until the first store, which hasHalfDimensions checks through this field.
     */
    public static int primaryHalfSize;
    public static int secondaryHalfSize;
    /**
     * Held only in memory through setCachedToken and getCachedToken; it is null until set and this
     * class never writes it to storage.
     */
    public static String cachedToken;
    public static String cachedSecondaryToken;
    /**
     * While true, isCertificateTransparencyEnabled returns false without reading the
     * certificate_transparency_enabled resource.
     */
    public static boolean certificateTransparencyBypassed = false;
    /**
     * ORed with the p2p_enabled resource in isP2pEnabled, so it can stand in for the resource but
     * cannot turn P2P on while P2PConfiguration is missing or disabled; change it through
     * setP2pOverride so the Retrofit cache is cleared.
     */
    public static boolean p2pOverride = false;
    /**
     * A plain process-wide switch, false until setFeatureFlag changes it.
     */
    public static boolean featureFlag = false;

    /**
     * Returns the string for the given resource id, or null if the id is 0 or not found.
     *
     * @param stringResource
     * @return
     */
    public static String getStringForId(int stringResource) {
        return getStringResource(stringResource);
    }

    public static String getString(int stringResource) {
        return getStringResource(stringResource);
    }

    public static Context getApplicationContext() {
        // Returns the static appContext, which is null until setAppContext has run.
        return getAppContext();
    }

    public static Locale getLocale() {
        return getSupportedLocale();
    }

    public static String getUUID() {
        return generateUuid();
    }

    /** The app's event bus (the shared one): dialogs and flows post their events on it, screens subscribe. */
    public static EventBusClient getEventBus() {
        return getSharedEventBus();
    }

    /** A phone number in the US display format, e.g. "(555) 123-4567"; other text unchanged. */
    public static String formatPhoneNumber(String number) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // PhoneNumberUtils.formatNumber returns null when it cannot format the text for the US
        // region, and the original string is kept in that case.
        String formatted = PhoneNumberUtils.formatNumber(number, "US");
        return formatted != null ? formatted : number;
    }

    /** Marks whether a user session is active (the user is logged in). */
    public static void setSessionActive(boolean active) {
        AppSession.getInstance().setLoggedIn(active);
    }

    public static String getStringResource(int stringResource) {
        // An id of 0 skips the lookup and gives null, and an unknown id gives null through the
        // caught exception; callers must handle null, for example isSystemErrorMessage calls
        // contains on the result directly.
        String contents = null;
        if (stringResource != 0)
            try {
                contents = getAppContext().getResources().getString(stringResource);
            } catch (Exception e) {
                // unknown resource, null is returned
            }
        return contents;
    }

    public static String getLanguageCode() {
        return getSupportedLocale().getLanguage();
    }

    public static String getLanguageTag() {
        String languageCode = getSupportedLocale().getLanguage();
        // Only the language is compared, so every Chinese locale maps to "zh-Hant" whatever its
        // region; other languages give the bare code, e.g. "es" for es_US, and an unsupported
        // device language gives "en" through the Locale.US fallback.
        if ("zh".equalsIgnoreCase(languageCode)) {
            return "zh-Hant";
        }
        return languageCode;
    }

    /**
     * Returns the device default locale if its language is supported, otherwise the en-US
     * locale.
     *
     * @return
     */
    public static Locale getSupportedLocale() {
        // supported_language holds a comma-separated list of language codes compared
        // case-insensitively with the device language after trimming. With "en, es" and a device
        // locale of es_MX the whole device locale es_MX is returned, region included; with a
        // device language of fr, or a blank or missing resource, Locale.US is returned. The
        // resource is read again on every call.
        String supportedLang = getStringResource(R.string.supported_language);
        if (!Utils.isBlank(supportedLang)) {
            String[] supportedLangList = supportedLang.trim().split(",");
            for (String lang : supportedLangList) {
                if (lang.trim().equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    return Locale.getDefault();
                }
            }
        }
        return Locale.US;
    }


    public static boolean isBlank(String string) {
        // Whitespace-only text counts as blank, so "  " gives true just like null and "".
        return (string == null || string.trim().length() < 1);
    }

    public static boolean anyBlank(String... strings) {
        // Returns true at the first null, empty or whitespace-only argument; a call with no
        // arguments returns false.
        for (String string : strings) {
            if (Utils.isBlank(string)) {
                return true;
            }
        }
        return false;
    }

    public static String getFormattedString(int stringResource, Object... format) {
        // Unlike getStringResource, an unknown id here throws Resources.NotFoundException instead
        // of giving null.
        return getAppContext().getResources().getString(stringResource, format);
    }

    public static String getQuantityFormattedString(int stringResource, int quantity, Object... format) {
        return getAppContext().getResources().getQuantityString(stringResource, quantity, format);
    }

    public static String formatCurrency(String currencyValue) {
        try {
            // Null or empty input skips formatting and is returned as is. The trimmed number is
            // formatted with US grouping and decimal symbols, and the symbol from
            // getCurrencyFormat replaces the locale's own affixes: with "$", "1234.5" gives
            // "$1,234.50" and "-12" gives "-$12.00". Text that does not parse, such as "$5", makes
            // the method return the input unchanged and untrimmed.
            if (!TextUtils.isEmpty(currencyValue)) {
                // Set Currency
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
                // Setting the currency on a currency-style DecimalFormat also sets its fraction
                // digits to the currency's two, which is why cents always show.
                Currency crn = Currency.getInstance(Locale.US);
                formatter.setCurrency(crn);

                // Set grouping
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
                formatter.setDecimalFormatSymbols(symbols);

                String curr = getCurrencyFormat();

                // All four affixes are set because the default locale's currency pattern can put
                // the symbol after the number or mark negatives differently; overriding them gives
                // the same layout on every device locale.
                formatter.setNegativePrefix("-" + curr);
                formatter.setNegativeSuffix("");
                formatter.setPositiveSuffix("");
                formatter.setPositivePrefix(curr);
                currencyValue = formatter.format(Double.parseDouble(currencyValue.trim()));
            }
        } catch (Exception ex) {
            // the unformatted value (which can be null) is returned
        }
        return currencyValue;
    }

    /**
     * Returns the currency format string.
     *
     * @return
     */
    public static String getCurrencyFormat() {
        String currentFormat = getStringResource(R.string.currencyFormat);
        // A missing or blank currencyFormat resource falls back to "$"; formatCurrency adds this
        // value and parseAmount strips it, so both always agree on the symbol.
        if (currentFormat == null || currentFormat.trim().length() <= 0) {
            currentFormat = "$";
        }
        return currentFormat;
    }

    /**
     * Returns the float value of amount string passed
     *
     * @param amount
     * @return
     */
    public static float parseAmount(String amount) {
        // An amount as the amount field shows it ("$1,250.50") is read without its currency symbol
        // and separators. Empty, null and unparsable input all give 0, so a caller cannot tell
        // them apart from a real "0".
        float retValue = 0;
        if (!TextUtils.isEmpty(amount)) {
            try {
                // Every occurrence of the symbol and of commas is removed before parsing, so
                // formatCurrency output such as "-$1,234.50" reads back as -1234.5.
                retValue = Float.parseFloat(amount.replace(getCurrencyFormat(), "").replace(",", "").trim());
            } catch (Exception e) {
                Utils.logDebug("Utils", "Failed to get the amount from string " + amount);
            }
        }
        return retValue;
    }

    /**
     * Returns true if the amount string holds a number greater than zero.
     *
     * @param amount
     * @return
     */
    public static boolean isPositiveAmount(String amount) {
        boolean result = false;
        // Unlike parseAmount, no symbol or comma is stripped, so "$5" and "1,000" fail to parse
        // and give false; "0", negatives and empty text also give false, while "0.01" gives true.
        if (!TextUtils.isEmpty(amount)) {
            try {
                if (Double.parseDouble(amount.trim()) > 0.0) {
                    result = true;
                }
            } catch (Exception e) {
                Utils.logDebug("Utils", "Failed to parse the amount string " + amount);
            }
        }
        return result;
    }

    /**
     * fromHtml
     *
     * @param html
     * @return
     */
    public static Spanned fromHtml(String html) {
        // Legacy mode separates block-level elements with blank lines, the platform's behaviour
        // before the newer compact modes.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Converts dp to corresponding pixel value.
     *
     * @param dp
     * @return pixel value.
     */
    public static int dpToPx(int dp) {
        // The scale is the screen's horizontal physical dpi divided by DENSITY_DEFAULT (160), then
        // rounded: with an xdpi of 320, 10 dp gives 10 × 320 / 160 = 20 px. xdpi is the measured
        // pixels per inch, not the density bucket the resource system uses.
        float px = dp * (getAppContext().getResources().getDisplayMetrics().xdpi
                / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    public static boolean hideSoftKeyboard(IBinder windowToken) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null token returns false without asking the manager; otherwise the result is whether
        // the input method manager accepted the hide request.
        return windowToken != null
                && inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }

    public static boolean showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view returns false; otherwise the result is whether the manager accepted the show
        // request.
        return view != null && inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Get the status bar height in pixels.
     *
     * @param context app context.
     * @return status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // The dimension is looked up by name in the platform's "android" package; getIdentifier
        // gives 0 when it does not exist and the method then returns 0 instead of throwing.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets the status bar color. A white status bar gets dark status bar icons.
     *
     * @param window
     * @param color
     */
    public static void applyStatusBarColor(Window window, int color) {
        // The translucent flag must be cleared and the system-bar-backgrounds flag added, because
        // setStatusBarColor has no visible effect while the bar is translucent or the window does
        // not draw the bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(color);

        // Only exactly Color.WHITE asks for dark status bar icons. setSystemUiVisibility replaces
        // the decor view's flags with this single flag, and a later non-white colour does not
        // clear it, so dark icons remain until other code resets the flags.
        if (color == android.graphics.Color.WHITE) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * SendMail
     *
     * @param url      - url
     * @param activity - activity
     */
    public static void sendMail(String url, Activity activity) {
        String to = "";
        String cc = "";
        String subject = "";
        String body = "";
        MailTo mt = null;
        // A url that MailTo.parse rejects leaves mt null, and the method then returns without
        // opening anything.
        try {
            mt = MailTo.parse(url);
        } catch (Exception e) {
            Utils.logDebug("Utils", e.getMessage());
        }
        if (mt != null) {
            to = mt.getTo();
            cc = mt.getCc();
            subject = mt.getSubject();
            body = mt.getBody();
            // ACTION_SENDTO with a bare "mailto:" uri limits the candidates to mail apps; to, cc,
            // subject and body are added only when non-empty, to and cc each as a one-element
            // array holding the raw text taken from the url.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            if (!TextUtils.isEmpty(to)) {
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            }
            if (!TextUtils.isEmpty(cc)) {
                intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
            }
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (!TextUtils.isEmpty(body)) {
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Ensures an email app exists, the intent cannot be resolved otherwise.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(
                        Intent.createChooser(intent, getStringResource(R.string.sendmail)));
            }
        }
    }

    public static int parseIntOrDefault(final String value) {
        // The fallback is 1, not 0: "abc" or null gives 1, so setApprovalCountBadge shows a count
        // of 1 when the stored total is not a number.
        int valueReturn = 1;
        try {
            valueReturn = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return valueReturn;
    }

    public static void setNewFeatureBadge(final Item item) {
        // The counter is cleared when no offers exist, so a count set by an earlier call does not
        // remain on the item.
        if (!PurchaseRewardsUtils.hasOffers()) {
            item.setNotificationCounter(0);
        } else {
            item.setNotificationCounter(PurchaseRewardsUtils.getOfferCount());
        }
    }

    public static void setApprovalCountBadge(final Item item) {
        BusinessApprovalCountDataContainer approvalCount = AppSession.getInstance().getBusinessApprovalCount();
        // With no approval count in the session the item's counter is left as it was rather than
        // reset; a null total gives 0 and any other text goes through parseIntOrDefault.
        if (approvalCount == null) {
            return;
        }
        String approvalsTotalCount = approvalCount.getApprovalsTotalCount();
        item.setNotificationCounter(approvalsTotalCount != null ? parseIntOrDefault(approvalsTotalCount) : 0);
    }

    public static void setNotificationBadge(final Item item) {
        try {
            // Any exception from BadgeCounter is swallowed and the item keeps its previous
            // counter.
            item.setNotificationCounter(BadgeCounter.getInstance().getCount());
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
    }

    public static boolean isCertificateTransparencyEnabled() {
        boolean result = false;
        try {
            // The bypass field is tested first, so while it is true the resource is not read; a
            // missing resource or any other exception gives false.
            result = (certificateTransparencyBypassed == false) &&
                     (getBooleanResource(R.bool.certificate_transparency_enabled));
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return result;
    }

    public static boolean isJailbreakDetectionEnabled() {
        boolean result = false;
        try {
            // A missing bool resource throws Resources.NotFoundException, which is caught so the
            // feature reads as disabled; the other flag helpers that wrap getBooleanResource in a
            // try block follow the same rule.
            result = getBooleanResource(R.bool.jailbreak_detection_enabled);
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return result;
    }

    public static boolean isSecurityCurtainEnabled() {
        boolean result = false;
        try {
            result = getBooleanResource(R.bool.security_curtain_enabled);
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return result;
    }

    public static boolean isCiphertextEnabled() {
        boolean result = false;
        try {
            result = getBooleanResource(R.bool.ciphertext_enabled);
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return result;
    }

    @Deprecated
    public static void logError(String tag, String message, Throwable t) {
        // Logging is disabled; only the flag is read.
        getBooleanResource(R.bool.enable_log);
    }

    public static boolean isAdobeAnalyticsEnabled() {
        AdobeAnalyticsConfiguration adobeAnalyticsConfig =
                FiConfigs.getConfiguration(AdobeAnalyticsConfiguration.class);
        return adobeAnalyticsConfig.getEnabled();
    }

    public static String getApiBaseUrl() {
        // The stored dynamic_quickbalance_base_url preference is used only while the
        // use_dynamic_quickbalance_url preference is true; otherwise the base url string resource
        // is returned. buildApiUrl appends endpoints to this value without adding a separator.
        String apigeeDynamicBaseUrl = PreferencesHelper.getString("dynamic_quickbalance_base_url");
        return !isDynamicQuickBalanceUrlEnabled() ? getStringResource(R.string.apigee_base_url) :
                apigeeDynamicBaseUrl;
    }

    public static boolean getBooleanResource(int resourceId) {
        // Throws Resources.NotFoundException for an id that does not exist, 0 included, and
        // NullPointerException before setAppContext; the wrappers that catch exceptions rely on
        // this to fall back to false.
        return getAppContext().getResources().getBoolean(resourceId);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        Utils.appContext = appContext;
    }

    @Deprecated
    public static void logDebug(String tag, String message) {
        // Logging is disabled; only the flag is read.
        getBooleanResource(R.bool.enable_log);
    }

    public static boolean equalsIgnoreCase(final String value1, final String value2) {
        // The second argument is the receiver, so value2 must not be null, while a null value1
        // simply gives false; hasAccountsFeature passes each configured feature name as value2.
        return value2.equalsIgnoreCase(value1);
    }

    public static boolean isValidWebUrl(final String string) {
        // Null and empty text give false before the pattern runs; Patterns.WEB_URL also accepts a
        // bare host name without a scheme.
        return (!(null == string || string.isEmpty()) && Patterns.WEB_URL.matcher(string).matches());
    }

    public static String ensureHttpPrefix(final String url) {
        if (url.contains("http")) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * Builds a view intent for the given website address, adding the FI configured query
     * parameters.
     *
     * @param url
     * @return
     */
    public static Intent getWebsiteIntent(final String url) {
        String websiteUrl = ensureHttpPrefix(url);
        String queryParameters = FiConfigs.getConfiguration(FISpecificConfiguration.class)
                .getWebsite().getQueryParameters();
        if (queryParameters != null && queryParameters.trim().length() > 0) {
            if (websiteUrl.contains("?")) {
                websiteUrl = websiteUrl + "&" + queryParameters;
            } else {
                websiteUrl = websiteUrl + "?" + queryParameters;
            }
        }
        Uri uri = Uri.parse(websiteUrl);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the address in the String as a Uri using the platform.
     *
     * @param uri
     * @param activity
     */
    public static void openUri(final Uri uri, final Activity activity) {
        // When nothing on the device handles the uri the method returns silently and the caller is
        // not told.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Ensures a browser app exists, the intent cannot be resolved otherwise.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Call phone with no.
     *
     * @param number phone no.
     */
    @SuppressLint("MissingPermission")
    public static void callPhone(final String number) {
        // Only call when the CALL_PHONE permission is granted.
        if (appContext
                .checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // ACTION_CALL places the call at once instead of opening the dialler, which is why the
            // CALL_PHONE permission is checked; without it the method does nothing and reports
            // nothing. FLAG_ACTIVITY_NEW_TASK is needed because the call is started from the
            // application context.
            Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(mIntent);
        }
    }

    public static String buildAppUrl(final String url) {
        String baseUrl = ((UserConfigurationDataContainer) AppSession.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class.getName())).getFiBaseUrl();
        StringBuilder builder = new StringBuilder();
        builder.append("https://").append(baseUrl).append("app/m?appcode=").append(url);
        return builder.toString();
    }

    public static String buildUserAgent(AppConstants.AppType clientType) throws AppPropertyException {
        StringBuilder userAgentBuilder = new StringBuilder();
        try {
            // Builds "<app name[ label]>/<device info> <bundle id text> <device family text>
            // (<product>; <hardware>; <model>; <release and SDK text>)", with the bracketed texts
            // from format string resources. If the device info lookup throws AppPropertyException,
            // the chain stops there and only the app name followed by "/" is returned.
            userAgentBuilder.
                    append(Utils.getAppNameWithType(clientType)).
                    append("/").append(DeviceInfoProvider.getDeviceInfo(getAppContext())).
                    append(" ").
                    append(Utils.getFormattedString(R.string.BundleID,
                            appContext.getPackageName())).
                    append(" ").
                    append(Utils.getFormattedString(R.string.BundleDeviceFamily, Utils.getStringResource(
                            R.string.bundle_device_family_value))).
                    append(" ").
                    append("(").
                    append(android.os.Build.PRODUCT).append("; ").
                    append(android.os.Build.HARDWARE).append("; ").
                    append(android.os.Build.MODEL).append("; ").
                    append(Utils.getFormattedString(R.string.PhoneDetails,
                            android.os.Build.VERSION.RELEASE,
                            android.os.Build.VERSION.SDK_INT)).
                    append(")");
            logDebug(getStringResource(R.string.user_agent), userAgentBuilder.toString());
        } catch (AppPropertyException ape) {
            logDebug("Utils", "Unable To get the user agent");
        }
        return userAgentBuilder.toString();
    }

    public static boolean isValidUrl(final URL url) {
        // A null url gives false; otherwise its full text must match Patterns.WEB_URL.
        return url != null && !TextUtils.isEmpty(url.toString()) && android.util.Patterns.WEB_URL
                .matcher(url.toString()).matches();
    }

    public static boolean isGoogleMapsAvailable() {
        // Attempts to resolve Maps for a sample location
        Uri geoLocation = Uri.parse("geo:37.7749,-122.4194");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoLocation);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getAppContext().getPackageManager()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Check to see if it's a small screen compared to tablet or landscape mode.
     *
     * @return
     */
    public static boolean isSmallScreen() {
        // The masked size class is compared numerically, so SMALL, NORMAL and an undefined size of
        // 0 count as small while LARGE and XLARGE do not; orientation plays no part.
        return ((appContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isLandscape() {
        return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * isGliaEnabled
     *
     * @return - isGliaEnabled
     */
    public static boolean isGliaEnabled() {
        // The bool is found by name in the app's own package, so it need not be declared in this
        // library's R class; when the app does not define it, getIdentifier returns 0, getBoolean
        // throws and the method returns false.
        int id = appContext.getResources()
                .getIdentifier("glia_enabled", "bool", appContext.getPackageName());
        boolean isGliaEnabled = false;
        try {
            isGliaEnabled = appContext.getResources().getBoolean(id);
        } catch (Exception e) {
            appContext.getPackageName();
            e.getMessage();
        }
        return isGliaEnabled;
    }

    /**
     * isBmaEnabled
     *
     * @return - true if the bma_enabled resource is set
     */
    public static boolean isBmaEnabled() {
        // Same lookup by name as isGliaEnabled; an undefined bma_enabled resource gives false
        // through the catch.
        Resources resources = appContext.getResources();
        int id = resources.getIdentifier("bma_enabled", "bool", appContext.getPackageName());
        try {
            return resources.getBoolean(id);
        } catch (Exception e) {
            appContext.getPackageName();
            e.getMessage();
            return false;
        }
    }

    /**
     * Check the PopIO is Enabled or not
     *
     * @return true, if PopIO is enabled.
     */
    public static boolean isPopioEnabled() {
        boolean popIOResult = false;
        try {
            popIOResult = getBooleanResource(R.bool.popio_enabled);
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return popIOResult;
    }

    public static boolean isPushEnabled() {
        boolean pushEnabled = false;
        try {
            pushEnabled = getBooleanResource(R.bool.push_enabled);
        } catch (Throwable e) {
            // do nothing
        }
        return pushEnabled;
    }

    /**
     * get the status of bio catch
     *
     * @return true, if bio catch is enabled.
     */
    public static boolean isMeltaTecEnabled() {
        BioCatchConfiguration meltaTecConfiguration = FiConfigs.getConfiguration(BioCatchConfiguration.class);
        // Both the meltatec_enabled resource, looked up by name, and the FI MeltaTec configuration
        // must be true.
        int id = appContext.getResources()
                .getIdentifier("meltatec_enabled", "bool", appContext.getPackageName());
        // Nothing is caught here: when meltatec_enabled is not defined the id is 0 and
        // getBooleanResource throws Resources.NotFoundException to the caller. The configuration's
        // flag is read only when the resource is true.
        return getBooleanResource(id) && meltaTecConfiguration.getEnabled();
    }

    /**
     * isUserSupportOptionsEnabled
     *
     * @return - A boolean value
     */
    public static boolean isUserSupportOptionsEnabled() {
        return ((UserConfigurationDataContainer) AppSession.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class.getName()))
                .isUserSupportOptionsEnabled();
    }

    /**
     * isTransfersEnabled
     *
     * @return - A boolean value
     */
    public static boolean isTransfersEnabled() {
        // Without an app context the resource check is skipped and counts as enabled, leaving the
        // decision to the navigation model alone.
        boolean result = true;
        if (getAppContext() != null) {
            result = getBooleanResource(R.bool.transfer_enabled);
        }
        Navigation navModel = ConfigurationRegistry.get(Navigation.class);
        // A business (TIN) session's navigation names the item "Transfers.UI"; a retail one names it
        // "Transfers", also in the app that serves both.
        boolean isNavEnabled = AppSession.getInstance().isTinModeEnabled()
                ? navModel.hasNavigationItem("Transfers.UI")
                : navModel.hasNavigationItem("Transfers");
        return (isNavEnabled && result);
    }

    /**
     * This method returns true if FeatureFlag set to true, otherwise it returns false
     */
    public static boolean getFeatureFlag() {
        return featureFlag;
    }

    public static void setFeatureFlag(boolean flag) {
        featureFlag = flag;
    }

    public static int getContrastColor(int color) {
        int error_msg_color;
        // Light colours get black and dark ones white, both at 60 percent opacity, which
        // percentToByte turns into the alpha 153 passed to ColorConfig.withAlpha.
        if (ColorConfig.isLightColor(color)) {
            error_msg_color = appContext.getResources()
                                  .getColor(R.color.black, null);
        } else {
            error_msg_color = appContext.getResources()
                                  .getColor(R.color.white, null);

        }
        return ColorConfig.withAlpha(percentToByte(60), error_msg_color);
    }

    public static int percentToByte(double percent) {
        // Maps a percentage onto 0 to 255 with rounding: 60 gives 60 / 100 × 255 = 153, 100 gives
        // 255 and 0 gives 0; input is expected between 0 and 100.
        return (int) Math.round(percent / 100 * 255);
    }

    /**
     * getCheckImagesAllowedAccountTypes
     *
     * @return - List of AccountType
     */
    public static List<AccountType> getCheckImagesAllowedAccountTypes() {
        return ((UserConfigurationDataContainer) AppSession.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class.getName()))
                .getAccounts().getCheckImagesAllowedAccountType();
    }

    /**
     * verifyIsCheckImageSupported
     *
     * @return - A boolean value
     */
    public static boolean isCheckImagingSupported() {
        boolean enable = false;
        boolean checkImagingSwitch = false;
        // Both settings are read from the stored FI settings, with no resource default. checkImagingEnabled must parse as
        // true. When a format is stored, it must match a SupportedImageType name without regard to
        // case, such as "jpeg". When no format is stored, the switch alone decides.
        if (ConfigManager.getStringOrDefault(0, "checkImagingEnabled") != null) {
            checkImagingSwitch = Boolean.parseBoolean(
                    ConfigManager.getStringOrDefault(0, "checkImagingEnabled"));
        }
        if (checkImagingSwitch && ConfigManager.getStringOrDefault(0, "checkImagingFormat") != null) {
            String checkImageFormat = ConfigManager.getStringOrDefault(0, "checkImagingFormat");
            // The loop does not stop at a match; any match sets enable, e.g. "Png" is accepted
            // while "tiff" leaves the result false.
            for (SupportedImageType imageType : SupportedImageType.getSupportedImages()) {
                if (checkImageFormat.equalsIgnoreCase(imageType.name())) {
                    enable = true;
                }
            }
            checkImagingSwitch = enable;
        }
        Utils.logDebug("CheckDebug:", "----verifyIsCheckImageSupported()" + checkImagingSwitch);
        return checkImagingSwitch;
    }

    /**
     * isCheckImagingDateValid
     *
     * @param imageDateTime - Date
     * @return - A boolean value
     */
    public static boolean isCheckImagingDateValid(Date imageDateTime) {
        // A null date is never valid. A non-null date is valid when no expiry setting is stored,
        // and otherwise only when DateTimeUtils.daysBetween(now, image date) is at least the
        // configured number of days; a stored setting that is not an integer throws
        // NumberFormatException.
        boolean enabled = false;
        if (imageDateTime != null) {
            Date currentSystemDate = new Date();
            enabled = true;
            String chkImgDaysToExpire = ConfigManager.getStringOrDefault(0, "checkImagingDaysToExpire");
            if (chkImgDaysToExpire != null) {
                int daysToExpire = Integer
                                           .parseInt(ConfigManager
                                                             .getStringOrDefault(0, "checkImagingDaysToExpire"));
                enabled = (DateTimeUtils.daysBetween(currentSystemDate, imageDateTime) >= daysToExpire);
            }
        }
        return enabled;
    }

    /**
     * Returns the stored half dimension for the given orientation.
     *
     * @param orientation - screen orientation
     * @return - int
     */
    public static int getHalfDimension(int orientation) {
        // After setHalfDimensions(1080, 1920, PORTRAIT), primary is 960 and secondary 540, so a
        // portrait query returns 960 and every other orientation 540.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return primaryHalfSize;
        } else {
            return secondaryHalfSize;
        }
    }

    public static boolean hasHalfDimensions() {
        // Only the primary half is checked; it also stays 0 when the side it came from measured 0
        // or 1 pixel.
        return primaryHalfSize != 0;
    }


    public static boolean isWave2ClientEnabled() {
        // Every section along the chain must be present in the FI configuration, as no step is
        // checked for null.
        return FiConfigs.getConfiguration(FISpecificConfiguration.class).getLocations().getWave2().getClient().isEnabled();
    }

    public static boolean isAppUpgradeState() {
        // The key must exist and its stored text must equal exactly the APP_UPGRADE state name; an
        // absent key gives false without reading it.
        return PreferencesHelper
                       .contains("app_state")
               && PreferencesHelper
                          .getString("app_state")
                          .equals(AppLaunchState.APP_UPGRADE.getStateName());
    }

    /**
     * Sync the user new and known feature data when the app is upgraded
     */
    public static void syncUserFeatureState() {
        // Runs only for a logged-in session with a non-null enabled-feature list. The stored known
        // and new lists are read once as fixed-size Arrays.asList views and used only for contains
        // and isEmpty.
        if (!AppSession.getInstance().isLoggedIn()) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());
        ArrayList<String> enableFeatures = AppSession.getInstance().getEnabledFeatures();
        if (enableFeatures == null) {
            return;
        }
        List<String> userKnownFeatureList = (preferenceStore.getString("user_known_feature") != null) ? Arrays.asList(preferenceStore.getString("user_known_feature").split(",")) : null;
        List<String> newFeatureList = (preferenceStore.getString("user_new_feature") != null) ? Arrays.asList(preferenceStore.getString("user_new_feature").split(",")) : null;
        // adding the features that are not known yet to the new features
        if (newFeatureList == null || newFeatureList.isEmpty()) {
            String newFeatures = "";
            for (String feature : enableFeatures) {
                if (userKnownFeatureList == null || userKnownFeatureList.isEmpty()) {
                    newFeatures = newFeatures + feature + ",";
                    preferenceStore.putString(feature, createMutableDateTime(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));

                } else {
                    if (!userKnownFeatureList.contains(feature)) {
                        newFeatures = newFeatures + feature + ",";
                        preferenceStore.putString(feature, createMutableDateTime(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));

                    }
                }

            }
            if (!newFeatures.isEmpty()) {
                preferenceStore.putString("user_new_feature", newFeatures.substring(0, newFeatures.lastIndexOf(",")));

            }

        } else {
            // A new list already exists: each enabled feature is handled on its own, reading and
            // writing the stored lists again on every step. With no known list each feature goes
            // to addNewFeature; otherwise a known feature loses its timestamp key and its entry in
            // the new list, and an unknown one goes to addNewFeature, which adds it only if it is
            // not listed yet.
            for (String feature : enableFeatures) {
                if (userKnownFeatureList == null || userKnownFeatureList.isEmpty()) {
                    addNewFeature(feature);
                } else {

                    if (userKnownFeatureList.contains(feature)) {
                        if (preferenceStore.contains(feature)) {
                            preferenceStore.remove(feature);
                        }

                        // The new list is reloaded on every iteration because earlier iterations
                        // and addNewFeature may have rewritten it; getFeatureList returns a
                        // LinkedList, so the iterator may remove from it. Only the first equal
                        // entry is removed.
                        List<String> newFeatures = getFeatureList("user_new_feature");
                        if (newFeatures == null || newFeatures.isEmpty()) {
                            continue;
                        }
                        // Remove feature from the new feature if it exists in new feature.
                        // Using list iterator here to remove the identifier in a safe manner
                        ListIterator<String> iterator = newFeatures.listIterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().equals(feature)) {
                                iterator.remove();
                                break;
                            }
                        }
                        // An emptied list removes the key instead of storing "", because
                        // "".split(",") would read back as a list with one empty entry rather than
                        // as no list.
                        String commaSeparatedIdentifiers = TextUtils.join(",", newFeatures);
                        if (!TextUtils.isEmpty(commaSeparatedIdentifiers)) {
                            preferenceStore
                                    .putString("user_new_feature", commaSeparatedIdentifiers);

                        } else {
                            preferenceStore.remove("user_new_feature");
                        }
                    } else {
                        addNewFeature(feature);
                    }

                }

            }
        }
    }


    /**
     * Get the features stored under the given key
     *
     * @return list of features
     */
    public static List<String> getFeatureList(String key) {
        // An empty key gives null. "app_enabled_feature" returns the session's enabled features;
        // the two stored keys return a new LinkedList built from the comma-separated preference,
        // which callers may add to and remove from, whereas a bare Arrays.asList view is
        // fixed-size and throws on add or remove. A missing context or preference falls through to
        // the default branch and returns null, as any other key does.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        switch (key) {
            case "app_enabled_feature":

                return AppSession.getInstance().getEnabledFeatures();
            case "user_known_feature":
            case "user_new_feature":
                if (TextUtils.isEmpty(AppContextHolder.getApplicationContext())) {
                    return null;
                }
                PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());
                if (preferenceStore.getString(key) != null) {
                    return new LinkedList<String>(Arrays.asList(
                            preferenceStore.getString(key).split(",")));
                }
            default:
                return null;
        }
    }

    /**
     * Removes the feature from the feature list stored under the given key
     *
     * @param userSessionId feature to remove
     * @param key           preference key of the feature list
     */
    public static void removeFromFeatureList(String userSessionId,
                                             String key) {
        // Does nothing while logged out, for an empty key, or when the stored list is missing,
        // empty or lacks the exact value. The contains pre-check is case-sensitive, but the loop
        // then removes every entry equal to the value ignoring case: removing "Pay" from
        // "pay,Pay,bills" leaves "bills". A list emptied this way removes its key.
        if (AppSession.getInstance().isLoggedIn() == false) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());


        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<String> identifiers = getFeatureList(key);
        if (identifiers == null || identifiers.isEmpty()) {
            return;
        }
        if (!identifiers.contains(userSessionId)) {
            return;
        }
        boolean modified = false;
        // Using list iterator here to remove the identifier in a safe manner
        ListIterator<String> i = identifiers.listIterator();
        while (i.hasNext()) {
            String identifier = i.next();
            if (!TextUtils.isEmpty(userSessionId)
                && userSessionId.equalsIgnoreCase(identifier)) {
                i.remove();
                modified = true;
            }
        }
        if (!modified) {
            return;
        }
        String commaSeparatedIdentifiers = TextUtils.join(",", identifiers);
        if (!commaSeparatedIdentifiers.isEmpty()) {
            preferenceStore.putString(key, commaSeparatedIdentifiers);
        } else {
            preferenceStore.remove(key);
        }
    }

    public static void populateAccountDetails(
            AccountsResponseModel accountResponse) {
        AccountDetailsDataContainer accountDetailsDataContainer =
                new AccountDetailsDataContainer();

        // Favorites are mapped first and then the other accounts, each in response order, into a
        // fresh container; postProcess runs on the full list before the container is handed to the
        // session, so a partly filled container is never stored.
        List<AccountsResponseModel.AccountFeatureCardModel> accountDetailsList =
                new ArrayList<>(accountResponse
                                        .getFavorites());
        accountDetailsList.addAll(accountResponse.getOtherAccounts());
        for (AccountsResponseModel.AccountFeatureCardModel featureCardModel : accountDetailsList) {
            accountDetailsDataContainer.getList()
                    .add(EpoxyToCBSAccountMapper.getCBSAccount(featureCardModel));
        }
        accountDetailsDataContainer.postProcess();

        AppSession.getInstance().setAccountDetails(accountDetailsDataContainer);

    }

    public static void vibrate(Context ctx, long timeInMs) {
        // Needs the VIBRATE permission in the manifest; the duration is in milliseconds.
        final Vibrator vibrate = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        vibrate.vibrate(timeInMs);
    }

    /**
     * isSystemErrorMessage
     *
     * @param errorMsg - String
     * @return - boolean
     */
    public static boolean isSystemErrorMessage(String errorMsg) {
        // The configured text is searched for errorMsg, so any part of it counts as a system error
        // message, the empty string included; a missing resource gives null and the call throws.
        String systemErrorMessage = getStringResource(R.string.system_error_with_server_msg);
        return systemErrorMessage.contains(errorMsg);
    }

    /**
     * isP2pAvailable
     *
     * @return - boolean
     */
    public static boolean isP2pAvailable() {
        return Utils.isP2pEnabled();
    }

    /**
     * isBillPayShutOff
     *
     * @return - boolean
     */
    public static boolean isBillPayAddPayeeShutOff() {
        // A missing add-payee section counts as shut off, so adding payees stays off until the
        // configuration supplies a section whose switch is false.
        BillPayConfiguration.BillPayAddPayeeConfig billPayAddPayeeConfig = ConfigurationRegistry.get(BillPayConfiguration.class)
                .getAddPayee();
        return billPayAddPayeeConfig == null || billPayAddPayeeConfig.isShutOffSwitch();
    }

    public static Boolean isBillPayDisclosuresShown() {
        BillPayConfiguration billPayConfiguration = ConfigurationRegistry.get(BillPayConfiguration.class);
        // A null showDisclosures value counts as false.
        return billPayConfiguration.getShowDisclosures() != null
                ? billPayConfiguration.getShowDisclosures().booleanValue() : false;
    }


    /**
     * Check if Transaction prefix is enabled
     *
     * @return true or false
     */
    public static boolean isTransactionPrefixEnabled() {
        return ((UserConfigurationDataContainer) AppSession.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class.getName()))
                .getAccounts().isTransactionPrefixEnabled();
    }


    public static void saveEncodedFile(String filename, String data) {
        // The text is turned into bytes with the platform default charset, compressed by
        // CompressionHelper and written to a file in the app's private storage, replacing any
        // earlier file of that name; try-with-resources closes the stream even when a write fails,
        // and I/O errors only reach logDebug.
        try (FileOutputStream outputStream = appContext.openFileOutput(filename, Context.MODE_PRIVATE)) {

            byte[] inputBytes = data.getBytes();
            byte[] outputBytes = CompressionHelper.compress(inputBytes);
            outputStream.write(outputBytes, 0, outputBytes.length);
        } catch (FileNotFoundException e) {
            Utils.logDebug("Utils : writeImageData", "FileNotFoundException");
        } catch (IOException ioe) {
            Utils.logDebug("Utils : writeImageData", "IOException");
        }
    }

    /**
     * isWithdrawalAmountValid
     *
     * @param pelnoViaConfiguration - MobileCashConfiguration
     * @return - boolean
     */
    public static boolean isWithdrawalAmountValid(MobileCashConfiguration pelnoViaConfiguration) {
        boolean result = false;
        // The configured maximum withdrawal must be at least 20: a maximum of 10 gives false and
        // 20 gives true, and a missing withdrawal amount gives false. The configuration itself
        // must not be null.
        result = null != pelnoViaConfiguration.getWithdrawalAmount() && pelnoViaConfiguration
                .getWithdrawalAmount().getMaximum() >= 20;
        return result;
    }

    /**
     * Get the application version name.
     *
     * @return - version name of the application.
     */
    public static String getAppVersionName() {
        String version = "";
        // A package lookup failure leaves the empty string as the result.
        try {
            PackageInfo pInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logDebug("Utils", "Unable To get the app version");
        }
        return version;
    }

    /**
     * Read the configuration for http sim demo file
     *
     * @return - True if the sim demo is enabled
     */
    public static boolean isHttpSimDemoEnabled() {
        String responseContent = "";
        // The whole asset is read into a buffer sized by available(); when the asset is missing or
        // unreadable the parser receives an empty string, and Parser alone decides what that
        // returns.
        try (InputStream is = appContext.getAssets().open("httpsim-demo-responses.cfg")) {
            DataInputStream dis = new DataInputStream(is);
            byte[] bytes = new byte[dis.available()];
            dis.readFully(bytes);
            responseContent = new String(bytes);
        } catch (Exception e) {
            new StringBuilder().append("Failed to read http sim response ").append(e.getMessage());
        }
        return Parser.getInstance().parse(responseContent);
    }

    /**
     * isPhoneNumberFormatted
     *
     * @param phoneNum - String
     * @return - A boolean value
     */
    public static boolean isPhoneNumberFormatted(String phoneNum) {
        // Two display forms are accepted: "(digits) digits-dddd" and the same with a leading "1".
        // Text starting with "1" is tested only against the second form, so "(555) 123-4567" and
        // "1(555) 123-4567" pass while "555-123-4567" does not; any number of spaces may follow
        // the closing parenthesis. A null argument throws.
        String phonePattern1 = "(\\()(\\d+)(\\))(\\s*)(\\d+)(-)(\\d{4})";
        String phonePattern2 = "(1)(\\()(\\d+)(\\))(\\s*)(\\d+)(-)(\\d{4})";
        boolean result = false;
        Pattern p1 = Pattern.compile(phonePattern1, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Pattern p2 = Pattern.compile(phonePattern2, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        String formattedPhone = phoneNum;
        if (formattedPhone.startsWith("1")) {
            result = p2.matcher(formattedPhone).matches();
        } else {
            result = p1.matcher(formattedPhone).matches();
        }
        return result;
    }

    public static void invalidateAccountDetails() {
        AccountDetailsDataContainer dataContainer =
                AppSession.getInstance().getDataContainer(
                        AccountDetailsDataContainer.class.getName());

        // With no container in the session nothing happens; otherwise the existing container is
        // invalidated in place rather than removed.
        if (dataContainer != null) {
            dataContainer.invalidate(true);
        }
    }

    public static String stripPrefixBeforeColon(String string) {

        // Null or colon-free text is returned as is. Otherwise the text after the first colon is
        // returned only when the part before it is a single word: "Ref:123" gives "123", "Ref:
        // 123" gives " 123" with its space, "Ref no: 123" keeps the whole string, and "a:b:c"
        // gives only "b". The limit of -1 keeps a trailing empty part, so "Ref:" gives "" instead
        // of failing on a missing second element.
        if (string == null || !string.contains(":")
        ) {
            return string;
        } else {
            // more than 2 Strings if the input string contains multiple colons
            String[] strings = string.split(":", -1);
            return strings[0].split(" ").length > 1 ? string : strings[1];
        }


    }

    public static boolean isValidRegex(String regex) {
        // Only a syntax error gives false; the pattern is compiled and then discarded.
        try {
            Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            return false;
        }
        return true;
    }

    public static String buildApiUrl(String endpoint) {


        // The endpoint is appended directly, so either the base url or the endpoint must supply
        // the separating slash.
        return getApiBaseUrl() + endpoint;


    }

    public static boolean hasAccountsV1Feature() {
        // The configured feature is the receiver of the comparison, so "AccountsV1" matches in any
        // case, and every configured entry must be non-null.
        return getReactNativeFeatures().anyMatch(feature -> isSameIgnoreCase("accountsV1", feature));
    }

    public static boolean hasAccountsFeature() {
        // Either "accounts" or "accountsV1", in any case, is enough; the second check streams the
        // configuration again.
        return getReactNativeFeatures().anyMatch(feature -> equalsIgnoreCase("accounts", feature)) ||
               hasAccountsV1Feature();
    }

    public static Stream<String> getReactNativeFeatures() {
        FISpecificConfiguration.ReactNative reactNative =
                FiConfigs.getConfiguration(FISpecificConfiguration.class).getReactNative();

        // A missing ReactNative section or feature array gives an empty stream, so the feature
        // checks return false instead of throwing.
        if (reactNative == null || reactNative.getFeatures() == null) {
            return Stream.empty();
        }

        return Arrays.stream(reactNative.getFeatures());
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static HashMap<String, String> buildIntuitHeaders() {

        // The map always holds a fresh random transaction id, the fixed offering id and the
        // customer type, each keyed by a string resource.
        HashMap<String, String> headers = new HashMap<>();
        headers.put(Utils.getStringResource(R.string.intuit_tid), Utils.generateUuid());
        headers.put(Utils.getStringResource(R.string.intuit_offeringid),
                "AndroidBizBankingApp");
        headers.put(Utils.getStringResource(R.string.intuit_customer_type_key),
                Utils.getStringResource(R.string.intuit_customer_type_value));

        AppSession appSession = AppSession.getInstance();

        CryptoProvider provider = AppStateCleaner.getCryptoProvider(AppContextHolder.getContext());

        // The signature and session headers are added only when the crypto provider is enabled,
        // there is a session, and the user is logged in.
        if (!provider.isDisabled() && null != appSession && appSession.isLoggedIn()) {
            String signature;
            try {
                // The signature covers the key and secret from the crypto provider, the session's
                // OAuth token pair and the signature url formatted with the fiid string. A
                // GWSecurityException leaves a null value under the authorization key instead of
                // dropping the key, and the other session headers are still added.
                signature = AuthorizationBuilder.build(
                        provider.read(CredentialKeysKt.getKeyName()),
                        provider.read(CredentialKeysKt.getSecretName()),
                        appSession.getOauthToken(),
                        appSession.getOauthTokenSecret(),
                        Utils.getFormattedString(R.string.sso_signature_url,
                                Utils.getStringResource(R.string.fiid)),
                        1);
            } catch (GWSecurityException e) {
                e.printStackTrace();
                signature = null;
            }

            headers.put(Utils.getStringResource(R.string.authorization), signature);

            headers.put(Utils.getStringResource(R.string.intuit_seesionId),
                    appSession.getSessionId());
            headers.put(Utils.getStringResource(R.string.intuit_authid),
                    appSession.getAuthId());
            headers.put(Utils.getStringResource(R.string.guid),
                    appSession.getAuthId());
            headers.put(Utils.getStringResource(R.string.diid),
                    Utils.getStringResource(R.string.fiid));

            // getUserInfo and getSegmentInfo are dereferenced without checks, so a logged-in
            // session must hold both.
            headers.put(Utils.getStringResource(R.string.intuit_ifs_company_id),
                    appSession.getUserInfo().getCompanyId());

            headers.put(Utils.getStringResource(R.string.intuit_ifs_user_type),
                    appSession.getUserInfo().getRole());
            headers.put(Utils.getStringResource(R.string.intuit_ifs_segment_id),
                    appSession.getSegmentInfo().getSegmentId());

        }
        return headers;

    }

    /**
     * Build SSO headers
     *
     * @return
     * @throws AppPropertyException
     */
    public static HashMap<String, String> buildSsoHeaders(boolean contentTypeText) throws AppPropertyException {
        // Unlike buildIntuitHeaders, the signature is attempted whether or not the user is logged
        // in, and its url is formatted with the guid as well as the fiid; any failure leaves a
        // null Authorization value. The user agent uses the MOBILE type, which adds no label to
        // the app name, and Content-Type text/plain is added only when contentTypeText is true.
        CryptoProvider provider = AppStateCleaner.getCryptoProvider(AppContextHolder.getContext());
        String signature;
        try {
            signature = AuthorizationBuilder.build(
                    provider.read(CredentialKeysKt.getKeyName()),
                    provider.read(CredentialKeysKt.getSecretName()),
                    AppSession.getInstance().getOauthToken(),
                    AppSession.getInstance().getOauthTokenSecret(),
                    Utils.getFormattedString(R.string.sso_signature_url,
                            Utils.getStringResource(R.string.fiid),
                            AppSession.getInstance().getGuid()),
                    0);
        } catch (Exception e) {
            Utils.logDebug("Utils", "Error getting authorization string for SSO: " + e.getMessage());
            signature = null;
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Connection", "Keep-Alive");
        headers.put("guid", AppSession.getInstance().getGuid());
        headers.put("diid",
                Utils.getStringResource(com.banking.bankinglibrary.R.string.fiid));
        headers.put("intuit_offeringid", AppIdentity.getAppLabel());
        headers.put("intuit_tid", Utils.generateUuid());
        headers.put("Authorization", signature);
        headers.put("user-agent", (Utils
                .buildUserAgent(AppConstants.AppType.MOBILE)));
        headers.put("intuit_sessionId", AppSession.getInstance().getSessionId());
        if (contentTypeText) {
            headers.put("Content-Type", "text/plain");
        }
        return headers;
    }

    public static void sendNetworkRequest(BaseInfoObj request, NetworkEventListener listener) {
        // The request and its listener are stored in the session under the request id before
        // startService, and the intent carries only that id as "requestId".
        AppSession appSession = AppSession.getInstance();
        appSession.setRequestType(request.getRequestType());
        appSession.putRequest(request, request.getRequestId());
        appSession.putNetworkListener(request.getRequestId(), listener);
        Intent intent = new Intent(getAppContext(), NetworkService.class);
        intent.putExtra("requestId", request.getRequestId());
        getAppContext().startService(intent);
    }

    public static URL getAdaptiveConversionUrl() {
        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);
        return fiSpecificConfiguration.getAdaptiveConversion().getUrl();
    }

    public static String formatAddress(Address address) {
        if (address == null) {
            return "";
        }

        // Street lines are each followed by a newline and city, state and postal code each by a
        // space, skipping empty parts; the joined text is trimmed and the country, when present,
        // goes on its own last line. Lines "A1" and "A2" with city "C", state "S", postal code "P"
        // and country "X" give "A1\nA2\nC S P\nX"; only a country gives "X", and a null address
        // gives "".
        StringBuilder addressBuilder = new StringBuilder();
        StringBuilder addressBuilder2 = new StringBuilder();
        List<String> addressParts = Arrays.asList(address.getAddress1(),
                address.getAddress2(),
                address.getAddress3());
        for (String part : addressParts) {
            if (!TextUtils.isEmpty(part)) {
                addressBuilder2.append(part);
                addressBuilder2.append("\n");
            }
        }
        List<String> cityStatePostalCodeParts = Arrays.asList(address
                        .getCity(),
                address.getState(),
                address
                        .getPostalCode());
        for (String part : cityStatePostalCodeParts) {
            if (!TextUtils.isEmpty(part)) {
                addressBuilder2.append(part);
                addressBuilder2.append(" ");
            }
        }

        if (!TextUtils.isEmpty(address.getCountry())) {
            if (!TextUtils.isEmpty(addressBuilder2)) {
                addressBuilder.append(new StringBuilder(addressBuilder2.toString().trim() + "\n" +
                                                        address.getCountry()));
            } else {
                addressBuilder.append(new StringBuilder(address.getCountry()));
            }
        } else {
            addressBuilder.append(new StringBuilder(addressBuilder2.toString().trim()));
        }

        return addressBuilder.toString();
    }

    public static boolean isSameIgnoreCase(String value1, String value2) {
        // value2 is the receiver, so it must not be null while a null value1 gives false.
        return value2.equalsIgnoreCase(value1);
    }

    public static boolean hasMobileAccess() {
        UserConfigurationDataContainer userConfigurationDataContainer =
                AppSession.getInstance().getDataContainer(
                        UserConfigurationDataContainer.class.getName());
        return userConfigurationDataContainer.isMobileAccessEnabled();
    }

    public static void hideLogoutMenuItems(Menu menu) {
        // Only the item with id app_header_logout is touched, and only while its title equals the
        // logout_keyword or mfa_start_over text; it is moved into the overflow menu, not removed
        // or hidden.
        int menuSize = menu.size();
        for (int i = 0; i < menuSize; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getItemId() == R.id.app_header_logout && (menuItem
                                                                                  .getTitle()
                                                                                  .equals(getStringResource(
                                                                                          R.string.logout_keyword)) || menuItem
                    .getTitle()
                    .equals(getStringResource(
                            R.string.mfa_start_over)))
            ) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    /**
     * showNotificationSettingsDialog
     *
     * @param context - Context
     */
    public static void showNotificationSettingsDialog(Context context) {
        Dialog settingsDialog = null;
        // The dialog cannot be closed by back or by a touch outside, so the user must press one of
        // its two buttons: the negative one only closes it, the positive one opens the system
        // settings page for this app's package.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.settings_notifications_dialog_title)
                .setMessage(R.string.settings_notifications_dialog_message);

        alertDialogBuilder.setNegativeButton(R.string.AlertButton_OK,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setPositiveButton(R.string.gotosetting_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The settings activity is started from the application context, which is
                        // why FLAG_ACTIVITY_NEW_TASK is set.
                        Intent i = new Intent();
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        i.setData(
                                Uri.fromParts(PermissionUtils.uriScheme,
                                        Utils.getAppContext().getPackageName(), null));
                        Utils.getAppContext().startActivity(i);

                    }
                });
        settingsDialog = alertDialogBuilder.create();
        settingsDialog.setCanceledOnTouchOutside(false);
        settingsDialog.setCancelable(false);
        settingsDialog.show();

    }

    /**
     * Updates the known and new feature lists when the app is launched.
     */
    public static void onLaunchFeatureSync() {
        if (AppSession.getInstance().isLoggedIn() == false) {
            return;
        }
        // The session's enabled features are refreshed first, so the lists below are compared with
        // the current set.
        AppSession.getInstance().updateEnabledFeatures();
        if (AppLaunchState.APP_NEW_INSTALL.getStateName().equals(
                PreferencesHelper.getString("app_state"))) {
            // On a fresh install every enabled feature is recorded as known, so nothing counts as
            // new; purchase_reward_feature is then taken off the known list when
            // PurchaseRewardsUtils asks for its login prompt. Every other launch state only prunes
            // both lists.
            PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());

            preferenceStore.putString("user_known_feature", TextUtils
                    .join(",",
                            AppSession
                                    .getInstance()
                                    .getEnabledFeatures()));

            if (PurchaseRewardsUtils.shouldShowLoginPrompt()) {
                Utils.removeFromFeatureList("purchase_reward_feature",
                        "user_known_feature");
            }
        } else {
            Utils.pruneFeatureLists();
        }
    }

    /**
     * Remove those features which are no longer exist in the features list.
     */
    public static void pruneFeatureLists() {
        if (AppSession.getInstance().isLoggedIn() == false) {
            return;
        }
        // Example: with enabled A and C, known "A,B" becomes "A", and new "B,C" becomes "C" with
        // B's expiry key deleted. Nothing is written when no entry is removed, and a list emptied
        // this way removes its key.
        PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());
        ArrayList<String> enableFeatures = AppSession.getInstance().getEnabledFeatures();
        if (enableFeatures == null) {
            return;
        }

        List<String> identifiers = getFeatureList("user_known_feature");
        // Remove those features which are no longer in the enabled feature list
        if (identifiers != null && !identifiers.isEmpty()) {
            boolean modified = false;
            // Using list iterator here to remove the identifier in a safe manner
            ListIterator<String> i = identifiers.listIterator();
            while (i.hasNext()) {
                String identifier = i.next();
                if (!enableFeatures.contains(identifier)) {
                    i.remove();
                    modified = true;
                }
            }
            if (modified) {
                String commaSeparatedIdentifiers = TextUtils.join(",", identifiers);
                if (!TextUtils.isEmpty(commaSeparatedIdentifiers)) {
                    preferenceStore.putString("user_known_feature", commaSeparatedIdentifiers);
                } else {
                    preferenceStore.remove("user_known_feature");
                }
            }
        }

        identifiers = getFeatureList("user_new_feature");

        // Remove those features which are no longer in the enabled feature list
        if (identifiers != null && !identifiers.isEmpty()) {
            boolean modified = false;
            // Using list iterator here to remove the identifier in a safe manner
            ListIterator<String> i = identifiers.listIterator();
            while (i.hasNext()) {
                String identifier = i.next();
                if (!enableFeatures.contains(identifier)) {
                    i.remove();
                    if (preferenceStore.contains(identifier)) {
                        preferenceStore.remove(identifier);
                    }
                    modified = true;
                }
            }
            if (modified) {
                String commaSeparatedIdentifiers = TextUtils.join(",", identifiers);
                if (!TextUtils.isEmpty(commaSeparatedIdentifiers)) {
                    preferenceStore.putString("user_new_feature", commaSeparatedIdentifiers);
                } else {
                    preferenceStore.remove("user_new_feature");
                }
            }
        }
    }

    /**
     * Image types supported for check imaging.
     */
    public static enum SupportedImageType {
        /**
         * Constant names are compared case-insensitively with the stored checkImagingFormat in
         * isCheckImagingSupported, so renaming a constant changes which stored formats are
         * accepted.
         */
        JPG,
        JPEG,
        PNG,
        GIF;

        public static List<SupportedImageType> getSupportedImages() {
            // A new mutable list is built on each call, so a caller may change it without
            // affecting other callers.
            List<SupportedImageType> imageTypeList = new ArrayList<>();
            imageTypeList.add(JPG);
            imageTypeList.add(JPEG);
            imageTypeList.add(PNG);
            imageTypeList.add(GIF);
            return imageTypeList;
        }
    }

    /**
     * Update the feature list if new feature found.
     *
     * @param feature - Feature name.
     */
    public static void addNewFeature(String feature) {

        // Does nothing while logged out. When the new-list preference exists, the feature is
        // appended with an expiry seven days ahead only if the list is non-empty and lacks it, so
        // a listed feature keeps its first date: "A" plus B gives "A,B". When the preference is
        // absent the list starts with this feature alone.
        if (AppSession.getInstance().isLoggedIn() == false) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());

        if (preferenceStore.getString("user_new_feature") != null) {
            List<String> newFeatureList = getFeatureList("user_new_feature");
            if (newFeatureList != null && !newFeatureList.isEmpty() && !newFeatureList.contains(feature)) {
                newFeatureList.add(feature);
                preferenceStore.putString("user_new_feature", TextUtils.join(",", newFeatureList));
                preferenceStore.putString(feature, createMutableDateTime(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));
            }
        } else {
            preferenceStore.putString("user_new_feature", feature);
            preferenceStore.putString(feature, createMutableDateTime(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));
        }
    }

    public static MutableDateTime createMutableDateTime(int days) {
        MutableDateTime seenTime = null;
        // Returns now plus the given number of days in the default time zone; 0 or negative days
        // give null, which every caller here avoids by passing 7.
        if (days > 0) {
            seenTime = new MutableDateTime();
            seenTime.addDays(days);
        }
        return seenTime;
    }

    /**
     * Check the new or upgrade feature expired or not
     *
     * @return true if not expired
     */
    public static boolean isFeatureNotExpired(String item) {
        // Returns false while the item's stored expiry is still in the future, i.e. while the
        // feature is still new, and true once it has passed, at which point the item is also added
        // to the known list but not removed from the new list. A logged-out session or an item
        // with no stored date gives true, and a stored date not matching isoDateFormat throws.
        if (AppSession.getInstance().isLoggedIn() == false) {
            return true;
        }
        boolean result = true;

        PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());

        String dateString = preferenceStore.getString(item);
        if (dateString != null) {
            DateTime endDate = isoDateFormat
                                       .parseDateTime(dateString);
            DateTime now = new DateTime();
            if (now.compareTo(endDate) < 0) {
                result = false;
            } else {
                markFeatureKnown(item);
            }
        }

        return result;
    }

    /**
     * Adds the feature to the known features preference.
     *
     * @param item - the feature to mark as known
     */
    public static void markFeatureKnown(String item) {
        if (AppSession.getInstance().isLoggedIn() == false) {
            return;
        }
        // The item is appended only when absent; a missing or empty known list is replaced by this
        // single item.
        PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());
        // Add feature to the known feature list if not already
        // contained
        List<String> knownFeature = getFeatureList("user_known_feature");
        if (knownFeature != null && !knownFeature.isEmpty()) {
            if (!knownFeature.contains(item)) {
                knownFeature.add(item);
                preferenceStore.putString("user_known_feature", TextUtils.join(",", knownFeature));

            }
        } else {
            preferenceStore.putString("user_known_feature", item);
        }
    }

    /**
     * Count the features of the comma-separated list whose stored expiration date has not
     * passed yet
     *
     * @param features - comma-separated feature names
     * @return - a count of the unseen features
     */

    public static int countUnseenItems(String features) {
        // Counts items still inside their seven-day window: with "A,B", where A expires tomorrow
        // and B expired yesterday, the count is 1 and B is marked known as a side effect. Null
        // gives 0, and while logged out every item counts as expired, so the count is 0.
        int unseenCount = 0;

        if (features != null) {
            String[] delimitedValues = features.split(",");
            for (String item : delimitedValues) {
                if (!isFeatureNotExpired(item)) {
                    unseenCount++;
                }
            }
        }
        return unseenCount;
    }

    /**
     * Count the new features which are still unseen
     *
     * @return - a count of the unseen features
     */
    public static int countNewFeatures() {

        // In the upgrade state the lists are synced with the enabled features before counting; in
        // any other state the stored new list is counted only when PurchaseRewardsUtils reports
        // purchase rewards enabled, otherwise 0.
        if (Utils.isAppUpgradeState()) {
            Utils.syncUserFeatureState();
            PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getApplicationContext());
            return countUnseenItems(
                    preferenceStore.getString("user_new_feature"));
        }
        return PurchaseRewardsUtils.getPurchaseRewardsEnabled() ? countUnseenItems(new PreferenceStore(AppContextHolder.getApplicationContext()).getString("user_new_feature")) : 0;
    }

    public static String normalizeDiPrefix(String diid) {
        // Only a leading upper-case "DI" is replaced, by a single "0": "DI1234" gives "01234",
        // while "di1234" and null come back unchanged.
        if (diid != null && diid.startsWith("DI")) {
            diid = "0".concat(diid.substring(2));
        }

        return diid;
    }

    public static String getAppNameWithType(AppConstants.AppType appType) {
        // WEAR and WIDGET add a space and the type's label after the app_name string; every other
        // type, MOBILE included, gives the bare name.
        StringBuilder builder = new StringBuilder(Utils.getStringResource(R.string.app_name));
        switch (appType) {
            case WEAR:
                builder.append(" ").append(AppConstants.AppType.WEAR.getLabel());
                break;
            case WIDGET:
                builder.append(" ").append(AppConstants.AppType.WIDGET.getLabel());
                break;
            default:
                break;
        }
        return builder.toString();
    }

    public static int getScreenHeight() {
        // Display.getSize reports the app's usable area, which can exclude system decorations such
        // as the navigation bar, so it may be smaller than the physical panel.
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int getScreenWidth() {
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public static String encodeFilename(String fileName) {
        // Uses form encoding, so spaces become "+" and reserved characters become percent escapes:
        // "my file.pdf" gives "my+file.pdf". A null name raises an exception inside the try that
        // the generic catch turns into a null result.
        String encodeFilename = null;
        try {
            encodeFilename = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            logDebug("Utils",
                    "(CMA supports UTF-8 encoding!) unknown encoding for filename : " +
                    fileName);
            throw new RuntimeException("CMA supports UTF-8 encoding!");
        } catch (Exception e) {
            logDebug("Utils", "EncodeFilename exception for filename : " + fileName);
        }
        return encodeFilename;
    }

    public static boolean isApprovalChannelEnabled() {
        try {
            // Any Throwable, including a missing resource, makes the channel read as disabled.
            return getBooleanResource(R.bool.approval_channel_enabled);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPelnoViaEnabled() {
        boolean mcwEnabled = false;

        // All three must hold: the mcw_enabled resource, a configured maximum withdrawal of at
        // least 20, and the configuration's own enabled flag. The configuration must be
        // registered, because isWithdrawalAmountValid dereferences it before the enabled flag is
        // read.
        try {

            mcwEnabled = getBooleanResource(R.bool.mcw_enabled);
        } catch (Throwable e) {
            // do nothing
        }

        MobileCashConfiguration pelnoViaConfiguration =
                ConfigurationRegistry.get(MobileCashConfiguration.class);

        return mcwEnabled &&
               isWithdrawalAmountValid(pelnoViaConfiguration) &&
               pelnoViaConfiguration.isEnabled();
    }

    /**
     * Returns the status of Segmint i.e. enabled or disabled.
     *
     * @return boolean value
     */
    public static boolean isSegmintEnabled() {
        // The business app returns false without reading the configuration.
        if (AppSession.getInstance().isBmaApp()) {
            return false;
        }
        SegmintConfiguration segmentConfig = ConfigurationRegistry.get(SegmintConfiguration.class);
        return segmentConfig.getEnabled();
    }


    /**
     * isCardHubEnabled
     *
     * @return - true or false based on whether CardHub is enabled
     */
    public static boolean isCardHubEnabled() {
        boolean cardhubEnabled = false;
        try {
            cardhubEnabled = getBooleanResource(R.bool.card_hub_enabled);
        } catch (Exception e) {

        }
        return cardhubEnabled;
    }

    /**
     * Gets navigation item label from configs for a StaticNavigationItem
     *
     * @param itemId id of StaticNavigationItem
     * @return navigation item label from configs or resource string if not configured
     */
    public static String getUnsecureLoginLabel(String itemId) {
        UnSecureLoginConfiguration unSecureLoginConfiguration = FiConfigs.getConfiguration(UnSecureLoginConfiguration.class);
        // Any id other than the LOCATIONS id is treated as sign-up. The configured label map wins
        // when both its section and map exist; otherwise the bundled string is used. itemId must
        // not be null.
        if (itemId.equals(StaticNavigationItem.LOCATIONS.getId())) {
            return unSecureLoginConfiguration.getLocations() != null && unSecureLoginConfiguration.getLocations().getLocationsLabelMap() != null ?
                    unSecureLoginConfiguration.getLocations().getLocationsLabelMap().getString() :
                    Utils.getStringResource(R.string.navigation_locations);
        } else { //SIGN_UP
            return unSecureLoginConfiguration.getSignUpConfig() != null && unSecureLoginConfiguration.getSignUpConfig().getSignUpLabelMap() != null ?
                    unSecureLoginConfiguration.getSignUpConfig().getSignUpLabelMap().getString() :
                    Utils.getStringResource(R.string.Sign_up);
        }
    }

    /**
     * Returns the status of P2P i.e. enabled or disabled.
     *
     * @return boolean
     */
    public static boolean isP2pEnabled() {
        boolean p2pEnabled = false;
        try {
            // The resource is read before the override, so when p2p_enabled is missing the caught
            // exception leaves false even if the override is true. With the resource false, the
            // override true and an enabled P2PConfiguration, the result is true.
            p2pEnabled = getBooleanResource(R.bool.p2p_enabled) || p2pOverride;
        } catch (Throwable e) {
            // do nothing
        }

        P2PConfiguration p2pConfiguration = ConfigurationRegistry.get(P2PConfiguration.class);
        // No user configuration before login (the login grid's menu): P2P is off.
        return p2pConfiguration != null && p2pConfiguration.isEnabled() && p2pEnabled;
    }

    public static void setP2pOverride(boolean override) {
        // The Retrofit cache is cleared only when the value actually changes, so setting the same
        // value again leaves the cache as it is.
        if (p2pOverride != override) {
            p2pOverride = override;
            RetrofitFactory.INSTANCE.clearCache();
        }
    }

    /**
     * Returns the status of CrossSell i.e. enabled or disabled.
     *
     * @return boolean
     */
    public static boolean isCrossSellEnabled() {
        CrossSellConfiguration crossSellConfiguration = ConfigurationRegistry.get(CrossSellConfiguration.class);
        return crossSellConfiguration.isEnabled();
    }

    public static boolean isPurchaseRewardsEnabled() {
        PurchaseRewardsConfiguration purchaseRewards = ConfigurationRegistry.get(PurchaseRewardsConfiguration.class);
        // A missing configuration counts as disabled.
        return purchaseRewards != null && purchaseRewards.isEnabled();
    }

    public static boolean hasActivePurchaseRewards() {
        // Needs both the enabled configuration and the stored hasActivePR preference.
        return isPurchaseRewardsEnabled() && PreferencesHelper.getBoolean("hasActivePR");
    }


    public static boolean isZelleSsoItem(SSOItem ssoItem) {
        // Only the path of the item's url is compared with the path string resource; parseUri
        // turns an unparsable url into Uri.EMPTY rather than throwing.
        return Objects.equals(parseUri(ssoItem.getUrl()).getPath(), getStringResource(R.string.fmis_zelle_url_path));
    }

    public static boolean isMySettingsShown(SettingsConfiguration.MySettingsConfiguration mySettings) {
        // Requires the setting enabled, an app other than the business one, and a non-empty
        // settings url; that url must be non-null, since toString is called on it.
        boolean isUspResponsiveSettings = mySettings.isEnabled() &&
                !AppSession.getInstance().isBmaApp() &&
                !TextUtils.isEmpty(mySettings.getMySettingsURL().toString());
        new StringBuilder().append("isShowMySettings/USP Responsive settings enabled: ").append(isUspResponsiveSettings);
        return isUspResponsiveSettings;
    }

    /**
     * isIbmTrusteerEnabled
     *
     * @return - boolean
     */
    public static boolean isIbmTrusteerEnabled() {
        boolean ibmTrusteerResult = false;
        try {
            // Both the resource and the TasConfiguration flag must be true; any exception, such as
            // a missing resource, gives false.
            TasConfiguration tasConfig = FiConfigs.getConfiguration(TasConfiguration.class);
            ibmTrusteerResult = (getBooleanResource(R.bool.ibm_trusteer_enabled)) &&
                    tasConfig.getEnabled();
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return ibmTrusteerResult;
    }

    /**
     * isTouchIdEnabled
     *
     * @return - boolean
     */
    public static boolean isTouchIdEnabled() {
        UserConfigurationDataContainer userConfig = (UserConfigurationDataContainer) AppSession.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class.getName());
        return userConfig.isTouchIdAuthenticationEnabled();
    }

    /**
     * Returns whether the FI configuration asks to emphasize the available balance.
     */
    public static Boolean shouldEmphasizeAvailableBalance() {
        return FiConfigs.getConfiguration(FISpecificConfiguration.class).shouldShowAvailableBalanceEmphasized();
    }

    /**
     * Parses a space separated list of float color components (red green blue, with the alpha
     * at the fifth position) into an ARGB int.
     *
     * @param string
     * @return
     */
    public static int parseArgbString(String string) {
        int alpha;
        // Null or empty text gives 0, a fully transparent black.
        if (TextUtils.isEmpty(string)) return 0;

        int red1;
        int blue1;
        int green1;
        int alph;
        String rc[] = string.split(" ");
        int intValue;
        if (rc.length >= 3) {
            // Each component is scaled to 0 to 255 by value × 255 + 0.5, truncated, and shifted
            // into place; "1 0.5 0" gives red 255, green 128 (127.5 + 0.5) and blue 0, which with
            // the default alpha of 255 makes 0xFFFF8000. Components are expected between 0 and 1,
            // and a part that is not a number throws NumberFormatException.
            intValue = (int) ((Float.parseFloat(rc[0])) * 255.0f + 0.5f);
            red1 = intValue << 16;
            intValue = (int) ((Float.parseFloat(rc[1])) * 255.0f + 0.5f);
            green1 = intValue << 8;
            intValue = (int) ((Float.parseFloat(rc[2])) * 255.0f + 0.5f);
            blue1 = intValue;
        } else {
            // Fewer than three parts leave red, green and blue at 0, so such input gives opaque
            // black 0xFF000000.
            blue1 = 0;
            red1 = 0;
            green1 = 0;
        }

        // Check if alpha value is present
        if (rc.length == 5) {
            // Alpha comes only from the fifth part and only when there are exactly five parts; the
            // fourth part is never read, so "0 0 0 0.5" stays opaque.
            alph = (int) (((Float.parseFloat(rc[4])) * 255.0f + 0.5f));
        } else {
            alph = 255;
        }
        alpha = alph << 24;
        return (alpha | red1 | green1 | blue1);
    }

    /**
     * This method is to parse a String, expected in RGBA format, and return an
     * integer in that Android-supported int format of ARGB
     *
     * @param colorCodeString
     * @param colorSpace
     * @return
     */
    public static int parseColorToArgb(String colorCodeString, ColorSpace.Named colorSpace) {
        if (TextUtils.isEmpty(colorCodeString)) {
            return 0;
        }

        // Same layout as parseArgbString, but the components are taken in the named colour space
        // and toArgb converts them to sRGB, so for a space other than sRGB the int differs from
        // parseArgbString's. Fewer than three parts give black with the parsed alpha.
        float r = 0;
        float g = 0;
        float b = 0;
        String rc[] = colorCodeString.split(" ");
        if (rc.length >= 3) {
            r = Float.parseFloat(rc[0]);
            g = Float.parseFloat(rc[1]);
            b = Float.parseFloat(rc[2]);
        }

        float alpha = 1;
        // Check if alpha value is present
        if (rc.length == 5) {
            alpha = Float.parseFloat(rc[4]);
        }

        return Color.valueOf(r, g, b, alpha, ColorSpace.get(colorSpace)).toArgb();
    }

    /**
     * Parses the url into a Uri, returning Uri.EMPTY if parsing fails.
     *
     * @param url
     * @return
     */
    public static Uri parseUri(String url) {
        Uri rc = Uri.EMPTY;
        try {
            // Uri.parse throws on null input, which the catch turns into Uri.EMPTY.
            rc = Uri.parse(url);
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return rc;
    }

    /**
     * Returns whether Epoxy is enabled: the EpoxyForBma configuration for the business app,
     * otherwise the CBS section of the Epoxy CBS configuration.
     */
    public static Boolean isEpoxyCbsEnabled() {
        return AppSession.getInstance().isBmaApp() ?
                FiConfigs.getConfiguration(EpoxyForBma.class).isEnabled() : ConfigurationRegistry.get(EpoxyCBSConfiguration.class).getCBS().isEnabled();
    }

    public static Boolean isCommHubEnabled() {
        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);
        // The business app reads the BMA section and every other app the CMA section; the chosen
        // section must exist.
        boolean isBma = AppSession.getInstance().isBmaApp();
        FISpecificConfiguration.CommHub commHub = fiSpecificConfiguration.getCommHub();
        return isBma ? commHub.getBMA().isEnabled() : commHub.getCMA().isEnabled();
    }

    /**
     * Returns whether Zelle is enabled on Jack Henry.
     *
     * @return boolean whether Zelle is enabled on Jack Henry.
     */
    public static boolean isJackHenryZelleEnabled() {
        return getBooleanResource(R.bool.jack_henry_zelle_enabled);
    }

    public static boolean isFiservZelleEnabled() {
        return Utils.getBooleanResource(R.bool.fiserv_zelle_enabled);
    }

    /**
     *
     * @return returns true if oauth-sha256 is enabled FI config and false otherwise.
     */
    public static boolean isOauthSha256Enabled(){
        FISpecificConfiguration fiSpecificConfiguration = FiConfigs.getConfiguration(FISpecificConfiguration.class);

        try {
            // Catching NullPointerException turns any missing section along the chain, from
            // security down to sha256, into false.
            return fiSpecificConfiguration.getSecurity().getOauth().getSha256().isEnabled();
        } catch (NullPointerException e){
            logDebug("Utils",e.getMessage());
            return false;
        }
    }

    /**
     * isLoginConfigEnabled
     *
     * @return - A boolean value
     */
    public static boolean isLoginConfigEnabled() {
        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);
        try {
            // As with the sha256 check, a missing section anywhere along the chain gives false.
            return fiSpecificConfiguration.getUniversalControls().getLoginConfig().isEnabled();
        } catch (NullPointerException e) {
            logDebug("Utils", e.getMessage());
            return false;
        }
    }

    /**
     * isVisaProvisionEnabled
     *
     * @return - A boolean value
     */
    public static boolean isVisaProvisionEnabled() {
        boolean result = false;
        try {
            result = getBooleanResource(R.bool.visa_provision_enabled);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * isEntrustProvisionEnabled
     *
     * @return - A boolean value
     */
    public static boolean isEntrustProvisionEnabled() {
        boolean result = false;
        try {
            result = getBooleanResource(R.bool.entrust_provision_enabled);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * isObsarixEnabled
     *
     * @return - A boolean value
     */
    public static boolean isObsarixEnabled() {
        return getBooleanResource(R.bool.obsarix_enabled);
    }

    /**
     * Get the enable marketing notification status.
     *
     * @return Status whether the marketing notification is enabled.
     */
    public static boolean isMarketingNotificationsEnabled() {
        return getBooleanResource(R.bool.marketing_notifications_enabled);
    }

    public static boolean isReceiptsEnabled() {
        // Demo mode turns receipts off before the resource is read.
        return !IFSActivityController.isDemoMode() && getBooleanResource(R.bool.receipts_enabled);
    }

    public static boolean isProdEnvironment() {
        // True only when the environment_httpsim string equals "prod" exactly; a missing resource
        // gives null and therefore false.
        return !TextUtils.isEmpty("prod") ? "prod".equals(getStringResource(R.string.environment_httpsim)) : false;
    }

    public static String getMicrDisplayLabel() {
        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);
        // The empty string is returned when MICR display is off; otherwise the label comes from a
        // chain of configuration sections that must all be present.
        if (fiSpecificConfiguration.getMicrAccount().getShowMICR().isEnabled()) {
            return fiSpecificConfiguration
                           .getEpoxyCBSConfiguration()
                           .getHistoryLabel()
                           .getLabel()
                           .getDisplayMICR()
                           .getString();
        }
        return "";
    }

    /**
     * Gets the FI defined achId title
     *
     * @return - the ACH ID label
     */
    public static String getAchDisplayLabel() {
        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);
        // The suppression flag works the opposite way to the MICR switch: while it is on, the
        // label is the empty string.
        if (fiSpecificConfiguration.getAccountSummary().getSuppressAchId().isEnabled()) {
            return "";
        }
        return fiSpecificConfiguration
                       .getEpoxyCBSConfiguration()
                       .getHistoryLabel()
                       .getLabel()
                       .getDisplayACH()
                       .getString();
    }

    public static boolean hasFiContactInfo() {
        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);
        // Either a configured email address or a phone number is enough.
        return !TextUtils.isEmpty(fiSpecificConfiguration.getEmail().getAddress())
                || !TextUtils.isEmpty(fiSpecificConfiguration.getPhone().getPhoneNumber());
    }

    public static String maskAccountNumber(String accountNumber) {
        // Null, empty, blank and "n/a" or "*n/a" in any case give "". Longer numbers keep their
        // last four characters behind one asterisk, "123456789" giving "*6789", and shorter ones
        // just get the asterisk, "12" giving "*12".
        if (!TextUtils.isEmpty(accountNumber) && TextUtils.getTrimmedLength(accountNumber) != 0
            && !accountNumber.equalsIgnoreCase("n/a") &&
            !accountNumber.equalsIgnoreCase("*n/a")) {
            String displayAccountNumber = accountNumber;
            if (accountNumber.length() > 4) {
                displayAccountNumber =
                        "*" + accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
            } else {
                displayAccountNumber = "*" + displayAccountNumber;
            }
            return displayAccountNumber;
        }
        return "";
    }

    /**
     * Masks all but the last four characters after removing the separators.
     */

    public static String maskAllButLastFour(String unMaskedAcctNbr) {
        // Separators are stripped first, then every character but the last four becomes "*":
        // "12-3456-78" gives "12345678" and then "****5678", and "123" comes back as "123".
        String stripped = PhoneNumberUtils.stripSeparators(unMaskedAcctNbr);
        int charCountWithoutMask = 4;
        StringBuilder maskedAcctNbr =
                new StringBuilder(stripped.length());

        if (charCountWithoutMask < stripped.length()) {
            for (int i = 0; i < stripped.length() - charCountWithoutMask; i++) {
                maskedAcctNbr.append("*");
            }
        }
        String value =
                stripped.substring(Math.max(0, stripped.length() - charCountWithoutMask));
        return maskedAcctNbr.append(value).toString();
    }

    /**
     * isCredentialRecoveryEnabled
     *
     * @return - boolean
     */
    public static boolean isCredentialRecoveryEnabled() {
        boolean result = false;
        // The recovery url comes from the login page's forgotten-login link when the login
        // configuration is enabled, otherwise from the FI credential recovery section; both the
        // valid url and the FI recovery flag are required.
        result = isLoginConfigEnabled() ?
                (isValidWebUrl(getForgottenLoginLink(FiConfigs.getConfiguration(LoginPageConfiguration.class)))) :
                (isValidWebUrl(getCredentialRecoveryUrl()));
        return FiConfigs.getConfiguration(FISpecificConfiguration.class)
                       .getCredentialRecovery()
                       .isEnabled() && result;
    }

    public static boolean shouldShowFirstTimeLoginMigration() {
        FirstTimeLoginMigrationConfiguration migrationConfiguration =
                FiConfigs.getConfiguration(FirstTimeLoginMigrationConfiguration.class);
        // A saved biometric login means fingerprint hardware, enrolled fingerprints and a stored
        // bio id preference together; the migration prompt shows only when it is configured with a
        // valid web url and neither that saved login nor BiometricUtils' biometric login is
        // present.
        boolean biometricLoginSaved = FingerPrintManager.getInstance().isHardwareDetected()
                && FingerPrintManager.getInstance().hasEnrolledFingerprints()
                && PreferencesHelper.contains(CredentialKeysKt.getBioIdKey());
        return migrationConfiguration.isEnabled()
                && isValidWebUrl(migrationConfiguration.getFirstTimeLoginMigrationUrl())
                && !biometricLoginSaved
                && !BiometricUtils.isBiometricLoginEnabled(getAppContext());
    }

    public static String getMySettingsTitle() {
        String titleToBeDisplayed;
        SettingsConfiguration.MySettingsConfiguration mySettings = getMySettings();
        titleToBeDisplayed = mySettings.getLabel();
        // An empty or null configured label falls back to the default title string.
        if (TextUtils.isEmpty(titleToBeDisplayed)) {
            titleToBeDisplayed = getAppContext().getString(R.string.my_settings_default_title);
        }
        return titleToBeDisplayed;
    }

    public static String getCachedToken() {
        return cachedToken;
    }

    public static void setCachedToken(String secureToken) {
        Utils.cachedToken = secureToken;
    }

    public static String getCachedSecondaryToken() {
        return cachedSecondaryToken;
    }

    public static void setCachedSecondaryToken(String secondaryToken) {
        Utils.cachedSecondaryToken = secondaryToken;
    }

    public static SettingsConfiguration.MySettingsConfiguration getMySettings() {
        SettingsConfiguration.MySettingsConfiguration mySettings = ConfigurationRegistry
                                                                           .get(SettingsConfiguration.class)
                                                                           .getMySettingsConfiguration();
        return mySettings;
    }

    public static int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Gives 0 when the theme does not define actionBarSize; otherwise the theme's dimension is
        // converted to pixels with the current display metrics.
        if (appContext.getTheme()
                    .resolveAttribute(android.R.attr.actionBarSize, tv,
                            true)) {
            actionBarHeight = TypedValue
                                      .complexToDimensionPixelSize(tv.data,
                                              appContext.getResources()
                                                      .getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Returns the last login message label from the FI configuration.
     *
     * @return - LocalizationLabel data
     */
    public static LocalizationLabel getLastLoginMessageLabel() {
        return FiConfigs.getConfiguration(FISpecificConfiguration.class)
                       .getLastLoginMessageLabel();
    }

    public static boolean hasErrorStringResource(ErrorDataContainer errorDataContainer) {
        int errorStringResource = 0;
        // The error code is used as the name of a string resource in the app package; the result
        // is true only when a string with exactly that name exists, and a null container or code
        // gives false.
        if (errorDataContainer != null &&
            errorDataContainer.getErrorCode() != null) {
            String uniqueErrorID = errorDataContainer.getErrorCode();

            errorStringResource =
                    Utils.getAppContext().getResources().getIdentifier(uniqueErrorID,
                            "string",
                            Utils.getAppContext()
                                    .getPackageName());
        }
        return errorStringResource != 0;
    }

    public static boolean isHandledErrorCode(ErrorDataContainer errorDataContainer) {
        // A non-null container must carry a non-null error code, and only the six codes listed
        // count as handled.
        return errorDataContainer != null && (errorDataContainer.getErrorCode().equals("25141")
                || errorDataContainer.getErrorCode().equals("25143")
                || errorDataContainer.getErrorCode().equals("25144")
                || errorDataContainer.getErrorCode().equals("25105")
                || errorDataContainer.getErrorCode().equals("26345")
                || errorDataContainer.getErrorCode().equals("25140"));
    }

    /**
     * getCredentialRecoveryUrl
     *
     * @return - String
     */
    public static String getCredentialRecoveryUrl() {
        FISpecificConfiguration fiSpecificConfiguration = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        return fiSpecificConfiguration.getCredentialRecovery().getUrl();
    }

    /**
     * getNotificationAccessibilityIndividualMessage
     *
     * @param notificationCount - int
     * @return - String
     */
    public static String getAccessibilityNotificationMessage(int notificationCount) {
        // Only a count of exactly 1 uses the single form; 0 and every other count use the multiple
        // form, with the count as the format argument.
        return notificationCount == 1
                ? getFormattedString(R.string.notifications_accessibility_single_message, notificationCount)
                : getFormattedString(R.string.notifications_accessibility_multiple_message, notificationCount);
    }

    /**
     * getForgottenLoginLink
     *
     * @param loginPageConfiguration - LoginPageConfiguration
     * @return - String
     */
    public static String getForgottenLoginLink(LoginPageConfiguration loginPageConfiguration) {
        // Returns the link of the first page link whose property name is forgottenLoginLinkLabel,
        // or null when there is none or no configuration; the link list itself must not be null.
        if (loginPageConfiguration == null) {
            return null;
        }
        for (PageLink pageLink : loginPageConfiguration.getLoginPageLinks()) {
            if ("forgottenLoginLinkLabel".equals(pageLink.getPropertyName())) {
                return pageLink.getLink();
            }
        }
        return null;
    }


    /**
     * getErrorMessageLabel
     *
     * @param id - String
     * @return - LocalizationLabel
     */

    public static LocalizationLabel getErrorMessageLabel(String id) {

        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);

        return fiSpecificConfiguration.getErrorMessage(id);
    }

    public static boolean shouldShowCustomLaunchScreen() {
        // All four must hold: no saved username (the save flag is off, or the decrypted name fails
        // DateFormatter.isValid), no stored bio id, the first-time splash page enabled, and no
        // earlier dismissal recorded, that key defaulting to false.
        final String userName = AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey());
        boolean accountListValuePresent = (PreferencesHelper
                                                   .getBoolean(CredentialKeysKt.getSaveUsernameKey()) &&
                                           DateFormatter.isValid(userName));
        boolean fingerprintAvailable = PreferencesHelper.contains(CredentialKeysKt.getBioIdKey());
        boolean isSplashScreenPopUpEnabled =
                FiConfigs.getConfiguration(FirstTimeSplashPageConfiguration.class)
                        .isEnabled();
        boolean loginScreenShown = PreferencesHelper
                                           .getBooleanWithDefault(
                                                   "CUSTOM_LAUNCH_SCREEN_DISMISSED_BY_USER",
                                                   false);
        return
                !accountListValuePresent &&
                !fingerprintAvailable &&
                isSplashScreenPopUpEnabled &&
                !loginScreenShown;
    }

    public static Boolean isDynamicQuickBalanceUrlEnabled() {
        return PreferencesHelper.getBoolean("use_dynamic_quickbalance_url");
    }

    /**
     * Compares two amount strings; blank amounts count as zero.
     *
     * @param amount1 - String
     * @param amount2 - String
     * @param order   - 0 for ascending order, otherwise descending
     * @return - comparison result
     */
    public static int compareByAmount(String amount1, String amount2, int order) {
        // Blank amounts are compared as 0.0.
        if (isBlank(amount1)) {
            amount1 = "0.0";
        }
        if (isBlank(amount2)) {
            amount2 = "0.0";
        }
        int result = 0;
        try {
            double value1 = Double.parseDouble(amount1);
            double value2 = Double.parseDouble(amount2);
            if (value1 == value2) {
                return 0;
            }
            result = 1;
            // With order 0, 1 means amount1 is larger and -1 smaller; any other order swaps the
            // signs, so ("5", "3", 0) gives 1 and ("5", "3", 1) gives -1. Text that does not parse
            // makes the method return 0, because result becomes 1 only after both values have
            // parsed.
            if (order == 0 ? !(value1 > value2) : !(value2 > value1)) {
                result = -1;
            }
        } catch (NumberFormatException e) {
            logDebug("Utils CompareByAmount", "Unable To format the number " + e.getMessage());
        }
        return result;
    }

    public static int compareByAmountReversed(String amount1, String amount2, boolean reversed) {
        // true maps to order 1, a descending comparison, and false to order 0, ascending.
        return compareByAmount(amount1, amount2, reversed ? 1 : 0);
    }

    public static int compareByDate(Date date1, Date date2, int order) {
        if (date1 == null) {
            date1 = new Date("1540/Nov/25");
        }
        if (date2 == null) {
            date2 = new Date("1540/Nov/25");
        }
        // Order 0 compares ascending by Date.compareTo and any other order descending.
        return order == 0 ? date1.compareTo(date2) : date2.compareTo(date1);
    }

    public static int compareByString(String value1, String value2, int order) {
        // Either value null gives 0; otherwise String.compareTo, case-sensitive, ascending for
        // order 0 and descending for any other order.
        return value1 != null && value2 != null
                ? order == 0 ? value1.compareTo(value2) : value2.compareTo(value1) : 0;
    }

    /**
     * showConfirmationDialog
     *
     * @param activity        - IFSActivityController
     * @param message         - String
     * @param dialogSubTitle  - String
     * @param confirmedAction - DialogConfirmationEvent
     */

    public static void showConfirmationDialog(IFSActivityController activity, String message,
                                              String dialogSubTitle,
                                              DialogConfirmationEvent confirmedAction) {
        // The activity's simple class name becomes the fragment tag, so dialogs shown from
        // activities of the same class share a tag.
        showConfirmationDialogWithTag(activity, message, dialogSubTitle,
                activity.getClass().getSimpleName(), confirmedAction);
    }

    /**
     * Displays a non-cancelable ConfirmationDialog with a specified subtitle message and a
     * custom tag
     */
    public static void showConfirmationDialogWithTag(IFSActivityController activity,
                                                     String message,
                                                     String dialogSubTitle, String tag,
                                                     DialogConfirmationEvent confirmedAction) {
        DialogFragment confirmationFrag =
                ConfirmationDialogFragment.newInstanceWithIcon(message, -1,
                        dialogSubTitle, confirmedAction);
        FragmentManager f = activity.getSupportFragmentManager();
        // Made non-cancelable before show, so neither back nor an outside touch closes it and the
        // user must answer through the dialog's buttons.
        confirmationFrag.setCancelable(false);
        confirmationFrag.show(f, tag);
    }

    public static String maskPhoneNumber(String phoneNumber) {
        String formattedPhone = phoneNumber;
        // Text already in a display form is returned untouched. Otherwise separators are stripped:
        // ten characters are laid out as "(ddd) ddd-dddd" with every "*" shown as "x", so
        // "***-***-1234" gives "(xxx) xxx-1234"; longer input comes back as given with "*"
        // replaced by "x", and shorter input as the stripped text.
        if (Utils.isPhoneNumberFormatted(formattedPhone)) {
            return formattedPhone;
        } else {
            String rawPhone = PhoneNumberUtils.stripSeparators(formattedPhone);

            if (rawPhone.length() == 10) {
                return ("(" + rawPhone.substring(0, 3) + ")" + " " + rawPhone
                        .substring(3, 6) + "-" +
                        rawPhone
                                .substring(6, rawPhone.length()))
                        .replace("*", "x");
            } else if (rawPhone.length() > 10) {
                return formattedPhone.replace("*", "x");
            } else {
                return rawPhone;
            }
        }
    }

    public static int resolveDrawableForTablet(int resource) {
        // Only icon_dialog_alert and currentloc have tablet variants; any other id, and every id
        // on a phone, is returned unchanged.
        if (!PlatformUtils.isTablet()) {
            return resource;
        } else {
            if (resource == R.drawable.icon_dialog_alert) {
                return R.drawable.icon_dialog_alert_tab;
            } else if (resource == R.drawable.currentloc) {
                return R.drawable.currentloc_tab;
            }
            return resource;
        }
    }

    /**
     * Returns true if TPV retail alerts are enabled for the FI
     *
     * @return true or false
     */
    public static Boolean isTpvRetailAlertEnabled() {
        return  FiConfigs.getConfiguration(FISpecificConfiguration.class).getAlerts().getTPVAlerts().getRetail().isEnabled();
    }

    public static int getColorById(int colorId) {
        return appContext.getResources().getColor(colorId, null);
    }

    public static Drawable getDrawableById(int drawableId) {
        // An id of 0 gives null without a lookup, and a missing drawable gives null after
        // logError.
        Drawable result = null;
        try {
            if (drawableId != 0) {
                result = appContext.getResources().getDrawable(drawableId, null);
            }
        } catch (Resources.NotFoundException nfe) {
            logError("Utils", "Resources.NotFoundException", nfe);
        }
        return result;
    }

    public static float getDimensionPx(int dimenId) {
        return appContext.getResources().getDimension(dimenId);
    }

    public static int getIntegerResource(int integerResId) {
        return getAppContext().getResources().getInteger(integerResId);
    }

    public static void setStoredContext(Context context) {
        storedContext = context;
    }

    public static List<DepositSlipImageInfo> getDepositSlipImageInfo() {
        // A missing list becomes a new empty list, so callers can iterate without a null check;
        // the app settings and their FI settings must be present.
        AppSettingsDataContainer appSettings = AppSession.getInstance().getAppSettings();
        return appSettings.getFiSettings().getDepositSlipImageInfo() != null
                ? appSettings.getFiSettings().getDepositSlipImageInfo() : new ArrayList<>();
    }

    public static void setHalfDimensions(int width, int height,
                                         int orientation) {
        // In portrait the primary half comes from the height and the secondary from the width, and
        // in landscape the roles swap, so for a tall phone 1080 × 1920 portrait and 1920 × 1080
        // landscape both store 960 and 540. Integer division drops an odd pixel, 1081 / 2 giving
        // 540.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            secondaryHalfSize = width / 2;
            primaryHalfSize = height / 2;
        } else {
            secondaryHalfSize = height / 2;
            primaryHalfSize = width / 2;
        }
    }

    public static int getDisplayHeightPx() {
        // If the display cannot be reached, the metrics stay at their defaults and 0 is returned.
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return metrics.heightPixels;
    }

    public static int getDisplayWidthPx() {
        // Same as getDisplayHeightPx but returns the width, 0 when the display cannot be reached.
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
        } catch (Exception e) {
            logDebug("Utils", e.getMessage());
        }
        return metrics.widthPixels;
    }

    public static File createImageFile() throws IOException {
        // The timestamp is the name prefix and createTempFile adds a generated number before
        // ".jpg", giving a new unique file in the shared public Pictures directory. A creation
        // failure is caught and null is returned despite the throws clause, so callers must check
        // for null.
        String timeStamp = DateTimeUtils.formatDate(new Date(), "yyyyMMdd_HHmmss");
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(timeStamp, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            logDebug("Utils", "Unable to create TempFile");
        }
        return image;
    }

    public static <T extends Serializable> Serializable getSerializableExtra(String key,
                                                                             Class<T> tClass,
                                                                             Intent intent) {
        // From API 33 the typed overload checks the value's class; older versions use the untyped
        // call, which does no class check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(key, tClass);
        }
        return intent.getSerializableExtra(key);
    }

    public static String withDotPrefix(String input) {
        // No check is made on the input, so null gives ".null".
        return "." + input;
    }

    public static EventBusClient getSharedEventBus() {
        // DefaultEventBusConfig.INSTANCE configures the one bus this method creates.
        if (sharedEventBus == null) {
            sharedEventBus = new EventBusClient(DefaultEventBusConfig.INSTANCE);
        }
        return Utils.sharedEventBus;
    }

    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are walked in enumeration order and the first address
            // that is neither loopback nor IPv6 is returned as text; null when there is none or
            // the interfaces cannot be listed.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public static String getProcessName(int pid, Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // Null when the running process list is null or no entry has the given pid.
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context ctx) {
        // The main process is the one whose name equals the application's processName; a failed
        // package lookup, or a pid missing from the running list, gives false.
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
        return packageInfo.applicationInfo.processName.equals(getProcessName(android.os.Process.myPid(), ctx));
    }

    public static LocalizationLabel getCompromisedDeviceLabel() {
        FISpecificConfiguration fiSpecificConfiguration =
                FiConfigs.getConfiguration(FISpecificConfiguration.class);
        return fiSpecificConfiguration
                       .getSecurity()
                       .getCompromisedDeviceWarningLabel();
    }

    // screens: whether the notification settings leave out the per-account alert list (only the marketing section shows).
    public static boolean isSubscriptionListHidden() {
        return getBooleanResource(R.bool.subscription_list_hidden);
    }

    // screens: the resumed screens (UserDetailActivity registers while resumed).
    private static final ActivityRegistry activityRegistry = new ActivityRegistry();

    public static ActivityRegistry getActivityRegistry() {
        return activityRegistry;
    }

    // region home: the branch locator tab's feature flag (NavBarMenu)
    public static boolean isLocatorEnabled() {
        return getBooleanResource(R.bool.locator_enabled);
    }
    // endregion
}
