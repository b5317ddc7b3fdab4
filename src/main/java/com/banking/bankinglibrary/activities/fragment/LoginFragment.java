/*
 * Runs the login screen: it builds the username and password form from the login page
 * configuration, checks the device's risk level on each resume, and starts a login attempt when
 * the user submits. A submit passes through resetTempSession, which saves the current saved-user
 * settings, and then doLogin, which encrypts the username into the static userId, keeps the plain
 * password in the static password, and starts device data collection through CallSignHelper with
 * this fragment as the callback. When first-time migration is due, doLogin instead launches a
 * migration activity, and its result starts the same data collection. Results come back through
 * handleServiceMessage and handleSessionTimeout, which move on to MFA screens, client-credential
 * requests, error dialogs or a retry. Dialog buttons post events that reach this fragment only
 * between onResume and onPause, and onActivityCreated must run onConfigLoaded before the fields
 * can be used.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.FiConfigs;
import app.session.AppSession;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.FirstTimeLoginMigrationActivity;
import com.banking.bankinglibrary.activities.ForgotPasswordActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.UserSelectionBottomSheetDialogFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.callsign.CallSignHelper;
import com.banking.bankinglibrary.components.EditTextMasking;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.BaseFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.epoxylogin.LoginPageType;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.ibm.trusteer.TasDraException;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.DemoConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.TasConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.exceptions.SecurityException;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import accounts.notifications.AesCrypto;
import accounts.notifications.BrandingImageStore;
import accounts.notifications.PreferenceStore;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.SessionTimeoutManager;
import accounts.notifications.AppIdentity;
import helpers.ViewUtils;

import credentials.keys.CredentialKeysKt;
import credentials.keys.FingerPrintManager;

import analytics.AnalyticsTracker;
import badges.BadgeCounter;
import meltatec.MeltaTecManager;
import org.greenrobot.eventbus.Subscribe;
import features.FeatureFlags;
import strings.StringChecks;
import tas.TasManager;
import threats.ThreatInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Each performDataCollection call in this class passes this fragment as the callback, so the
 * result of data collection comes back here.
 */
public class LoginFragment extends LoginFragmentBase implements CallSignHelper.DataCollectionCallback {

  /**
   * Holds the AesCrypto-encrypted username that doLogin sets, so every reader decrypts it first.
   * It is static, so it outlives this fragment instance, and onLoginFlowDone sets it to null.
   */
  public static String userId;
  /**
   * Plain-text password from the password field or from the migration result. onLoginFlowDone and
   * the MFA-required branch of handleMfaResponse set it to null.
   */
  public static String password;
  /**
   * Set by startAuthentication and read when the session times out under request type 1028. The
   * credentials go into the intent only when the last start was a temporary login.
   */
  public static boolean sendCredentialsOnResult;
  /**
   * Set true when the migration activity or a delayed retry is sent. Cancellation, service
   * messages, session timeouts and failed submits clear it. While it is true, onEnterKey ignores
   * the Enter key.
   */
  public static boolean loginInProgress;
  /**
   * When set by lockLoginForm, doLogin only clears the error state and starts no login.
   */
  public boolean formLocked = false;
  public Button loginButton;
  public Button forgotLoginButton;
  /**
   * Starts true to match the password input type that setupViews applies. togglePasswordVisibility
   * flips it on each tap.
   */
  public boolean passwordHidden = true;
  public TextInputLayout passwordLayout;
  public ImageButton switchUserButton;
  /**
   * Created on first use by showChooseUserSheet. onPause and setMaskedUser set it to null, so the
   * next display builds a new sheet from the usernames stored at that moment.
   */
  public UserSelectionBottomSheetDialogFragment chooseUserDialog;
  public ChooseUserListener chooseUserListener;
  public EditText passwordField;
  public EditTextMasking userIdField;
  public SwitchMaterial saveUserIdSwitch;
  /**
   * Set to RETAIL in onActivityCreated. The forgot-login listener reads the page configuration
   * only for this type.
   */
  public LoginPageType loginPageType;
  /**
   * Password returned by the migration activity. onRetryLogin prefers it over password once, then
   * resets it to an empty string.
   */
  public String temporaryPassword = "";
  /**
   * Comes from the migration result's boolean extra. onRetryLogin reads it to pick the temporary
   * password and then clears it.
   */
  public boolean informixAuthenticated = false;

  /**
   * A host activity that implements this interface is told when a user is picked in the
   * choose-user sheet.
   */
  public interface ChooseUserListener {
    void onChooseUserDismissed();
  }

  public final View.OnClickListener loginClickListener = this::onLoginButtonClick;

  /**
   * With login config enabled, the link comes from the page configuration, which stays null for
   * any page type other than RETAIL. Otherwise the credential recovery URL is used. openWebView
   * ignores either one when it is empty.
   */
  public final View.OnClickListener forgotLoginClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LoginPageConfiguration loginPageConfiguration = null;
          if (Utils.isLoginConfigEnabled()) {
            if (loginPageType.equals(LoginPageType.RETAIL)) {
              loginPageConfiguration =
                  FiConfigs.get(LoginPageConfiguration.class);
            }
            forwardWebView(Utils.getForgottenLoginLink(loginPageConfiguration));
          } else {
            forwardWebView(Utils.getCredentialRecoveryUrl());
          }
        }
      };
  public final View.OnKeyListener keyListener = this::onEnterKey;
  /**
   * Registered as a field initializer because registerForActivityResult has to be called before
   * the fragment is created. doLogin uses it to launch the migration activity.
   */
  public ActivityResultLauncher<Intent> activityResultLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(), this::onActivityResult);

  /**
   * Registered in onActivityCreated for local FORGOT_PASSWORD_ACTION broadcasts and unregistered
   * in onDestroy. Each broadcast fills in the temporary credentials and logs in at once.
   */
  public final BroadcastReceiver forgotPasswordReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          forwardTempCredentials(intent);
        }
      };

  public final View.OnClickListener passwordToggleListener = this::togglePasswordVisibility;

  private void forwardWebView(String url) {
    openWebView(url);
  }

  private void forwardTempCredentials(Intent intent) {
    fillTempCredentials(intent);
  }

  /**
   * Ignores the action id. onEnterKeyEvent only hides the keyboard and returns false, so the
   * editor's default action still runs.
   */
  private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    return onEnterKeyEvent(event);
  }

  /**
   * Swaps the end icon and the input type together, so the icon always matches whether the text is
   * masked.
   */
  private void togglePasswordVisibility(View view) {
    if (passwordHidden) {
      passwordLayout.setEndIconDrawable(R.drawable.login_page_hide_password_toggle);
      passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      passwordHidden = false;
    } else {
      passwordLayout.setEndIconDrawable(R.drawable.login_page_show_password_toggle);
      passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      passwordHidden = true;
    }
    // Changing the input type moves the cursor, so it is put back at the end of the text, or at 0
    // when the text is null.
    passwordField.setSelection(passwordField.getText() != null ? passwordField.getText().length() : 0);
  }

  /**
   * Goes through resetTempSession rather than calling doLogin directly, so the saved-user snapshot
   * is stored before each attempt.
   */
  private void onLoginButtonClick(View v) {
    resetTempSession();
  }

  /**
   * Consumes both the down and the up event of Enter so the field does not act on them. Only the
   * up event starts a login, and only when none is running, so one key press makes at most one
   * attempt.
   */
  private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      if (!loginInProgress && event.getAction() == KeyEvent.ACTION_UP) {
        resetTempSession();
      }
      return true;
    }
    return false;
  }

  /**
   * Receives the migration activity's result. With RESULT_OK and data, both branches set a fresh
   * account GUID and start data collection for the decrypted userId; the authenticated branch
   * first takes the password from the result. RESULT_OK without data, and any other code except
   * RESULT_CANCELED, do nothing here.
   */
  private void onActivityResult(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK) {
      Intent data = result.getData();
      if (data != null) {
        informixAuthenticated = data.getBooleanExtra("informix_user_authenticated", false);
        if (informixAuthenticated) {
          temporaryPassword = data.getStringExtra("password");
          // The login request after data collection (onAuthenticationRequested) sends this one.
          password = temporaryPassword;
          AppSession.getInstance().setSelectedAccountGuid(Utils.generateUuid());
          CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
          callSignHelper.performDataCollection(
              callSignHelper.buildUserKey(AesCrypto.decrypt(userId)),
              callSignHelper.getSessionId(), callSignHelper.generateUuid(), this);
        } else {
          AppSession.getInstance().setSelectedAccountGuid(Utils.generateUuid());
          CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
          callSignHelper.performDataCollection(
              callSignHelper.buildUserKey(AesCrypto.decrypt(userId)),
              callSignHelper.getSessionId(), callSignHelper.generateUuid(), this);
        }
      }
    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
      // On cancel the form is unlocked and onLoginFlowDone clears the stored credentials and the
      // password field.
      loginButton.setEnabled(true);
      loginInProgress = false;
      onLoginFlowDone();
    }
  }

  private void onSwitchUserClicked(View view) {
    showChooseUserSheet();
  }

  private void showInactiveAlert() {
    showErrorMessage(R.string.AlertMessage_InActivity, R.string.AlertTitle_InActivity);
  }

  private void showMobileAccessAlert() {
    showErrorMessage(
        R.string.AlertMessage_MobileAccessRequired, R.string.AlertTitle_MobileAccessRequired);
  }

  /**
   * Uses the error text carried in the intent, or the locked-user message when that text is empty.
   * Button code 0 makes the positive button open the credential recovery URL through
   * onConfirmationEvent.
   */
  private void showTooManyAttemptsAlert(Intent activityIntent) {
    String errorMsg = activityIntent.getStringExtra("too_many_attempts_error");
    showErrorDialog(
        TextUtils.isEmpty(errorMsg) ? getLockedUserMessage() : errorMsg,
        Utils.getStringResource(R.string.unlock_login_label), 0);
  }

  private void showServiceStoppedAlert() {
    showErrorMessage(R.string.AlertMessage_Service_Stopped, R.string.AlertTitle_Sorry);
  }

  private void showUserOnHoldAlert() {
    showErrorMessage(R.string.ER25108, R.string.AlertTitle_Sorry);
  }

  /**
   * Handles message codes 2008, 2007 and 2016 from arg1 and ignores all others. For 2008, arg2
   * selects the session error, and a USER_ERROR whose code matches one of two resource strings
   * leads to navigateTo(1005) or navigateTo(1006). onConfigLoaded passes a Message taken from a
   * launch-intent extra.
   */
  public void handleErrorMessage(Message m) {
    if (m == null) {
      return;
    }
    switch (m.arg1) {
      case 2008:
        {
          ErrorDataContainer errorData = AppSession.getInstance().getError(m.arg2);
          if (errorData != null && "USER_ERROR".equalsIgnoreCase(errorData.getErrorType())
              && errorData.getErrorCode() != null) {
            String code = errorData.getErrorCode();
            if (code.equals(getResources().getString(R.string.app_update_error_code))) {
              navigateTo(1005);
            } else if (code.equals(getResources().getString(R.string.os_update_error_code))) {
              navigateTo(1006);
            }
          }
          break;
        }
      case 2007:
        showErrorMessage(
            R.string.AlertMessage_NetworkErrorInternet, R.string.AlertTitle_Sorry);
        break;
      case 2016:
        showErrorMessage(R.string.AlertMessage_ServiceUnavailable, R.string.AlertTitle_Sorry);
        break;
    }
  }

  /**
   * The sheet is built with the usernames stored under getUsernameKey(false) and
   * getUsernameKey(true), and with callbacks for a pick and for a change of selection. It is shown
   * only when areBothUsersEmpty() returns true.
   */
  public final void showChooseUserSheet() {
    if (chooseUserDialog == null) {
      chooseUserDialog =
          new UserSelectionBottomSheetDialogFragment(
              AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey(false)),
              AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey(true)),
              this::onUserSelected,
              this::onUserSelectionChanged);
    }

    if (chooseUserDialog != null && chooseUserDialog.areBothUsersEmpty()) {
      FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
      chooseUserDialog.show(fragmentManager, "ChooseUserBottomSheetDialogFragment");
    }
  }

  /**
   * Besides setting formLocked, hides the keyboard from the fragment view and again from the
   * activity's login parent. It also disables the fingerprint manager, so neither password nor
   * fingerprint can start a login.
   */
  public final void lockLoginForm() {
    formLocked = true;
    ViewUtils.hideKeyboard(getView());
    LoginActivity loginActivity = (LoginActivity) getActivity();
    if (loginActivity != null) {
      ViewUtils.hideKeyboardWithId(loginActivity.getLoginParent(), R.id.locations_link);
    }

    FingerPrintManager.getInstance().disable();
  }

  /**
   * Two flags pick one of four messages. For example, with credential recovery enabled and no FI
   * contact info, the result is the unlock-option-only message.
   */
  public final String getLockedUserMessage() {
    if (Utils.isCredentialRecoveryEnabled()) {
      return Utils.hasFiContactInfo()
          ? getResources()
          .getString(R.string.locked_user_alert_message_with_unlock_and_fi_contact_info)
          : getResources().getString(R.string.locked_user_alert_message_with_unlock_option_only);
    } else {
      return Utils.hasFiContactInfo()
          ? getResources().getString(R.string.locked_user_alert_message_with_fi_contact_info_only)
          : getResources().getString(R.string.locked_user_alert_message_generic);
    }
  }

  /**
   * The unlock variants need both credential recovery and withForgotLoginMessage. The legacy-user
   * expiry path passes false, so it always gets a contact-info or generic message.
   */
  public final String getTemporaryPasswordMessage(boolean withForgotLoginMessage) {
    if (Utils.isCredentialRecoveryEnabled() && withForgotLoginMessage) {
      return Utils.hasFiContactInfo()
          ? getResources().getString(
          R.string.temporary_password_alert_message_with_unlock_and_fi_contact_info)
          : getResources().getString(R.string.temporary_password_alert_message_with_unlock_option_only);
    } else {
      return Utils.hasFiContactInfo()
          ? getResources()
          .getString(R.string.temporary_password_alert_message_with_fi_contact_info_only)
          : getResources().getString(R.string.temporary_password_alert_message_generic);
    }
  }

  /**
   * Labels under 10 characters are returned as they are. With no second space, every space becomes
   * a line break, so "Remember me" becomes "Remember\nme". Otherwise the break replaces the second
   * space, so "Save my user id" (second space at index 7) becomes "Save my\nuser id".
   */
  public final String wrapRememberMeText(String rememberMeLabel) {
    if (rememberMeLabel.length() < 10) {
      return rememberMeLabel;
    } else if (findSpaceIndex(rememberMeLabel) == -1) {
      return rememberMeLabel.replace(" ", "\n");
    } else {
      int index = findSpaceIndex(rememberMeLabel);
      return rememberMeLabel.substring(0, index)
          + "\n"
          + rememberMeLabel.substring(index + 1);
    }
  }

  @Override
  public void handleBackNavigation() {
    int requestType = AppSession.getInstance().getRequestType();
    // These two request types restart the app instead of taking the normal back step.
    if (requestType == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN
        || requestType == BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL) {
      super.restartApp(false);
      return;
    }
    super.handleBackNavigation();
  }

  public boolean isRememberUserChecked() {
    return saveUserIdSwitch.isChecked();
  }

  /**
   * Clears the static credentials and the visible password before the base class finishes the
   * flow. It is used after a cancelled login, a cancelled migration and a new intent.
   */
  @Override
  public void onLoginFlowDone() {
    password = null;
    userId = null;
    passwordField.setText("");
    super.onLoginFlowDone();
  }

  // Index of the second space, or -1 when there is none.
  public final int findSpaceIndex(String string) {
    int currentIndex = string.indexOf(' ');

    if (currentIndex == -1 || currentIndex == string.length() - 1) {
      return -1;
    }

    return string.indexOf(' ', currentIndex + 1);
  }

  /**
   * Needs an MFADataContainer in the session. With type SECONDARY_AUTHENTICATION it records
   * rememberDevice and then acts on the status: REQUIRED opens an MFA screen, ACCEPTED or OK
   * restarts the login, and any other status does nothing. Any other type goes straight to
   * startAuthentication as a normal (non-temporary) login.
   */
  public final void handleMfaResponse() throws SecurityException {
    MFADataContainer container =
        (MFADataContainer)
            AppSession.getInstance().getDataContainer(MFADataContainer.class.getName());

    if (container.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION")) {
      PreferencesHelper.putBoolean("rememberDevice", true);
      String mfaStatus = container.getMFAStatus();
      if (mfaStatus.equalsIgnoreCase("SECONDARY_AUTHENTICATION_REQUIRED")) {
        clearPendingState();

        // When display numbers exist, the user confirms one of them. Otherwise a channel has to be
        // added, and that case is also tracked in analytics.
        List<String> phoneMatch = container.getDisplayNumberList();
        if (phoneMatch != null && !phoneMatch.isEmpty()) {
          launchActivity(new Intent(context, MFAConfirmIdActivity.class), false);
        } else {
          AnalyticsTracker.trackActivityStart(getActivity());
          AnalyticsTracker.trackState(IfsAppState.MFA_NO_PHONE);
          launchActivity(new Intent(context, MFAAddChannelActivity.class), false);
        }

        // After the MFA screen is launched, the password is wiped and the session timer restarts
        // with the MFA timeout, so the MFA step runs under its own time limit.
        restartMfaService();
        passwordField.setText("");
        password = null;
        resetSecuritySession();
        LoginFragmentBase.setPreLoginFlag(true);
      } else if (mfaStatus.equalsIgnoreCase("ACCEPTED")
          || mfaStatus.equalsIgnoreCase("OK")) {
        restartLogin();
      }
    } else {
      startAuthentication(userId, password, false);
    }
  }

  /**
   * Remember-me setup runs first because setupViews and focusFirstEmptyField read
   * saveUserIdSwitch. Its layout listener reads userIdField, which setupViews assigns before the
   * first layout pass. The error extra is handled only on a fresh start, so it is not shown again
   * after recreation.
   */
  public void onConfigLoaded(Bundle savedInstanceState, FIConfiguration fiConfiguration) {
    setupRememberMe(fiConfiguration);
    setupViews(savedInstanceState, fiConfiguration);
    focusFirstEmptyField();

    final Intent intent = getActivityIntent();
    if (savedInstanceState == null && intent != null && intent.hasExtra(
        "KEY_ERROR_ON_UNSECURED_CONFIG")) {
      handleErrorMessage(intent.getParcelableExtra("KEY_ERROR_ON_UNSECURED_CONFIG"));
    }
  }

  public void setupViews(Bundle savedInstanceState, FIConfiguration fiConfiguration) {
    // The configuration can be null when login config is disabled. Every use below checks for null
    // first.
    LoginPageConfiguration loginPageConfiguration = (LoginPageConfiguration) fiConfiguration;
    setProgressVisible(true);
    final Intent intent = getActivityIntent();
    // A launch with keyRestartGroup throws away the fragment back stack.
    if (intent.hasExtra("keyRestartGroup")) {
      BaseFragment.fragmentStack.clear();
    }

    userIdField = findView(R.id.Edt_UserId);
    userIdField.setHint(Utils.getStringResource(R.string.Username));

    passwordField = findView(R.id.Edt_Password);
    passwordField.setTransformationMethod(new PasswordTransformationMethod());
    final String maxLengthForPassword = Utils.getStringResource(R.string.default_password_maxlength);

    // The password length limit applies only when the resource has a value, and it replaces any
    // filters already on the field.
    if (maxLengthForPassword != null) {
      InputFilter[] FilterArray = new InputFilter[1];
      FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(maxLengthForPassword));
      passwordField.setFilters(FilterArray);
    }
    passwordField.setOnEditorActionListener(this::onEditorAction);
    passwordField.setOnKeyListener(keyListener);
    passwordField.setHint(R.string.Password_hint);

    TextView savedUserIdTextView = findView(R.id.login_save_userid_text);
    if (savedUserIdTextView != null) {
      savedUserIdTextView.setText(
          Utils.getFormattedString(R.string.save_userid, Utils.getStringResource(R.string.Username)));
      savedUserIdTextView.setContentDescription(savedUserIdTextView.getText());
    }

    loginButton = findView(R.id.Btn_Login);
    loginButton.setOnClickListener(loginClickListener);

    forgotLoginButton = findView(R.id.forgot_login_btn);

    passwordLayout = findView(R.id.Edt_Password_layout);
    // Configuration labels apply only with login config enabled and a configuration present. The
    // show/hide icon is visible only when show-password is enabled; otherwise END_ICON_NONE hides
    // it even though the toggle listener is attached.
    if (Utils.isLoginConfigEnabled()) {
      if (loginPageConfiguration != null) {
        loginButton.setText(
            loginPageConfiguration
                .getLoginButtonLabelsMap()
                .getStringForLocale(Utils.getSupportedLocale()));
        passwordLayout.setEndIconContentDescription(R.string.password_show_hide_toggle);
        passwordField.setHint(loginPageConfiguration.getPasswordLabelsMap().getStringForLocale(Utils.getSupportedLocale()));
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        int displayMode = loginPageConfiguration.isShowPasswordEnabled()
            ? TextInputLayout.END_ICON_CUSTOM : TextInputLayout.END_ICON_NONE;
        passwordLayout.setEndIconMode(displayMode);
        passwordLayout.setEndIconDrawable(R.drawable.login_page_show_password_toggle);
        userIdField.setHint(loginPageConfiguration.getUserNameLabelMap().getStringForLocale(Utils.getSupportedLocale()));
        userIdField.setContentDescription(loginPageConfiguration.getUserNameLabelMap().getStringForLocale(Utils.getSupportedLocale()));
        LocalizationLabel localizationLabel = loginPageConfiguration.getForgotLoginData().getLoginPageLinkLabel();
        // The forgot-login label from the configuration replaces the layout text only when it is
        // present and not empty.
        if (localizationLabel != null && !localizationLabel.isEmpty()) {
          forgotLoginButton.setText(localizationLabel.getStringForLocale(Utils.getSupportedLocale()));
        }
        passwordLayout.setEndIconOnClickListener(passwordToggleListener);
      }
    }

    // The forgot-login button is shown and wired only when credential recovery is enabled.
    // Otherwise its visibility is left as the layout sets it.
    if (Utils.isCredentialRecoveryEnabled()) {
      forgotLoginButton.setVisibility(View.VISIBLE);
      forgotLoginButton.setOnClickListener(forgotLoginClickListener);
    }

    handleIntentExtras(savedInstanceState, getActivityIntent());
  }

  /**
   * The switch starts from the stored save-username flag. It is made visible and given the
   * configured, wrapped label only when the page configuration enables remember-me.
   */
  public final void setupRememberMe(FIConfiguration fiConfiguration) {
    LoginPageConfiguration loginPageConfiguration = (LoginPageConfiguration) fiConfiguration;
    View loginBox = findView(R.id.login_box);
    loginBox.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white));

    saveUserIdSwitch = findView(R.id.login_save_userid_switch);
    // The listener pads the user id field by the switch's width once the layout has measured it.
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new PaddingLayoutListener(
        saveUserIdSwitch);
    saveUserIdSwitch.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    saveUserIdSwitch.setChecked(PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey()));

    if (Utils.isLoginConfigEnabled() && loginPageConfiguration != null) {
      if (loginPageConfiguration.isRememberMeEnabled()) {
        saveUserIdSwitch.setVisibility(View.VISIBLE);
        final String rememberMeLabel = loginPageConfiguration
            .getRememberMeLinkLabelMap().getStringForLocale(Utils.getSupportedLocale());
        if (rememberMeLabel != null) {
          saveUserIdSwitch.setText(wrapRememberMeText(rememberMeLabel));
        }
      }
    }
  }

  /**
   * Sets the MFA timeout, then cancels and starts the timer, so the countdown always begins again
   * from the full MFA duration.
   */
  public final void resetSecuritySession() {
    sessionState.setTimeout(SessionTimeoutManager.mfaSessionTimeout);
    sessionState.cancel();
    sessionState.start();
  }

  /**
   * Records whether this is a temporary login, which handleSessionTimeout reads for request type
   * 1028. Credentials found in the activity intent go to the login service; otherwise valid
   * credentials go out as a client-credential request; otherwise a backend error is shown.
   * Username and password are attached only for a temporary login, and the username is decrypted
   * because callers pass the encrypted userId.
   */
  public final void startAuthentication(String username, String pwd, boolean isTmpLogin)
      throws SecurityException {
    sendCredentialsOnResult = isTmpLogin;

    if (BrandingImageStore.hasCredentials(getActivityIntent(), username, pwd)) {
      Intent launchIntent = new Intent();
      if (isTmpLogin) {
        launchIntent.putExtra("username", AesCrypto.decrypt(username));
        launchIntent.putExtra("password", pwd);
      }

      startLoginService(launchIntent);
    } else if (BrandingImageStore.isCredentialValid(getActivityIntent(), username, pwd)) {
      ClientCredentialInfoObj clientCredentialInfoObj = new ClientCredentialInfoObj();
      if (isTmpLogin) {
        clientCredentialInfoObj.setUserName(AesCrypto.decrypt(username));
        clientCredentialInfoObj.setPassword(pwd);
      }

      sendRequest(clientCredentialInfoObj, true);
    } else {
      showErrorMessage(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
    }
  }

  // Device risk check; locks the login form when a threat exceeds the threshold or the check fails.
  public final void checkTasRisk() {
    // Return codes 0 and -9 both count as a successful initialization. Any other code skips the
    // threat scan.
    final TasConfiguration tasConfiguration = FiConfigs.get(TasConfiguration.class);
    final TasManager tasManager = TasManager.getInstance();
    int returnCode = tasManager.initialize(tasConfiguration.getTasClientInfoObj(), getAppContext());

    boolean riskThresholdExceeded = false;
    // Starts as true and is cleared only when the threat scan finishes without an exception, so a
    // failed initialization or scan still locks the form.
    boolean failureDetected = true;

    if (returnCode != 0 && returnCode != -9) {
      tasManager.getErrorMessage(returnCode);
    } else {
      final int riskThreshold = tasConfiguration.getRiskThreshold();

      try {
        final ThreatInfo[] threats = TasManager.getInstance().getThreats();
        riskThresholdExceeded = false;

        for (final ThreatInfo threat : threats) {
          // The comparison is strict. With a threshold of 50, a score of 70 locks the form, while
          // a score of exactly 50 does not.
          if (threat.getRiskScore() > riskThreshold) {
            new StringBuilder().append(threat.getName())
                .append(" exceeds configured risk threshold value of ")
                .append(riskThreshold);

            // A threat with this name still counts toward the lock, and it is also removed from
            // the manager.
            if (threat.getName().equals("malware.any")) {
              tasManager.removeThreat(threat);
            }
            riskThresholdExceeded = true;
          }
        }
        failureDetected = false;
      } catch (TasDraException e) {
        new StringBuilder().append(e.getMethodName()).append(" failed due to ")
            .append(tasManager.getErrorMessage(e.getReturnCode()));
      }
    }

    if (riskThresholdExceeded) {
      lockLoginForm();
      showAlert(
          tasConfiguration.getDisplayErrorMessage().getString(), R.string.AlertTitle_Sorry);
    } else if (failureDetected) {
      lockLoginForm();
      showErrorMessage(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
    }
  }

  /**
   * Reads both credentials from the form fields, so callers that want a given login must fill the
   * fields first. The button is disabled before validation and enabled again when a field is
   * empty, and that field gets focus and the keyboard. Valid input continues either to the
   * migration activity or straight to data collection.
   */
  public void doLogin() throws SecurityException {
    clearErrorState();

    if (!formLocked) {
      MeltaTecManager.INSTANCE.flush();
      PreferencesHelper.putString(CredentialKeysKt.getPreferredLoginKey(), "username_login");
      loginButton.setEnabled(false);
      final String username = userIdField.getUnmaskedText();

      userId = AesCrypto.encrypt(username);
      // The login's user, as the password change and the account conversion read it.
      AppSession.getInstance().setDeviceToken(userId);
      // A null Editable counts as an empty password, which ends at the empty-password branch
      // below.
      password = passwordField.getText() != null ? passwordField.getText().toString() : "";
      // The password, as the account conversion posts it.
      AppSession.getInstance().setSessionAlias(password);

      BiometricUtils.lastUsername = username;

      // This only ever sets the save flag to true. Unchecking the switch does not clear it here.
      if (saveUserIdSwitch.isChecked()) {
        PreferencesHelper.putBoolean(CredentialKeysKt.getSaveUsernameKey(), true);
      }

      InputMethodManager imm =
          (InputMethodManager) getSystemServiceByName(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);

      if (TextUtils.isEmpty(username)) {
        loginButton.setEnabled(true);
        imm.toggleSoftInputFromWindow(
            userIdField.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        userIdField.requestFocus();
      } else if (TextUtils.isEmpty(password)) {
        loginButton.setEnabled(true);
        imm.toggleSoftInputFromWindow(
            passwordField.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        passwordField.requestFocus();
      } else {
        DemoConfiguration demoConfiguration = FiConfigs.get(DemoConfiguration.class);

        // The P2P override and demo mode are reset on every attempt, so a demo login does not
        // carry over to the next user. They are turned on only when demo configuration is enabled
        // and the username matches its pattern.
        Utils.setP2pOverride(false);

        FeatureFlags.setDemoMode(false);

        if (demoConfiguration.isEnabled() && username.matches(demoConfiguration.getUserIdPattern())) {
          Utils.setP2pOverride(Utils.isHttpSimDemoEnabled());
          FeatureFlags.setDemoMode(true);
        }

        // Receives both the plain and the encrypted username.
        PreferenceStore.migratePrefs(username, userId);

        // Migration runs first unless tin mode is on. Its activity result then starts the same
        // data collection as the else branch.
        if (Utils.shouldShowFirstTimeLoginMigration() && !AppSession.getInstance().isTinModeEnabled()) {
          Intent intent = new Intent(getAppContext(),
              FirstTimeLoginMigrationActivity.class);
          intent.putExtra("username",
              AesCrypto.decrypt(LoginFragment.userId));
          loginInProgress = true;
          activityResultLauncher.launch(intent);
        } else {
          AppSession.getInstance().setSelectedAccountGuid(Utils.generateUuid());
          CallSignHelper callSignHelper = CallSignHelper.INSTANCE;
          callSignHelper.performDataCollection(
              callSignHelper.buildUserKey(AesCrypto.decrypt(userId)),
              callSignHelper.getSessionId(), callSignHelper.generateUuid(), this);
        }
      }
    }
  }

  /**
   * Always unlocks the form first. Special codes are handled only for an auth-token request that
   * failed with message code 2008. Any unmatched error code, and any message not handled below,
   * goes to the base class. A SecurityException thrown by the retries ends handling without
   * reaching the base class.
   */
  @Override
  public void handleServiceMessage(Message m) {
    loginButton.setEnabled(true);
    loginInProgress = false;
    try {
      if ((AppSession.getInstance().getRequestType() == BaseRequestCreator.REQUEST_GET_AUTH_TOKEN)
          && m.arg1 == 2008) {
        ErrorDataContainer errorData = AppSession.getInstance().getError(m.arg2);
        if (errorData != null && errorData.getErrorCode() != null) {
          String errorCode = errorData.getErrorCode().trim();
          // The no-MFA error code retries at once as a temporary login, which attaches the plain
          // credentials.
          if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.errorcode_nomfa))) {
            startAuthentication(userId, password, true);
            return;
          } else if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.multiple_invalid_login_attempts))) {
            clearPendingState();
            final String errorMessage = getLocalizedErrorMessage(errorCode);
            // Button code 0 and, below, button code 1 both make the positive button open the
            // credential recovery URL through onConfirmationEvent.
            showErrorDialog(
                TextUtils.isEmpty(errorMessage) ? getLockedUserMessage() : errorMessage,
                Utils.getStringResource(R.string.unlock_login_label), 0);
            return;
          } else if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.temporary_password_expired_error_code))) {
            clearPendingState();
            final String errorMessage = getLocalizedErrorMessage(errorCode);
            showErrorDialog(
                TextUtils.isEmpty(errorMessage) ? getTemporaryPasswordMessage(true) : errorMessage,
                Utils.getStringResource(R.string.forgot_login_label), 1);
            return;
          } else if (errorCode.equalsIgnoreCase(
              Utils.getStringResource(R.string.temporary_password_expired_legacy_user_error_code))) {
            clearPendingState();
            final String errorMessage = getLocalizedErrorMessage(errorCode);
            // This code uses a dialog with a close button only and never offers the forgot-login
            // action.
            showErrorDialogWithCode(
                TextUtils.isEmpty(errorMessage) ? getTemporaryPasswordMessage(false) : errorMessage,
                R.string.AlertTitle_Sorry, R.string.close);
            return;
          } else if ((errorCode.equalsIgnoreCase("AUTH_10083") ||
              errorCode.equalsIgnoreCase("27069")) &&
              Utils.isBmaEnabled() && Utils.isLoginConfigEnabled()) {
            // Restore the saved-user state kept before the login attempt and retry.
            PreferencesHelper.putBoolean(CredentialKeysKt.getSaveUsernameKey(),
                PreferencesHelper.getBoolean("ConsumerTempSavedKey"));
            // Reads back the snapshot that resetTempSession stored under the ConsumerTemp keys
            // before this attempt.
            AesCrypto.storeEncrypted(CredentialKeysKt.getUsernameKey(false),
                AesCrypto.decryptStoredValue("ConsumerTempUserNameSavedKey"));
            AppSession.getInstance().setTinModeEnabled(true);
            PreferencesHelper.putBoolean("BmaCurrentUser", true);
            // doLogin reads the credentials from the fields, so they are written back here to make
            // the retry use the same user and password. Without this step the retry uses whatever
            // the fields hold now.
            if (Utils.shouldShowFirstTimeLoginMigration() && !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(password)) {
              userIdField.setUnmaskedText(AesCrypto.decrypt(userId));
              passwordField.setText(password);
              passwordField.setTransformationMethod(new PasswordTransformationMethod());
            }

            doLogin();
            return;
          }
        }
      } else {
        if (m.arg1 == 2016) {
          showErrorMessage(R.string.AlertMessage_ServiceUnavailable, R.string.AlertTitle_Sorry);
          return;
        }
        if (m.arg1 == 2017 && (m.arg2 == BaseRequestCreator.REQUEST_SECURE_CONFIG)) {
          showErrorMessage(
              R.string.AlertMessage_MobileAccessRequired, R.string.AlertTitle_MobileAccessRequired);
          return;
        }
      }
      super.handleServiceMessage(m);
    } catch (SecurityException se) {
    }
  }

  @Override
  public boolean onLoginCancelled() {
    loginButton.setEnabled(true);
    loginInProgress = false;
    onLoginFlowDone();
    return true;
  }

  /**
   * Uses the temporary password when the migration result marked the user authenticated and the
   * password is not empty, and otherwise the static password. Afterwards the temporary state is
   * cleared, so a second retry falls back to password. Any exception is rethrown unchecked.
   */
  @Override
  public void onRetryLogin() {
    try {
      String pass = informixAuthenticated && !TextUtils.isEmpty(temporaryPassword) ? temporaryPassword : password;
      Intent loginIntent = BrandingImageStore.buildLoginIntent(context, getActivityIntent(), userId, pass);
      sendRequestWithDelay(loginIntent);
      loginInProgress = true;
      informixAuthenticated = false;
      temporaryPassword = "";
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Empty or null URLs do nothing. The web view activity gets the URL and a header map whose
   * offering_id is the app label.
   */
  public final void openWebView(String url) {
    if (!TextUtils.isEmpty(url)) {
      Activity activity = requireActivity();
      HashMap<String, String> requestHeader = new HashMap<>();
      requestHeader.put("offering_id", AppIdentity.getAppLabel());
      Intent intent = new Intent(activity, ForgotPasswordActivity.class);
      intent.putExtra("WEBVIEW_REQUEST_URL", url);
      intent.putExtra("KEY_WEBVIEW_REQUEST_HEADER", requestHeader);
      activity.startActivity(intent);
    }
  }

  /**
   * The root content view cannot be clicked while doLogin runs. Before that, the current
   * save-username flag and stored username are copied under the ConsumerTemp keys, which the retry
   * branch of handleServiceMessage restores. Any exception unlocks the button, the in-progress
   * flag and the root view.
   */
  public final void resetTempSession() {
    View rootView = getActivityWindow().getDecorView().findViewById(android.R.id.content);
    try {
      if (rootView != null) {
        rootView.setClickable(false);
      }
      AppSession.getInstance().setTinModeEnabled(false);
      PreferencesHelper.putBoolean("ConsumerTempSavedKey",
          PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey()));
      AesCrypto.storeEncrypted("ConsumerTempUserNameSavedKey",
          AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey()));
      PreferencesHelper.putBoolean("BmaCurrentUser", false);
      doLogin();
      if (rootView != null) {
        rootView.setClickable(true);
      }
    } catch (Exception e) {
      e.toString();
      if (loginButton != null) {
        loginButton.setEnabled(true);
      }
      loginInProgress = false;
      if (rootView != null) {
        rootView.setClickable(true);
      }
    }
  }

  /**
   * Hides the keyboard on Enter. A null event makes getKeyCode throw, and the catch hides the
   * keyboard in that case too. Returning false leaves the event unconsumed.
   */
  public boolean onEnterKeyEvent(KeyEvent event) {
    try {
      if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        ((InputMethodManager) getSystemServiceByName("input_method"))
            .hideSoftInputFromWindow(userIdField.getWindowToken(), 0);
      }
    } catch (Exception e) {
      ((InputMethodManager) getSystemServiceByName("input_method"))
          .hideSoftInputFromWindow(userIdField.getWindowToken(), 0);
    }

    return false;
  }

  /**
   * Unlocks the form, then continues by request type. For an auth token it checks the credentials
   * again, may ask about an existing saved user, and then runs handleMfaResponse. Request type
   * 1028 goes back to the login service. Other request types need nothing more.
   */
  @Override
  public void handleSessionTimeout() {
    loginButton.setEnabled(true);
    loginInProgress = false;

    switch (AppSession.getInstance().getRequestType()) {
      case BaseRequestCreator.REQUEST_GET_AUTH_TOKEN:
        try {
          if (!BrandingImageStore.isCredentialValid(getActivityIntent(), userId, password)) {
            showErrorMessage(
                R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
            break;
          }
          // If the user already exists, the flow stops here. Dialog id 2 resumes it from
          // onConfirmationEvent or onRejectionEvent, and both of those call handleMfaResponse.
          if (saveUserIdSwitch.isChecked()) {
            if (BrandingImageStore.hasExistingUser(userIdField.getUnmaskedText())) {
              clearPendingState();
              showDeleteUserDialog();
              return;
            }

            BiometricUtils.enableBiometric(userIdField.getUnmaskedText());
          }

          handleMfaResponse();
        } catch (SecurityException se) {
        }
        break;
      case 1028:
        Intent intent = new Intent();
        if (sendCredentialsOnResult) {
          intent.putExtra("username", AesCrypto.decrypt(userId));
          intent.putExtra("password", password);
        }
        startLoginService(intent);
        break;
      default:
    }
  }

  /**
   * Fills the fields with the temporary credentials so that doLogin, which reads the fields, logs
   * in with them. The broadcast receiver and onNewIntent are its callers.
   */
  public final void fillTempCredentials(Intent intent) {
    try {
      String tempUsername = intent.getStringExtra("KEY_TEMP_USERNAME");
      String tempPassword = intent.getStringExtra("KEY_TEMP_PASSWORD");
      userIdField.setMaskedText(tempUsername);
      passwordField.setText(tempPassword);
      doLogin();
    } catch (SecurityException ex) {
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The switch-user button is looked up before onConfigLoaded, so refreshLoginState may find it
    // null when the layout has none.
    switchUserButton = findView(R.id.switch_user);
    loginPageType = LoginPageType.RETAIL;

    LoginPageConfiguration loginPageConfiguration = null;
    if (Utils.isLoginConfigEnabled()) {
      if (loginPageType.equals(LoginPageType.RETAIL)) {
        loginPageConfiguration = FiConfigs.get(LoginPageConfiguration.class);
      }
    }

    onConfigLoaded(savedInstanceState, loginPageConfiguration);
    // rememberDevice is reset only on a fresh start, so a recreated fragment keeps the value that
    // handleMfaResponse stored.
    if (savedInstanceState == null) {
      PreferencesHelper.putBoolean("rememberDevice", false);
    }

    // Paired with the unregister call in onDestroy.
    LocalBroadcastManager.getInstance(requireActivity())
        .registerReceiver(forgotPasswordReceiver, new IntentFilter(
            "FORGOT_PASSWORD_ACTION"));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The listener stays null when the host activity does not implement it, and onUserSelected
    // checks for that.
    if (activity instanceof ChooseUserListener) {
      this.chooseUserListener = (ChooseUserListener) activity;
    }
  }

  /**
   * Dialog ids 0 and 1 come from showErrorDialog and open the credential recovery URL. Id 2 comes
   * from the delete-user dialog: it retries, switches the fingerprint manager to server login
   * mode, enables biometrics for the typed user and continues MFA.
   */
  @Subscribe
  public void onConfirmationEvent(DialogConfirmationEvent event) {
    switch (event.dialogId) {
      case 0:
      case 1:
        openWebView(Utils.getCredentialRecoveryUrl());
        break;
      case 2:
        try {
          onRetry();
          FingerPrintManager.getInstance().applyServerLoginMode();
          BiometricUtils.enableBiometric(userIdField.getUnmaskedText());
          handleMfaResponse();
        } catch (SecurityException se) {
          se.getMessage();
        }
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The choice of layout follows the login-config switch. setupViews null-checks
    // login_save_userid_text, so either layout may leave that view out.
    if (Utils.isLoginConfigEnabled()) {
      rootView = inflaterWithFactory(inflater).inflate(R.layout.epoxy_login_fragment_layout, container, false);
    } else {
      rootView = inflaterWithFactory(inflater).inflate(R.layout.login_layout, container, false);
    }

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops local broadcasts and cancels CallSignHelper's pending poll once this fragment is
    // destroyed.
    LocalBroadcastManager.getInstance(requireActivity())
        .unregisterReceiver(forgotPasswordReceiver);
    CallSignHelper.INSTANCE.cancelPendingPoll();
  }

  @Override
  public void onPause() {
    super.onPause();
    // From here on, dialog events no longer reach this fragment until onResume registers it again.
    Utils.getEventBus().unregister(this);
    // The sheet is dismissed and dropped, so refreshLoginState on the next resume builds a new
    // one.
    if (chooseUserDialog != null) {
      if (chooseUserDialog.isVisible()) {
        chooseUserDialog.dismiss();
      }
      chooseUserDialog = null;
    }
  }

  /**
   * Only the delete-user dialog (id 2) is handled. Declining unchecks the save switch and
   * continues MFA without enabling biometrics.
   */
  @Subscribe
  public void onRejectionEvent(DialogRejectionEvent event) {
    if (event.dialogId == 2) {
      saveUserIdSwitch.setChecked(false);
      try {
        onRetry();
        handleMfaResponse();
      } catch (SecurityException se) {
        se.getMessage();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    PreferencesHelper.putInt("currentSelectedMenuId", R.drawable.icon_log);
    // Registration happens before refreshLoginState, which may show the choose-user sheet.
    Utils.getEventBus().register(this);
    refreshLoginState();

    // The device risk check runs on every resume while it is enabled.
    if (Utils.isIbmTrusteerEnabled()) {
      checkTasRisk();
    }
  }

  /**
   * Tin mode follows BmaCurrentUser only when that flag exists and no username is stored under
   * getUsernameKey(false). When both save flags are set, the saved user is restored and the
   * choose-user sheet is offered. When only the default flag is set, only the user is restored.
   * Otherwise the user field is cleared. In every case the password is cleared and focus is reset.
   */
  public final void refreshLoginState() {
    if (PreferencesHelper.contains("BmaCurrentUser")
        && AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey(false)) == null) {
      AppSession.getInstance().setTinModeEnabled(PreferencesHelper.getBoolean("BmaCurrentUser"));
    } else {
      AppSession.getInstance().setTinModeEnabled(false);
    }
    if (PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey(true))
        && PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey(false))
        && switchUserButton != null) {
      restoreSavedUser();
      showChooseUserSheet();
      if (chooseUserDialog != null && chooseUserDialog.areBothUsersEmpty()) {
        switchUserButton.setVisibility(View.VISIBLE);
        switchUserButton.setOnClickListener(this::onSwitchUserClicked);
      } else {
        switchUserButton.setVisibility(View.GONE);
      }
    } else if (PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey())) {
      restoreSavedUser();
      if (switchUserButton != null) {
        switchUserButton.setVisibility(View.GONE);
      }
    } else {
      userIdField.setUnmaskedText(null);
      if (switchUserButton != null) {
        switchUserButton.setVisibility(View.GONE);
      }
    }
    passwordField.setText("");
    focusFirstEmptyField();
  }

  /**
   * Prefers the decrypted userId still held in memory over the stored username. The save switch is
   * checked only when a username was found.
   */
  public final void restoreSavedUser() {
    String username = !TextUtils.isEmpty(userId) ? AesCrypto.decrypt(userId) :
        AesCrypto.decryptStoredValue(
            CredentialKeysKt.getUsernameKey());

    if (!TextUtils.isEmpty(username)) {
      userIdField.setMaskedText(username);
      saveUserIdSwitch.setChecked(true);
    } else {
      saveUserIdSwitch.setChecked(false);
    }
  }

  /**
   * Returns Void so that it fits the sheet's callback type. The pick keeps one stored username,
   * removes the other with its save flag, refills the field, and sets the fingerprint login mode
   * for the side that was kept. INVISIBLE hides the switch button but keeps its space in the
   * layout.
   */
  public final Void onUserSelectionChanged(boolean isCurrentUserSelected) {
    switchUserButton.setVisibility(View.INVISIBLE);
    if (isCurrentUserSelected) {
      PreferencesHelper.remove(CredentialKeysKt.getUsernameKey(false));
      setMaskedUser(AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey(true)));
      PreferencesHelper.putBoolean(CredentialKeysKt.getSaveUsernameKey(false), false);
      PreferencesHelper.putBoolean("BmaCurrentUser", true);
      FingerPrintManager.getInstance().applyLoginMode(false);
    } else {
      PreferencesHelper.remove(CredentialKeysKt.getUsernameKey(true));
      setMaskedUser(AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey(false)));
      PreferencesHelper.putBoolean(CredentialKeysKt.getSaveUsernameKey(true), false);
      FingerPrintManager.getInstance().applyLoginMode(true);
    }

    return null;
  }

  /**
   * The user field gets focus when it is empty or remember-me is off. Only a restored user with
   * the switch checked moves focus to the password.
   */
  public final void focusFirstEmptyField() {
    if (TextUtils.isEmpty(userIdField.getUnmaskedText()) || !isRememberUserChecked()) {
      userIdField.requestFocus();
    } else {
      passwordField.requestFocus();
    }
  }

  /**
   * The session flag is reset only on a fresh start. Each alert extra is removed once read, so a
   * later call with the same intent does not show it again. Alerts are posted to the front of the
   * main-thread queue and appear after the current setup returns. Every alert except
   * mobileAppRequired also clears the fragment stack and the FORCE_LOGOUT flag.
   */
  public final void handleIntentExtras(Bundle savedInstanceState, Intent intent) {
    if (savedInstanceState == null) {
      BankingBaseFragment.setSessionFlag(false);
    }

    getActivityWindow().setSoftInputMode(241);
    final String savedUsername = AesCrypto.decryptStoredValue(CredentialKeysKt.getUsernameKey());
    if (userIdField != null) {
      // The stored username fills the field only when the save flag is set and the name has text.
      // Otherwise the field is emptied.
      if (PreferencesHelper.getBoolean(CredentialKeysKt.getSaveUsernameKey()) && StringChecks.hasText(savedUsername)) {
        userIdField.setMaskedText(savedUsername);
      } else {
        userIdField.setUnmaskedText(null);
      }
    }

    LoginFragmentBase.setPreLoginFlag(false);

    if (intent != null && intent.getBooleanExtra(
        "timeout", false)) {
      intent.removeExtra("timeout");
      new Handler().postAtFrontOfQueue(this::showInactiveAlert);
      BaseFragment.fragmentStack.clear();

      PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
    }

    if (intent != null && intent.hasExtra(
        "mobileAppRequired") && intent.getBooleanExtra(
        "mobileAppRequired", false)) {
      intent.removeExtra("mobileAppRequired");
      new Handler().postAtFrontOfQueue(this::showMobileAccessAlert);
    }

    if (intent != null && intent.getBooleanExtra(
        "too_many_attempts", false)) {
      intent.removeExtra("too_many_attempts");
      // The lambda keeps the intent, and only the flag extra was removed, so the error text can
      // still be read when the alert runs.
      new Handler().postAtFrontOfQueue(() -> showTooManyAttemptsAlert(intent));
      BaseFragment.fragmentStack.clear();

      PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
    }

    if (intent != null && intent.getBooleanExtra(
        "service_stopped", false)) {
      intent.removeExtra("service_stopped");
      new Handler().postAtFrontOfQueue(this::showServiceStoppedAlert);
      BaseFragment.fragmentStack.clear();

      PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
    }

    if (intent != null && intent.getBooleanExtra(
        "user_on_hold", false)) {
      intent.removeExtra("user_on_hold");
      new Handler().postAtFrontOfQueue(this::showUserOnHoldAlert);
      BaseFragment.fragmentStack.clear();

      PreferencesHelper.putBoolean("FORCE_LOGOUT", false);
    }
  }

  /**
   * Tin mode is on only when the picked id equals the username stored under getUsernameKey(true).
   * The host is then told that the sheet is done.
   */
  public final Void onUserSelected(String userId) {
    AppSession.getInstance()
        .setTinModeEnabled(userId.equals(AesCrypto.decryptStoredValue(
            CredentialKeysKt.getUsernameKey(true))));
    setMaskedUser(userId);
    if (chooseUserListener != null) {
      chooseUserListener.onChooseUserDismissed();
    }

    return null;
  }

  public final void setMaskedUser(String userId) {
    userIdField.setMaskedText(userId);
    focusFirstEmptyField();
    // Dropping the sheet makes the next showChooseUserSheet build it again from the current stored
    // names.
    chooseUserDialog = null;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Passing a null bundle treats every new intent as a fresh start, so the session flag is reset
    // and the alert extras are processed.
    handleIntentExtras(null, intent);
    onLoginFlowDone();
    clearPendingState();
    BadgeCounter.getInstance().reset();
    BaseFragment.fragmentStack.clear();
    if (loginButton != null) {
      loginButton.setEnabled(true);
    }

    PreferencesHelper.putBoolean("rememberDevice", false);
    // A new intent with this extra logs in with its temporary credentials at once.
    if (intent != null && intent.hasExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS")) {
      fillTempCredentials(intent);
    }
  }

  /**
   * With credential recovery enabled, the positive button posts
   * DialogConfirmationEvent(buttonCode), which onConfirmationEvent receives, and a close button is
   * added. Without it, there is a single button with no event, and buttonCode is not used.
   */
  public final void showErrorDialog(String message, String positiveButtonLabel, int buttonCode) {
    String dialogTitle;
    MultiButtonDialogFragment dialogFragment;
    if (Utils.isCredentialRecoveryEnabled()) {
      dialogTitle = Utils.getStringResource(R.string.AlertTitle_Sorry);
      dialogFragment = new MultiButtonDialogFragment.Builder(message)
          .withTitle(dialogTitle)
          .withPositiveButton(
              positiveButtonLabel,
              new DialogConfirmationEvent(buttonCode))
          .withNegativeButton(Utils.getStringResource(R.string.close), null)
          .build();
    } else {
      dialogTitle = Utils.getStringResource(R.string.AlertTitle_Sorry);
      dialogFragment = new MultiButtonDialogFragment.Builder(message)
          .withTitle(dialogTitle)
          .withPositiveButton(
              Utils.getStringResource(R.string.dialog_fragment_positive_button),
              null)
          .build();
    }
    FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
    dialogFragment.show(fragmentManager, LoginFragment.class.getSimpleName());
  }

  /**
   * Both buttons post id 2, which onConfirmationEvent and onRejectionEvent use to continue MFA
   * with or without enabling biometrics.
   */
  public final void showDeleteUserDialog() {
    String dialogMessage = Utils.getStringResource(R.string.existing_user_delete_popup_message);
    String dialogTitle = Utils.getStringResource(R.string.AlertTitle_Confirmation);
    MultiButtonDialogFragment dialogFragment = new MultiButtonDialogFragment.Builder(dialogMessage)
        .withTitle(dialogTitle)
        .withPositiveButton(Utils.getStringResource(R.string.dialog_fragment_positive_button),
            new DialogConfirmationEvent(2))
        .withNegativeButton(Utils.getStringResource(R.string.dialog_fragment_negative_button),
            new DialogRejectionEvent(2))
        .build();
    FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
    dialogFragment.show(fragmentManager, LoginFragment.class.getSimpleName());
  }

  // Keeps the user id text clear of the switch drawn over its end.
  public class PaddingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The switch whose width sets the extra end padding.
     */
    public final View layoutView;

    public PaddingLayoutListener(View layoutView) {
      this.layoutView = layoutView;
    }

    @Override
    public void onGlobalLayout() {
      // For example, a 200px switch with the 12dp base at a density of 2 gives an end padding of
      // 200 + 24 = 224px.
      int basePadding = IFSActivityController.isGridEnabled() ? 16 : 12;

      int extraPadding = Utils.dpToPx(basePadding);
      userIdField.setPadding(
          userIdField.getPaddingLeft(),
          userIdField.getPaddingTop(),
          layoutView.getWidth() + extraPadding,
          userIdField.getPaddingBottom());
      // Removed after the first layout pass, so the padding is set once and later size changes of
      // the switch are not followed.
      layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }
}
