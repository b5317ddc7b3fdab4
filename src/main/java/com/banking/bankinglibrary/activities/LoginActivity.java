/*
 * Runs the login screen. onCreate inflates one of two layouts depending on whether login config is
 * enabled, looks up the views, wires the bottom menu and a keyboard callback, and reports the
 * installer source. Each onResume rebuilds the screen through refreshLoginScreen: logo, theme
 * colors, login pages, and deposit text. It then shows any dialogs requested through intent extras
 * and attaches touch handling. In the pager layout, an inner adapter holds a username page and,
 * optionally, a fingerprint page; pendingPosition carries a restored page index into the next
 * updatePageIndicator. scrollBlocked is written by the scroll-view touch handling and read by the
 * fling listener, and startCount counts resumes for the fingerprint prompt.
 */
package com.banking.bankinglibrary.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import meltatec.MeltaTecManager;
import app.config.FiConfigs;
import accounts.notifications.BrandingImageStore;
import accounts.notifications.KeyboardVisibilityListener;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.RootDetector;
import credentials.keys.CredentialKeysKt;
import credentials.keys.FingerPrintEvent;
import credentials.keys.FingerPrintManager;
import theme.ThemeColors;
import analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.FingerPrintLoginFragment;
import com.banking.bankinglibrary.activities.fragment.LoginFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MessageDialogFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.DIViewPager;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.epoxylogin.FingerprintLoginFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.BioCatchConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnSecureLoginConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnauthorizedInstallationDetectionConfig;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the fragment callbacks so the username and fingerprint fragments can report back to
 * this screen.
 */
public class LoginActivity extends LoginActivityBase implements FingerPrintLoginFragment.FingerPrintLoginListener, LoginFragment.ChooseUserListener {

    /**
     * Marks that no restored page position is waiting; getPendingPosition then falls back to the
     * stored preferred login type.
     */
    private static final int POSITION_UNDEFINED = -1;
    /**
     * Delay in milliseconds between lifting a finger from a drag and clearing scrollBlocked.
     */
    private static final long ALERT_WAIT_DURATION_1 = 300;
    /**
     * Preferences key holding the logo URL passed to loadLogo; when it is missing, the default is
     * an empty string.
     */
    private static final String KEY_LOGIN_IMAGE_CURRENT_URL = "KEY_LOGIN_IMAGE_CURRENT_URL";

    /**
     * Looked up in setupLoginMenu, which onCreate calls, so onResume and applyLoginTheme can use
     * them without null checks.
     */
    private Button signUpButton, moreButton, locationsButton;
    private View borderRight, borderLeft, loginParent, loginExtension;
    private ImageView brandLogo;
    private TextView depositInsuranceText;
    /**
     * Resolved once in onCreate from color resources and reused for the logo-visible styling.
     */
    private int whiteColor;
    private int blackColor;
    /**
     * Set from saved state in onRestoreInstanceState and consumed once by getPendingPosition.
     */
    private int pendingPosition = POSITION_UNDEFINED;
    private GestureDetector gestureDetector;
    /**
     * Bound to pagerAdapter and pageIndicator only in the non-config layout.
     */
    private DIViewPager loginPager;
    private CirclePageIndicator pageIndicator;
    private LoginPagerAdapter pagerAdapter;
    private ScrollView scrollView;
    /**
     * Theme primary color captured by applyLoginTheme; the indicator uses it when the logo is
     * visible.
     */
    private int fillColor;

    /**
     * Incremented on every onResume and kept across recreation through the saved-state bundle, so
     * isFingerprintPromptAllowed keeps counting instead of starting over.
     */
    private int startCount = 0;

    @Override
    public void onChooseUserDismissed() {
        // Calls the biometric fragment's onResume directly, so its resume logic runs again without
        // a lifecycle change.
        getFragment(R.id.biometric_fragment_container).onResume();
    }

    /**
     * Only on phones in portrait with the logo shown, lifts the scroll view while the keyboard is
     * up so the login box stays visible; tablets and landscape are left alone.
     */
    private final KeyboardVisibilityListener.Callback orientationListener = new KeyboardVisibilityListener.Callback() {
        @Override
        public void onShown(int keyboardHeight) {
            if (!PlatformUtils.isTablet()) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT && isLogoVisible()) {
                    float percentageToPush = 0.5f;
                    int screenHeight = Utils.getScreenHeight();
                    // The shift is a quarter of the screen height and does not depend on
                    // keyboardHeight: a 2000 px screen gives 2000 * 0.5 / 2 = 500 px, applied
                    // upward.
                    int logoHeight = (int) (screenHeight * percentageToPush / 2);
                    scrollView.setTranslationY(-logoHeight);
                }
            }
        }

        @Override
        public void onHidden() {
            if (!PlatformUtils.isTablet()) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT && isLogoVisible()) {
                    // Undoes the translation set in onShown, under the same tablet, orientation
                    // and logo checks.
                    scrollView.setTranslationY(0);
                }
            }
        }
    };

    /**
     * Force cancel scroll block.
     *
     * @param autoScrolling flag to control the event state.
     */
    private void resetScrollBlock(AtomicBoolean autoScrolling) {
        // Posted from onScrollTouch 300 ms after a touch ends; clears both the block and the
        // marker that a reset is pending.
        scrollBlocked = false;
        autoScrolling.set(false);
    }

    /**
     * Returns false in every case so the ScrollView still handles the event itself. A move only
     * blocks when the scroll view is shorter than the login box, which means the content can
     * actually scroll.
     */
    private boolean onScrollTouch(View loginView, AtomicBoolean autoScrolling, Handler handler,
                                  View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_SCROLL:
                if (scrollView.getHeight() < loginView.getHeight()) {
                    if (autoScrolling.get()) {
                        autoScrolling.set(false);
                        // A drag that starts again within the 300 ms window cancels the pending
                        // reset, so the block lasts until that new touch ends.
                        handler.removeCallbacksAndMessages(null);
                    }
                    // While this is true, onFling ignores downward swipes, so scrolling the login
                    // box does not open quick balance.
                    scrollBlocked = true;
                } else {
                    // The content fits without scrolling, so the listener removes itself;
                    // attachLoginTouchListener installs it again on the next onResume.
                    scrollView.setOnTouchListener(null);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dispatchTouchEvent runs this listener before the gesture detector. At ACTION_UP
                // the block is therefore still set, so a fling that ends a scroll is ignored, and
                // it clears 300 ms later.
                handler.postDelayed(() -> resetScrollBlock(autoScrolling), ALERT_WAIT_DURATION_1);
                // Records that a reset is queued, so the next move knows to cancel it.
                autoScrolling.set(true);
                break;
            default:
                // Ignore event
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachLoginTouchListener() {
        // Called on every resume. When the login box is hidden, for example by the rooted-device
        // screen, no listener is attached.
        View loginView = findViewById(R.id.login_box_layout);
        if (loginView.getVisibility() == View.VISIBLE) {
            // Each call creates a new handler and flag pair that is captured by the new listener,
            // replacing the previous listener's pair.
            Handler handler = new Handler();
            AtomicBoolean autoScrolling = new AtomicBoolean(false);

            if (scrollView != null) {
                scrollView.setOnTouchListener((view, event) ->
                        onScrollTouch(loginView, autoScrolling, handler, view, event)
                );
            }
        }
    }

    private void handleTimeoutIntent(Intent intent) {
        if (intent != null) {
            // Called only from onNewIntent, after setIntent, so it sees the extras of the newly
            // delivered intent.
            if (intent.getBooleanExtra("timeout", false)) {
                // The extra is removed so a later pass over the same intent does not show the
                // alert a second time.
                intent.removeExtra("timeout");
                // postAtFrontOfQueue runs the alert ahead of messages already queued on the main
                // looper.
                new Handler().postAtFrontOfQueue(this::showInactivityAlert);
            }
        }
    }

    private void showInactivityAlert() {
        DialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.AlertTitle_InActivity), 0,
                getString(R.string.AlertMessage_InActivity), null);
        // Not cancelable, so the user has to dismiss it through its button.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), getClass().getName());
    }

    /**
     * A restored position is returned once and then reset to -1. After a restore with position 1,
     * the first call returns 1 and the next call reads the preference instead.
     */
    private int getPendingPosition() {
        int capturePosition = pendingPosition;
        if (capturePosition == POSITION_UNDEFINED) {
            String preferredLoginType = PreferencesHelper.getStringWithDefault(CredentialKeysKt.getPreferredLoginKey(), "");
            // "username_login" selects the login page and "fingerprint_login" selects the
            // fingerprint page; any other or missing value gives page 0, which setupLoginFragments
            // always fills with the username page.
            if ("username_login".equals(preferredLoginType)) {
                capturePosition = pagerAdapter.findPageIndex(R.id.login_fragment_id);
            } else {
                capturePosition = "fingerprint_login".equals(preferredLoginType) ? pagerAdapter.findPageIndex(R.id.fingerprint_login_fragment_id) : 0;
            }
        } else {
            pendingPosition = -1;
        }
        return capturePosition;
    }

    /**
     * Runs when the logo fails to load. Besides hiding the logo, it swaps the white background and
     * black text for the theme's primary and text colors.
     */
    private void hideLogoAndReposition() {
        brandLogo.setVisibility(View.GONE);

        ImageButton switchUserButton = findViewById(R.id.switch_user);
        if (switchUserButton != null) {
            if (Utils.isLandscape()) {
                ConstraintSet set = new ConstraintSet();
                ConstraintLayout layout = findViewById(R.id.loginParent);

                // clone copies the layout's current constraints, so clearing the END anchor and
                // applying them changes only that one constraint.
                set.clone(layout);

                set.clear(R.id.switch_user, ConstraintSet.END);
                set.applyTo(layout);
            } else {
                // In portrait, the switch-user button is pinned to the parent's top, start and
                // end, and the form is pushed below it.
                if (switchUserButton.getVisibility() == View.VISIBLE) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) switchUserButton.getLayoutParams();
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

                    float scale = getResources().getDisplayMetrics().density;
                    // Converts dp to px with rounding: at density 2.0, 16 dp gives (int) 32.5 = 32
                    // px and 100 dp gives (int) 200.5 = 200 px.
                    int padding16dp = (int) (16 * scale + 0.5f);
                    int padding100dp = (int) (100 * scale + 0.5f);

                    ScrollView scroll = findViewById(R.id.scroll);
                    ConstraintLayout.LayoutParams loginFormDimensions = (ConstraintLayout.LayoutParams) scroll.getLayoutParams();
                    // Mutates the scroll view's existing layout params, giving a 100 dp top margin
                    // and 16 dp sides.
                    loginFormDimensions.setMargins(padding16dp, padding100dp, padding16dp, 0);
                }
            }
        }

        loginParent.setBackgroundColor(ThemeColors.getPrimaryColor());
        depositInsuranceText.setTextColor(ThemeColors.getTextColor());
    }

    /**
     * Counterpart of hideLogoAndReposition: white background and black text behind the visible
     * logo.
     */
    private void showLogo() {
        brandLogo.setVisibility(View.VISIBLE);
        loginParent.setBackgroundColor(whiteColor);
        depositInsuranceText.setTextColor(blackColor);
    }

    /**
     * Glide loads the URL into brandLogo asynchronously. The listener then switches the screen to
     * the logo or no-logo styling, and returning false leaves Glide's default handling in place.
     */
    private void loadLogo(String logoUrl) {

        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                hideLogoAndReposition();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                showLogo();
                return false;
            }
        };

        Glide.with(this).load(logoUrl)
                .listener(listener)
                .into(brandLogo);
    }

    /**
     * Used only in the config-enabled layout. When fewer than two fragments exist, it creates a
     * new login fragment and a new fingerprint fragment. Otherwise it re-adds the existing
     * instances to their containers. The count includes every fragment in the manager, dialogs
     * too.
     */
    private void restoreLoginFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getFragments().size() < 2) {
            addFragmentToBackStack(new LoginFragment(), R.id.loginFragment_container_view);
            addFragmentToBackStack(new FingerprintLoginFragment(), R.id.biometric_fragment_container);
        } else {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof LoginFragment) {
                    addFragmentToBackStack((AbstractTabFragment) fragment, R.id.loginFragment_container_view);
                } else if (fragment instanceof FingerprintLoginFragment) {
                    addFragmentToBackStack((AbstractTabFragment) fragment, R.id.biometric_fragment_container);
                }
            }
        }
    }

    private void applyLoginTheme() {
        fillColor = ThemeColors.getPrimaryColor();
        // In the pager layout, all pages are dropped here so that applyExtensionStyle can add them
        // again. This is why refreshLoginScreen calls this before applyExtensionStyle.
        if (!Utils.isLoginConfigEnabled()) {
            pageIndicator.setFillColor(ThemeColors.getPrimaryColor());
            // Empties the page list without notifying; the addPage calls that follow trigger the
            // notification.
            pagerAdapter.clearPages();
        }
        signUpButton.setBackgroundColor(ThemeColors.getButtonColor());
        signUpButton.setBackgroundTintList(ColorConfig.createLightColorStateList());
        moreButton.setBackgroundColor(ThemeColors.getButtonColor());
        moreButton.setBackgroundTintList(ColorConfig.createLightColorStateList());
        locationsButton.setBackgroundColor(ThemeColors.getButtonColor());
        locationsButton.setBackgroundTintList(ColorConfig.createLightColorStateList());
        borderRight.setBackgroundColor(ThemeColors.getBorderColor());
        borderLeft.setBackgroundColor(ThemeColors.getBorderColor());
    }

    /**
     * Does nothing when the branding image is empty, so the text view keeps its previous state.
     * The chosen color can be overwritten later when the Glide callback switches the logo styling.
     */
    private void updateDepositInsuranceText() {
        BrandingImageStore.BrandingImage brandingImage = BrandingImageStore.getImage();
        if (!brandingImage.isEmpty()) {
            depositInsuranceText.setText(brandingImage.getText());
            depositInsuranceText.setContentDescription(brandingImage.getContentDescription());
            depositInsuranceText.setVisibility(View.VISIBLE);
            if (isLogoVisible()) {
                // Black text on the white background used when the logo is visible, white
                // otherwise.
                depositInsuranceText.setTextColor(blackColor);
            } else {
                depositInsuranceText.setTextColor(whiteColor);
            }
        }
    }

    private boolean isLogoVisible() {
        return brandLogo.getVisibility() == View.VISIBLE;
    }

    /**
     * Called from onRestoreInstanceState before super, so restored fragments are registered under
     * their page ids before the base restore runs.
     */
    public void reattachFragmentListeners() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof LoginFragment) {
                addFragment((AbstractTabFragment) fragment, R.id.login_fragment_id);
            } else if (fragment instanceof FingerPrintLoginFragment) {
                addFragment((AbstractTabFragment) fragment, R.id.fingerprint_login_fragment_id);
            }
        }
    }

    public View getLoginParent() {
        return loginParent;
    }

    @Override
    public boolean shouldSaveFragments() {
        return true;
    }

    /**
     * With credential recovery enabled, the positive button posts a DialogConfirmationEvent
     * carrying confirmationCode, and a close button is added. Otherwise a single plain button is
     * shown, and positiveButtonText and confirmationCode are not used.
     */
    private void showAlertDialog(String message, String positiveButtonText, int confirmationCode) {
        MultiButtonDialogFragment.Builder builder;

        if (Utils.isCredentialRecoveryEnabled()) {
            builder = new MultiButtonDialogFragment.Builder(message)
                    .withTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
                    .withPositiveButton(positiveButtonText,
                            new DialogConfirmationEvent(confirmationCode))
                    .withNegativeButton(Utils.getStringResource(R.string.close), null);
        } else {
            builder = new MultiButtonDialogFragment.Builder(message)
                    .withTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
                    .withPositiveButton(Utils.getStringResource(R.string.dialog_fragment_positive_button), null);
        }

        builder.build().show(getSupportFragmentManager(), LoginFragment.class.getSimpleName());
    }

    /**
     * Checks the three flags independently, so more than one dialog can appear in one pass. Each
     * handled flag is removed from the intent so a later resume does not show it again, and each
     * one also stores FORCE_LOGOUT as false.
     */
    private void handleIntentFlags() {
        final Intent intent = getIntent();
        if (intent != null) {

            // Check for too many login attempts.
            if (intent.getBooleanExtra("too_many_attempts", false)) {
                intent.removeExtra("too_many_attempts");

                // Prefers the localized label for multiple invalid attempts. A missing or empty
                // label falls back to getLockedUserMessage.
                final LocalizationLabel errorMessageLabel = Utils.getErrorMessageLabel(Utils.getStringResource(R.string.multiple_invalid_login_attempts));

                String message = (errorMessageLabel != null) ? errorMessageLabel.getString() : "";

                showAlertDialog(
                        TextUtils.isEmpty(message) ? getLockedUserMessage() : message,
                        Utils.getStringResource(R.string.unlock_login_label), 0);

                PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
            }

            // Check for service getting stopped
            if (intent.getBooleanExtra("service_stopped", false)) {
                intent.removeExtra("service_stopped");

                new MultiButtonDialogFragment.Builder(Utils.getStringResource(R.string.AlertMessage_Service_Stopped))
                        .withTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
                        .withPositiveButton(Utils.getStringResource(R.string.dialog_fragment_positive_button), null)
                        .build()
                        .show(getSupportFragmentManager(), LoginFragment.class.getSimpleName());

                PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
            }

            // Check for User On Hold
            if (intent.getBooleanExtra("user_on_hold", false)) {
                intent.removeExtra("user_on_hold");

                new MultiButtonDialogFragment.Builder(Utils.getStringResource(R.string.ER25108))
                        .withTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
                        .withPositiveButton(Utils.getStringResource(R.string.dialog_fragment_positive_button), null)
                        .build()
                        .show(getSupportFragmentManager(), LoginFragment.class.getSimpleName());

                PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
            }
        }
    }

    /**
     * Picks one of four messages from two checks: recovery with contact info, recovery only,
     * contact info only, or the generic message when neither applies.
     */
    private String getLockedUserMessage() {
        if (Utils.isCredentialRecoveryEnabled()) {
            if (Utils.hasFiContactInfo()) {
                return Utils.getStringResource(R.string.locked_user_alert_message_with_unlock_and_fi_contact_info);
            } else {
                return Utils.getStringResource(R.string.locked_user_alert_message_with_unlock_option_only);
            }
        } else if (Utils.hasFiContactInfo()) {
            return Utils.getStringResource(R.string.locked_user_alert_message_with_fi_contact_info_only);
        }
        return Utils.getStringResource(R.string.locked_user_alert_message_generic);
    }

    /**
     * Called once from onCreate. The session starts with a new random UUID, and only when both the
     * URL and the vendor id are present in the configuration.
     */
    private void updateMeltaTecSession() {
        if (Utils.isMeltaTecEnabled()) {
            BioCatchConfiguration configuration = FiConfigs.getConfiguration(BioCatchConfiguration.class);
            String vendorId = configuration.getVendorId();
            String wupUrl = configuration.getWupURL();
            if (wupUrl != null && vendorId != null) {
                MeltaTecManager.INSTANCE.start(wupUrl, vendorId, getApplication(),
                        UUID.randomUUID().toString(), this);
            }
        }
    }

    private void setupLoginFragments() {
        // Same condition as updatePageIndicator: the biometric feature is on and a bio id is
        // stored.
        boolean showPageIndicator = FingerPrintManager.getInstance().isFeatureEnabled()
                && PreferencesHelper.contains(CredentialKeysKt.getBioIdKey());

        /* Add username fragment -> first */
        selectLoginFragment(0);

        /* Add fingerprint fragment -> second */
        if (showPageIndicator) {
            selectLoginFragment(1);
        }
    }

    /**
     * Maps slot 0 to the username page and slot 1 to the fingerprint page. Any other value adds
     * nothing.
     */
    private void selectLoginFragment(int position) {
        switch (position) {
            case 0:
                pagerAdapter.addPage(LoginFragment.class, R.id.login_fragment_id, null);
                break;
            case 1:
                pagerAdapter.addPage(FingerPrintLoginFragment.class, R.id.fingerprint_login_fragment_id, null);
                break;
            default:
                // Ignore invalid login positions
        }
    }

    private void updatePageIndicator() {
        boolean showPageIndicator = FingerPrintManager.getInstance().isFeatureEnabled()
                && PreferencesHelper.contains(CredentialKeysKt.getBioIdKey());

        // INVISIBLE rather than GONE, so the indicator keeps its space when only one page exists.
        pageIndicator.setVisibility(showPageIndicator ? View.VISIBLE : View.INVISIBLE);
        // This call consumes any restored pendingPosition. The indicator is bound to the pager, so
        // the pager moves to that page as well.
        pageIndicator.setCurrentItem(getPendingPosition());

        if (isLogoVisible()) {
            pageIndicator.setFillColor(fillColor);
        } else {
            // White dots when the logo is hidden and the background uses the theme's primary
            // color.
            pageIndicator.setFillColor(whiteColor);
        }
    }

    /**
     * Returns false only when the IME named as default in secure settings is enabled and does not
     * carry the system flag. In every other case, including when no enabled IME matches, it
     * returns true.
     */
    public boolean isDefaultKeyboardSystem() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        String defaultInputMethod = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        List<InputMethodInfo> inputList = imm.getEnabledInputMethodList();
        for (InputMethodInfo method : inputList) {
            if (method.getId().equals(defaultInputMethod)
                    && (method.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below. Later code that uses
        // pagerAdapter checks the same flag, because the adapter exists only in the non-config
        // layout.
        if (Utils.isLoginConfigEnabled()) {
            inflateLayout(R.layout.epoxy_login_activity_layout, null, true);
        } else {
            inflateLayout(R.layout.login_activity_layout, null, true);
        }
        updateMeltaTecSession();
        actionBar.setTitleResId(R.string.navigation_login);
        gestureDetector = new GestureDetector(this, flingListener);
        whiteColor = ContextCompat.getColor(this, R.color.white);
        blackColor = ContextCompat.getColor(this, R.color.black);
        loginParent = findViewById(R.id.loginParent);
        scrollView = findViewById(R.id.scroll);
        loginPager = findViewById(R.id.loginpager);
        brandLogo = findViewById(R.id.imageBrandLogin);
        depositInsuranceText = findViewById(R.id.deposit_insurance_systems_textview);
        pageIndicator = findViewById(R.id.indicator);
        loginExtension = findViewById(R.id.login_extension);
        actionBar.setNavigationEnabled(false);
        if (!Utils.isLoginConfigEnabled()) {
            pagerAdapter = new LoginPagerAdapter(this);
            loginPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps both login pages alive while the other one is shown.
            loginPager.setOffscreenPageLimit(2);
            pageIndicator.setViewPager(loginPager);
        }

        new KeyboardVisibilityListener(loginParent).addCallback(orientationListener);
        // Set on every creation. onResume clears it after showing the custom-keyboard warning, so
        // the warning appears at most once per creation.
        PreferencesHelper.putBoolean("NOTIFY_USER_ON_CUSTOM_KEYBOARD", true);

        // Must run here, because onResume and applyLoginTheme use the buttons and borders looked
        // up in setupLoginMenu.
        setupLoginMenu();

        // Any effect of the installer check comes through the analytics event it records.
        checkInstallerSource(getApplicationContext());
    }

    /**
     * Holds page descriptors rather than fragments. getItem builds each fragment on demand from
     * the class name and arguments, then registers it with addFragment under the page id.
     */
    private class LoginPagerAdapter extends FragmentStatePagerAdapter {
        private final Context context;
        private final ArrayList<PageItem> pages = new ArrayList<>();

        LoginPagerAdapter(IFSActivityController activity) {
            super(activity.getSupportFragmentManager());
            this.context = activity;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            PageItem item = pages.get(position);
            // Fragment.instantiate creates the fragment through its public no-arg constructor and
            // attaches the arguments bundle, which may be null here.
            Fragment fragment = Fragment.instantiate(context, item.pageClass.getName(), item.pageArguments);
            addFragment((AbstractTabFragment) fragment, item.pageId);
            return fragment;
        }

        /**
         * Linear search over the page order. With pages [login, fingerprint], looking up the
         * fingerprint id returns 1.
         */
        int findPageIndex(int pageId) {
            int position = 0;
            for (PageItem page : pages) {
                if (page.getPageIdValue() == pageId) {
                    break;
                }
                position++;
            }
            return position;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged, which is needed because the page list is cleared and refilled
            // on each refresh.
            return PagerAdapter.POSITION_NONE;
        }

        void addPage(Class<?> pageClass, int pageId, Bundle pageArguments) {
            PageItem item = new PageItem(pageClass, pageId, pageArguments);
            pages.add(item);
            notifyDataSetChanged();
            // The indicator is told as well, so its dot count follows the page list.
            pageIndicator.notifyDataSetChanged();
        }

        void clearPages() {
            for (int i = 0; i < pages.size(); i++) {
                PageItem item = pages.get(i);
                // Removes each registered fragment by page id before the list is emptied, so no
                // fragment stays registered for a page that no longer exists.
                removeFragmentById(item.pageId);
            }
            pages.clear();
        }

        private final class PageItem {
            private final int pageId;
            private final Class<?> pageClass;
            private final Bundle pageArguments;

            private PageItem(Class<?> pageClass, int pageId, Bundle arguments) {
                this.pageId = pageId;
                this.pageClass = pageClass;
                pageArguments = arguments;
            }

            public int getPageIdValue() {
                return pageId;
            }
        }
    }

    /**
     * Rebuilds the login screen, including its pages, before closing the dialog.
     */
    private void onErrorDialogOk(DialogInterface dialog, int which) {
        refreshLoginScreen();
        dialog.dismiss();
    }

    private Dialog createErrorDialog(String errorMessage) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(PlatformUtils.identityContext(this));
        dlgAlert.setTitle(Utils.getStringResource(R.string.Dialog_Error_Msg_Title))
                .setMessage(errorMessage)
                .setPositiveButton(Utils.getStringResource(R.string.AlertButton_OK), this::onErrorDialogOk);
        Dialog dialog = dlgAlert.create();
        // Neither back nor an outside touch closes it, so it can only be closed through OK, which
        // also refreshes the screen.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onFingerprintEvent(FingerPrintEvent fingerPrintEvent) {
        switch (fingerPrintEvent.getEvent()) {
            // The stored fingerprint key is no longer valid. The error dialog's OK refreshes the
            // screen, and the fingerprint page may be left out if no bio id remains.
            case AUTHENTICATION_KEY_INVALIDATED:
                Dialog dialog = createErrorDialog(fingerPrintEvent.getMessage());
                dialog.show();
                break;
            case AUTHENTICATION_ERROR:
                // Only error code 7 returns the user to page 0, the username page; other
                // authentication errors leave the page as it is.
                if (fingerPrintEvent.getErrorCode() == 7) {
                    pageIndicator.setCurrentItem(0);
                }
                break;
            case SERVER_ERROR:
                pageIndicator.setCurrentItem(0);
                break;
            case ALTERNATE_CREDENTIALS_DELETE:
                // Rebuilds the pages so they follow the credentials that remain.
                refreshLoginScreen();
                break;
            default:
                // Do nothing
        }
    }

    /**
     * The error screen keeps its layout text unless the compromised-device label gives a non-empty
     * string.
     */
    private void showRootedDeviceError() {
        View errorScreen = findViewById(R.id.rooted_device_error_screen);
        errorScreen.setVisibility(View.VISIBLE);

        TextView errorTextView = findViewById(R.id.rooted_device_error_text);
        LocalizationLabel rootedDeviceLabel = Utils.getCompromisedDeviceLabel();
        String errorText = rootedDeviceLabel.getString();

        if (!TextUtils.isEmpty(errorText)) {
            errorTextView.setText(errorText);
        }
    }

    private void hideLoginBox() {
        findViewById(R.id.login_box_layout).setVisibility(View.GONE);
    }

    private String getLoginImageUrl() {
        return PreferencesHelper.getStringWithDefault(KEY_LOGIN_IMAGE_CURRENT_URL, "");
    }

    /**
     * Only applies on devices with telephony and when the layout contains the extension view.
     */
    private void applyExtensionStyleColors() {
        if (PlatformUtils.hasTelephony()) {
            if (loginExtension != null) {
                loginExtension.setBackgroundColor(whiteColor);
                pageIndicator.setFillColor(fillColor);
            }
        }
    }

    private void applyExtensionStyle() {
        boolean rootedFeatureEnabled = Utils.isJailbreakDetectionEnabled();
        // On a rooted device with detection enabled, the login box is hidden, and neither the
        // pages nor the extension colors are set up.
        if (rootedFeatureEnabled && RootDetector.isRooted()) {
            hideLoginBox();
            showRootedDeviceError();
        } else {
            if (!Utils.isLoginConfigEnabled()) {
                setupLoginFragments();
                updatePageIndicator();
            }
            applyExtensionStyleColors();
        }
    }

    // Reloads the logo, colors and login pages of the screen
    private void refreshLoginScreen() {
        // "login_to_display" is a one-time override. It is copied into the preferred-login key and
        // then removed, so getPendingPosition picks it up in this refresh only.
        if (PreferencesHelper.contains("login_to_display")) {
            PreferencesHelper.putString(CredentialKeysKt.getPreferredLoginKey(), PreferencesHelper.getString("login_to_display"));
            PreferencesHelper.remove("login_to_display");
        }
        // The logo result arrives asynchronously, so the logo-dependent colors set below can be
        // changed again when the Glide callback runs.
        loadLogo(getLoginImageUrl());
        applyLoginTheme();
        applyExtensionStyle();
        updateDepositInsuranceText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!Utils.isLoginConfigEnabled()) {
            // The pager position is saved only in the pager layout, where loginPager has an
            // adapter.
            outState.putInt("LOGIN_BOX_POS_KEY", loginPager.getCurrentItem());
        }
        outState.putInt("ACTIVITY_START_COUNT", startCount);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Kept in pendingPosition until onResume's refresh reaches updatePageIndicator, which
        // moves the pager there once.
        pendingPosition = savedInstanceState.getInt("LOGIN_BOX_POS_KEY", 0);
        startCount = savedInstanceState.getInt("ACTIVITY_START_COUNT", 0);
        reattachFragmentListeners();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleIntentFlags in the following onResume reads the
        // new extras.
        setIntent(intent);
        handleTimeoutIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.setTitleResId(R.string.navigation_login);
        // The config-enabled layout gets its fragments back into their containers and forces the
        // login box visible on white on each resume.
        if (Utils.isLoginConfigEnabled()) {
            restoreLoginFragments();
            View view = findViewById(R.id.login_box_layout);
            view.setVisibility(View.VISIBLE);
            view.setBackgroundColor(whiteColor);
        }
        updateMeltaTecState();
        // Incremented before the refresh below. The first resume of this activity's count makes it
        // 1, which isFingerprintPromptAllowed checks.
        startCount++;
        ImageButton switchUserButton = findViewById(R.id.switch_user);
        // Shown only when both save-username preferences are true and the current layout has the
        // button.
        if (PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey(true)) && (PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey(false))) && switchUserButton != null) {
            switchUserButton.setVisibility(View.VISIBLE);
        } else {
            if (switchUserButton != null) {
                switchUserButton.setVisibility(View.GONE);
            }
        }
        // Runs before attachLoginTouchListener, because the rooted-device branch may hide the
        // login box and so prevent the listener from attaching.
        refreshLoginScreen();
        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.LOGIN);

        attachLoginTouchListener();

        // Runs after the refresh, so dialogs from intent extras appear over the rebuilt screen.
        handleIntentFlags();

        if (Utils.isGoogleMapsAvailable()) {
            locationsButton.setVisibility(View.VISIBLE);
            // The button text and its accessibility description both come from the unsecure-login
            // label for the locations item.
            locationsButton.setText(Utils.getUnsecureLoginLabel(StaticNavigationItem.LOCATIONS.getId()));
            locationsButton.setContentDescription(Utils.getUnsecureLoginLabel(StaticNavigationItem.LOCATIONS.getId()));
        } else {
            locationsButton.setVisibility(View.GONE);
        }

        signUpButton.setText(Utils.getUnsecureLoginLabel("SignUp"));
        signUpButton.setContentDescription(Utils.getUnsecureLoginLabel("SignUp"));

        // Warns when the default keyboard is not a system IME and no biometric is enrolled, then
        // clears the flag set in onCreate.
        if (PreferencesHelper.getBoolean("NOTIFY_USER_ON_CUSTOM_KEYBOARD")
                && !isDefaultKeyboardSystem()
                && !BiometricUtils.INSTANCE.isEnrolled(getApplicationContext())) {

            MultiButtonDialogFragment.Builder builder = new MultiButtonDialogFragment.Builder(
                    Utils.getStringResource(R.string.AlertMessage_Use_Default_Keyboard))
                    .withTitle(Utils.getStringResource(R.string.AlertTitle_Warning))
                    .withPositiveButton(Utils.getStringResource(R.string.dialog_fragment_positive_button), null);

            builder.build().show(getSupportFragmentManager(), LoginFragment.class.getSimpleName());

            PreferencesHelper.putBoolean("NOTIFY_USER_ON_CUSTOM_KEYBOARD", false);
        }
    }

    @Override
    public boolean isFingerprintPromptAllowed() {
        // True on exactly one resume, when the count reaches 1. Because the count survives
        // recreation, a rotated or restored activity does not prompt again.
        return startCount == 1;
    }

    /**
     * Keeps the session started in onCreate in step with the current feature setting on every
     * resume.
     */
    private void updateMeltaTecState() {
        if (Utils.isMeltaTecEnabled()) {
            MeltaTecManager.INSTANCE.resume();
        } else {
            MeltaTecManager.INSTANCE.pause();
        }
    }

    private class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent moreOptions = new Intent(getApplicationContext(), MoreOptionsActivity.class);
            startActivity(moreOptions);
        }
    }

    /**
     * Uses NavigationManager when the Wave2 client is enabled or a location URL is configured, and
     * the built-in LocationActivity otherwise.
     */
    private class LocationsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            UnSecureLoginConfiguration configuration = FiConfigs.getConfiguration(UnSecureLoginConfiguration.class);
            // A missing configuration counts as no URL configured.
            boolean locationUrlConfigured = configuration != null && configuration.isLocationUrlConfigured();

            if (Utils.isWave2ClientEnabled() || (locationUrlConfigured)) {
                NavigationManager.INSTANCE.navigateToLocations(LoginActivity.this,
                        Utils.getUnsecureLoginLabel(StaticNavigationItem.LOCATIONS.getId()), "login_screen");
            } else {
                Intent locationIntent = new Intent(getApplicationContext(), LocationActivity.class);
                startActivity(locationIntent);
            }
        }
    }

    private class SignUpClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Written by onScrollTouch and resetScrollBlock, read by onFling. All three run on the main
     * thread.
     */
    boolean scrollBlocked = false;
    final int defaultState = 0;

    /**
     * Opens the quick balance screen on a downward fling.
     */
    final GestureDetector.SimpleOnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event lets the detector keep tracking the gesture, so it
            // can report onFling.
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Vertical travel above 5000 px is rejected outright.
                if (Math.abs(e2.getY() - e1.getY()) > 5000) {
                    return false;
                }
                // top to bottom swipe
                if (Math.abs(e2.getX() - e1.getX()) < 100 && e2.getY() - e1.getY() > 50
                        && Math.abs(velocityY) > 10) {
                    if (!scrollBlocked) {
                        Intent intent = new Intent(getApplicationContext(), QuickBalanceActivity.class);
                        startActivity(intent);
                    }

                }
            } catch (Exception e) {
            }
            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Views, including the scroll view's touch listener, see the event first. That ordering
        // lets scrollBlocked be updated before the detector evaluates a fling.
        boolean dispatchedResult = super.dispatchTouchEvent(ev);
        if (QuickBalanceHelper.getInstance().isQuickBalanceEnabled() && QuickBalanceHelper.getInstance().isQuickBalanceOn()
                && PreferencesHelper.contains("qb_enabled_id")) {
            // When quick balance is on and enabled, the detector's result becomes the return value
            // instead of the normal dispatch result.
            return gestureDetector.onTouchEvent(ev);
        }
        return dispatchedResult;
    }

    private void setupLoginMenu() {
        View loginMenu = findViewById(R.id.login_menu);
        signUpButton = findViewById(R.id.sign_up_link);
        moreButton = loginMenu.findViewById(R.id.more_link);
        moreButton.setText(Utils.getStringResource(R.string.navigation_more));
        locationsButton = loginMenu.findViewById(R.id.locations_link);
        moreButton.setOnClickListener(new MoreClickListener());
        locationsButton.setOnClickListener(new LocationsClickListener());
        borderRight = findViewById(R.id.login_menu_item_border_right);
        borderLeft = findViewById(R.id.login_menu_item_border_left);

        // The More button is shown only when a navigation item has the feature id "More".
        boolean hasMoreItem = NavigationManager.INSTANCE.getNavigationItems().stream()
                .anyMatch(LoginActivity::isMoreItem);
        if (hasMoreItem) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new MoreClickListener());
        } else {
            moreButton.setVisibility(View.GONE);
        }

        FISpecificConfiguration config = FiConfigs.getConfiguration(FISpecificConfiguration.class);

        // In the config layout, sign-up depends on a registration link in the login page
        // configuration. In the pager layout, it depends on a non-empty mobile registration URL.
        if (Utils.isLoginConfigEnabled()) {
            LoginPageConfiguration loginPageConfiguration = FiConfigs.getConfiguration(LoginPageConfiguration.class);
            if (loginPageConfiguration != null && loginPageConfiguration.getRegistrationData().getLink() != null) {
                signUpButton.setVisibility(View.VISIBLE);
                signUpButton.setOnClickListener(new SignUpClickListener());
            } else {
                signUpButton.setVisibility(View.GONE);
            }

        } else {
            if (!TextUtils.isEmpty(config.getMobileRegistration().getUrl())) {
                signUpButton.setVisibility(View.VISIBLE);
                signUpButton.setOnClickListener(new SignUpClickListener());
            } else {
                signUpButton.setVisibility(View.GONE);
            }
        }
    }

    private static boolean isMoreItem(Item item) {
        return Objects.equals(item.getFeatureId(), "More");
    }

    /**
     * Starts from true (unauthorized) and returns true whenever detection is disabled or no
     * allowed list is set. Otherwise it reads the installer package, using getInstallSourceInfo on
     * API 30 and above and the older call below that.
     */
    public boolean checkInstallerSource(Context context) {
        UnauthorizedInstallationDetectionConfig configuration = FiConfigs.getConfiguration(UnauthorizedInstallationDetectionConfig.class);
        List<String> installers = configuration.getAllowedInstallers();
        boolean unauthorizedInstallationDetection = configuration.getEnabled();
        boolean isUnauthorizedInstaller = true;

        if (unauthorizedInstallationDetection && installers != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                String installerPackageName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    installerPackageName = packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
                } else {
                    installerPackageName = packageManager.getInstallerPackageName(context.getPackageName());
                }

                for (String installer : installers) {
                    // Matching is by prefix: an allowed entry "com.example.store" accepts an
                    // installer named "com.example.store.beta". A null or empty installer never
                    // matches.
                    if (!TextUtils.isEmpty(installerPackageName) && installerPackageName.startsWith(installer)) {
                        isUnauthorizedInstaller = false;
                        break;
                    }
                }

                if (isUnauthorizedInstaller) {
                    Hashtable<String, Object> values = new Hashtable<>();
                    // The event is keyed by the allowed list's string form, and its value is the
                    // installer name, or "" when there is none.
                    values.put(installers.toString(), installerPackageName == null ? "" : installerPackageName);
                    AnalyticsTracker.trackEventWithData(IfsAppEvent.TRACK_INSTALLER_INFO, values);
                }
                return isUnauthorizedInstaller;
            } catch (Exception e) {
                // Fall through with the current result
            }
        }
        // Any exception in the try block happens while the result is still true, so the method
        // returns true in that case too.
        return isUnauthorizedInstaller;
    }
}
