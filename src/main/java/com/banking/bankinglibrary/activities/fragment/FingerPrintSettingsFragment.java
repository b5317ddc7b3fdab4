/*
 * Shows one switch that turns biometric login on or off for the current user, and the dialogs that
 * go with it. A tap on the switch is routed by login state and by the switch's new checked value
 * into enrollment, disabling, logout or notice dialogs, each requested by an int id that
 * createDialogById maps to a builder. Enrollment opens a custom dialog and starts registration
 * with FingerPrintManager, whose callbacks arrive in onEnrollmentResult and update the dialog
 * text, the progress indicator and the switch. dialogOpen, dialogMessage, enrollmentState and
 * promptEnabled are written in onSaveInstanceState and read back in onActivityCreated, so an
 * enrollment that was open is restarted after the fragment is recreated. updateSwitchState
 * re-reads stored state, so after each flow the switch shows what is stored rather than what the
 * user tapped.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.SessionTimeoutManager;
import analytics.AnalyticsTracker;
import app.config.FiConfigs;
import app.session.AppSession;
import credentials.keys.CredentialKeysKt;
import credentials.keys.FingerPrintEvent;
import credentials.keys.FingerPrintManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.fingerprint.FingerPrintState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * The fragment will display the finger print settings options.
 */
public class FingerPrintSettingsFragment extends BankingBaseFragment implements FingerPrintManager.ResultListener {

    private static final String TAG = FingerPrintSettingsFragment.class.getSimpleName();
    /**
     * Dialog ids handled by createDialogById; any id not listed there, such as 102 for the
     * progress dialog, falls through to the superclass.
     */
    private final int REMEMBER_DEVICE_DIALOG = 8001;
    private final int LOGIN_REQUIRED_DIALOG = 8002;
    private final int ENROLL_ERROR_DIALOG = 8003;
    private final int LOGOUT_DIALOG = 8005;
    private final int UNSUPPORTED_DIALOG = 8006;
    private final int DISABLE_ALL_DIALOG = 8007;
    private final int SETTINGS_DIALOG = 8008;
    private final int ENROLL_DIALOG = 8009;

    /**
     * Assigned in onActivityCreated; every listener and dialog button that touches it expects the
     * view to exist already.
     */
    private SwitchMaterial fingerPrintSwitch;
    /**
     * True once enrollment was started from the launch intent extra; it is saved across recreation
     * so the same extra does not start a second prompt.
     */
    private boolean promptEnabled = false;
    /**
     * Holds only the enrollment dialog built in beginEnrollment, so that onDestroy can dismiss it;
     * other dialogs are not tracked here.
     */
    private Dialog activeDialog;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onActivityCreated.
     */
    private final String keyDialogOpen = "KEY_FP_DIALOG_OPEN";
    private final String keyDialogMessage = "KEY_FP_DIALOG_MESSAGE";
    private final String keyEnrollmentState = "KEY_FP_ENROLLMENT_STATE";
    private final String keyPromptEnable = "KEY_FP_PROMPT_ENABLE";

    /**
     * Set true when the enrollment dialog is built and false on success, error or Cancel; if it is
     * still true when state is saved, enrollment restarts after recreation.
     */
    private boolean dialogOpen = false;
    /**
     * Last text shown in the enrollment dialog, kept so it can be shown again after recreation.
     */
    private String dialogMessage = "";
    /**
     * Name of the last FingerPrintState received; showMessage compares it to pick the message
     * colour.
     */
    private String enrollmentState = "";
    /**
     * Shared by the enrollment and settings dialogs; showMessage writes into whichever of them was
     * inflated last.
     */
    private View dialogView;

    /**
     * The checked value read here is already the value after the tap, so checked means the user
     * wants biometrics on. Worked cases: logged in and turning on starts enrollment; logged in,
     * turning off, enrolled and preferred login not "fingerprint_login" reverts the login mode at
     * once; enrolled with "fingerprint_login" preferred asks to log out; anything else shows the
     * disable-all dialog.
     */
    private final View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When logged out, turning on first needs a login, while turning off offers to disable
            // biometrics altogether.
            if (!isLoggedIn()) {
                if (fingerPrintSwitch.isChecked()) {
                    showDialogById(LOGIN_REQUIRED_DIALOG);
                } else {
                    Utils.logDebug(TAG, "Not logged in but mFingerPrintSwitch is checked..");
                    showDialogById(DISABLE_ALL_DIALOG);
                }
            } else {
                if (fingerPrintSwitch.isChecked()) {
                    beginEnrollment();
                } else {
                    String preferredLoginMode = PreferencesHelper.getString(CredentialKeysKt.getPreferredLoginKey());
                    if (FingerPrintManager.getInstance().isCurrentUserEnrolled() &&
                            !"fingerprint_login".equals(preferredLoginMode)) {
                        // Another login mode is preferred, so the server login mode is applied
                        // without a logout, then the switch re-reads stored state.
                        FingerPrintManager.getInstance().applyServerLoginMode();
                        updateSwitchState();
                    } else if (FingerPrintManager.getInstance().isCurrentUserEnrolled() &&
                            "fingerprint_login".equals(preferredLoginMode)) {
                        showDialogById(LOGOUT_DIALOG);
                    } else {
                        showDialogById(DISABLE_ALL_DIALOG);
                    }
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDisplayMode(0);
        ((TextView) findView(R.id.biometric_header_text))
                .setText(BiometricUtils.getBiometricTitle(requireContext()));
        fingerPrintSwitch = findView(R.id.fingerprint_switch);
        fingerPrintSwitch.setOnClickListener(switchClickListener);

       // The disclaimer text is replaced only when a configuration exists and its label is
       // non-empty; otherwise the layout's own text stays.
       FISpecificConfiguration configuration = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        if(configuration!=null) {
            String helpText = configuration.getFingerPrint()
                    .getLabel().getString();

            if (!TextUtils.isEmpty(helpText)) {
                ((TextView) findView(R.id.fp_disclaimer))
                        .setText(helpText);
            }
        }

        // Synced before restoring saved state, so the switch reflects storage rather than the
        // checked value the view kept.
        updateSwitchState();

        if (savedInstanceState != null) {
            dialogOpen = savedInstanceState.getBoolean(keyDialogOpen, false);
            dialogMessage = savedInstanceState.getString(keyDialogMessage, "");
            enrollmentState = savedInstanceState.getString(keyEnrollmentState, "");
            promptEnabled = savedInstanceState.getBoolean(keyPromptEnable, false);

            if (dialogOpen) {
                // continue with scanning, and restore message
                beginEnrollment();
                // beginEnrollment runs first because on its enrollment path it inflates
                // dialogView, which showMessage writes into.
                showMessage(dialogMessage, enrollmentState);
            }
        }

        // The intent extra is read only when promptEnabled was not restored as true, so a
        // recreated fragment does not start a second prompt from the same intent.
        if (getActivity() != null && !promptEnabled && getActivity().getIntent().getExtras() != null) {
            promptEnabled = getActivity().getIntent().getExtras().getBoolean("fingerprint_prompt_enable");

            if (promptEnabled) {
                beginEnrollment();
            }
        }

        if(BiometricUtils.isFaceUnlock(getFragmentContext())) {
            AnalyticsTracker.trackState(IfsAppState.TRACK_FACE_UNLOCK_SETTINGS_PAGE);
        }
        else{
            AnalyticsTracker.trackState(IfsAppState.TRACK_FINGERPRINT_ID_SETTINGS_PAGE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = getStyledInflater(inflater).inflate(R.layout.fingerprint_settings_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dialog dialog = activeDialog;
        if (dialog != null && dialog.isShowing()) {
            activeDialog.dismiss();
        }
        // Stops any registration that beginEnrollment started, along with the dialog dismissal
        // above.
        FingerPrintManager.getInstance().cancel();
    }

    /**
     * Syncs the switch with the stored biometric state of the current user.
     */
    private void updateSwitchState() {
        if (isLoggedIn()) {
            fingerPrintSwitch.setChecked(PreferencesHelper.contains(CredentialKeysKt.getBioIdKey()));
        } else {
            fingerPrintSwitch.setChecked(FingerPrintManager.getInstance().isInUse());
        }
    }

    /**
     * Checks run in order: the device must have its clear keys set, then system biometric setup
     * must be complete, and only then does enrollment start. The dialog is shown before
     * startRegistration so that dialogView exists for the messages onEnrollmentResult writes.
     */
    private void beginEnrollment() {
        if (!AppSession.getInstance().isClearKeysSet()) {
            showDialogById(REMEMBER_DEVICE_DIALOG);
        } else if (BiometricUtils.INSTANCE.needsSettingsUpdate(getFragmentContext())) {
            // biometric setup must be completed in the system settings first
            showDialogById(SETTINGS_DIALOG);
        } else {
            // start fingerprint enrollment
            activeDialog = createEnrollDialog();
            activeDialog.show();
            FingerPrintManager.getInstance().startRegistration(this, getFragmentContext(), this);
            // The session timeout is reset and restarted, so time spent scanning counts from zero.
            SessionTimeoutManager.getInstance().resetElapsed();
            SessionTimeoutManager.getInstance().restartTimer();
        }
    }

    public void setProgressVisible(Boolean show) {
        // 102 is the progress dialog id
        if (show) {
            showDialogById(102);
        } else {
            dismissDialogById(102);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Back and Home both close the fragment and consume the event; any other key returns false
        // and is left to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            finishFragment();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These four values are all that onActivityCreated needs to restore the dialog and avoid a
        // repeated prompt.
        outState.putBoolean(keyDialogOpen, dialogOpen);
        outState.putString(keyDialogMessage, dialogMessage);
        outState.putString(keyEnrollmentState, enrollmentState);
        outState.putBoolean(keyPromptEnable, promptEnabled);
    }

    @Override
    public void onEnrollmentResult(FingerPrintEvent enrollResult) {
        // The state name is stored before the switch, so showMessage and a later save both see the
        // current state. Success and errors clear dialogOpen so recreation will not restart
        // enrollment; help, failed and partial results leave it open for further scans.
        enrollmentState = enrollResult.getState().toString();

        switch (enrollResult.getState()) {
            case ENROLLMENT_SUCCESS:
                setProgressVisible(false);
                dialogOpen = false;
                updateSwitchState();
                break;
            case ENROLLMENT_ERROR:
            case SYSTEM_ERROR:
                setProgressVisible(false);
                dialogOpen = false;
                showDialogById(ENROLL_ERROR_DIALOG);
                break;
            case AUTHENTICATION_ERROR: {
                setProgressVisible(false);
                if (enrollResult.getErrorCode() == 7) {
                    // Too many failed attempts, the sensor is locked out
                    FingerPrintManager.getInstance().cancel();
                    showMessage(Utils.getStringResource(R.string.fingerprint_too_many_attempts), enrollmentState);
                } else if (enrollResult.getErrorCode() != 5) {
                    updateSwitchState();
                    showMessage(enrollResult.getMessage(), enrollmentState);
                }
                break;
            }
            case AUTHENTICATION_HELP:
                setProgressVisible(false);
                showMessage(enrollResult.getMessage(), enrollmentState);
                break;
            case AUTHENTICATION_FAILED:
                setProgressVisible(false);
                showMessage(Utils.getStringResource(R.string.fingerprint_authentication_failure), enrollmentState);
                break;
            case AUTHENTICATION_PARTIAL_SUCCESS:
                // Only partial success shows the progress indicator; every other state hides it.
                setProgressVisible(true);
                showMessage(Utils.getStringResource(R.string.fingerprint_authentication_partial_success), enrollmentState);
                break;
            case TIMEOUT_ERROR:
                setProgressVisible(false);
                handleSessionTimeout(2);
                break;
            default:
                setProgressVisible(false);
                break;
        }
    }

    /**
     * The first call stores the view's original text colours as a tag on the view itself. Later
     * calls restore those colours for every state except partial success, which turns the text
     * green. Example: partial success then failure gives green text, then the original colour read
     * back from the tag. The text is kept in dialogMessage for restoring.
     */
    private void showMessage(String message, String state) {
        TextView msgView = dialogView.findViewById(R.id.fingerprint_message);
        msgView.setText(message);
        if (msgView.getTag(R.id.fingerprint_message) == null) {
            msgView.setTag(R.id.fingerprint_message, msgView.getTextColors());
        }

        if ((state != null) && state.equals(FingerPrintState.AUTHENTICATION_PARTIAL_SUCCESS.toString())) {
            msgView.setTextColor(getResources().getColor(R.color.green));
        } else {
            msgView.setTextColor((ColorStateList) msgView.getTag(R.id.fingerprint_message));
        }

        dialogMessage = message;
    }

    @Override
    public Dialog createDialogById(int id) {
        Dialog dialog;
        switch (id) {
            case REMEMBER_DEVICE_DIALOG:
                dialog = createRememberDeviceDialog();
                break;
            case LOGIN_REQUIRED_DIALOG:
                dialog = createLoginRequiredDialog();
                break;
            case SETTINGS_DIALOG:
                dialog = createSettingsDialog();
                break;
            case ENROLL_DIALOG:
                dialog = createEnrollDialog();
                break;
            case ENROLL_ERROR_DIALOG:
                dialog = createEnrollmentErrorDialog();
                break;
            case UNSUPPORTED_DIALOG:
                dialog = createUnsupportedDialog();
                break;
            case DISABLE_ALL_DIALOG:
                dialog = createDisableAllDialog();
                break;
            case LOGOUT_DIALOG:
                dialog = createLogoutDialog();
                break;
            default:
                dialog = super.createDialogById(id);
        }
        return dialog;
    }


    /**
     * OK asks the server to delete the credential; its callback re-syncs the switch and logs out
     * only when needed. Cancel re-syncs the switch to undo the tap. The dialog cannot be cancelled
     * or dismissed by touching outside, so one of the two buttons is the only way out.
     */
    private Dialog createLogoutDialog() {
        AlertDialog.Builder logoutDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()))
                .setTitle(R.string.terminal_success_screen_title)
                .setMessage(Utils.getFormattedString(R.string.fingerprint_logout, BiometricUtils.getBiometricName(getFragmentContext())))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                String preferredLoginMode = PreferencesHelper.getString(CredentialKeysKt.getPreferredLoginKey());
                                boolean isFingerPrintLoginEnabled = false;
                                if (isLoggedIn() && "fingerprint_login".equals(preferredLoginMode)) {
                                    isFingerPrintLoginEnabled = true;
                                }
                                // The server removes the credential first; its answer clears
                                // the stored keys. Logout happens only when the user was logged in
                                // with fingerprint as the preferred login, after that answer.
                                final boolean logoutAfter = isLoggedIn() && isFingerPrintLoginEnabled;
                                FingerPrintManager.getInstance().deleteCredential(FingerPrintSettingsFragment.this, () -> {
                                    updateSwitchState();
                                    if (logoutAfter) {
                                        logout(false);
                                    }
                                });
                            }
                        })
                .setNegativeButton(R.string.ActionSheetButton_Cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                updateSwitchState();
                                dialog.dismiss();
                            }
                        });

        Dialog dialog = logoutDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * OK applies the server login mode locally instead of deleting a credential. The fingerprint
     * preference is read before applyServerLoginMode runs, so the logout decision reflects the
     * preference as it was on the tap. Cancel re-syncs the switch.
     */
    private Dialog createDisableAllDialog() {
        String msg = Utils.getFormattedString(R.string.fingerprint_disableall_message, BiometricUtils.getBiometricName(requireContext()));
        AlertDialog.Builder disableAllDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()))
                .setMessage(msg)
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                String preferredLoginMode = PreferencesHelper.getString(CredentialKeysKt.getPreferredLoginKey());
                                boolean isFingerPrintLoginEnabled = false;
                                if (isLoggedIn() &&
                                        "fingerprint_login".equals(preferredLoginMode)) {
                                    isFingerPrintLoginEnabled = true;
                                }
                                FingerPrintManager.getInstance().applyServerLoginMode();
                                updateSwitchState();
                                if (isLoggedIn() && isFingerPrintLoginEnabled) {
                                    logout(false);
                                }
                            }
                        })
                .setNegativeButton(R.string.ActionSheetButton_Cancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                updateSwitchState();
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = disableAllDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * OK unchecks the switch directly rather than re-reading storage, so it shows off after a
     * failed enrollment.
     */
    private Dialog createEnrollmentErrorDialog() {
        AlertDialog.Builder disableAllDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()))
                .setTitle(R.string.keyword_sorry)
                .setMessage(Utils.getStringResource(R.string.fingerprint_enrollment_error))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                fingerPrintSwitch.setChecked(false);
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = disableAllDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Building this dialog sets dialogOpen as a side effect, including when it is built through
     * createDialogById with ENROLL_DIALOG. Each call inflates a new dialogView that replaces the
     * previous one. The positive button is the Cancel action: it stops registration, dismisses the
     * dialog, shows progress and clears dialogOpen.
     */
    private Dialog createEnrollDialog() {
        dialogOpen = true;
        AlertDialog.Builder enrollDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
        LayoutInflater factory = getLayoutInflater();
        dialogView = factory.inflate(R.layout.fingerprint_dialog, null);
        TextView helpTextView = dialogView.findViewById(R.id.fingerprint_help_message);
        helpTextView.setText(Utils.getStringResource(R.string.fingerprint_enroll_message));
        enrollDialogBuilder.setView(dialogView);
        enrollDialogBuilder.setTitle(R.string.fingerprint_dialog_enroll_title);

        enrollDialogBuilder.setPositiveButton(R.string.fingerprint_dialog_button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        FingerPrintManager.getInstance().cancel();
                        dialog.dismiss();
                        setProgressVisible(true);
                        dialogOpen = false;
                    }
                });

        Dialog dialog = enrollDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The icon is the fingerprint one when FingerPrintManager reports it available and the face
     * one otherwise. Settings opens the system settings screen with request code 0; Cancel
     * re-syncs the switch.
     */
    private Dialog createSettingsDialog() {
        AlertDialog.Builder settingsDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
        LayoutInflater factory = getLayoutInflater();
        dialogView = factory.inflate(R.layout.fingerprint_dialog, null);

        ImageView biometricUnlockIcon = dialogView.findViewById(R.id.biometric_icon);
        if (FingerPrintManager.getInstance().isAvailable()) {
            biometricUnlockIcon.setImageResource(R.drawable.biometric_finger_print_unlock_icon);
        } else {
            biometricUnlockIcon.setImageResource(R.drawable.biometric_face_unlock_icon);
        }
        TextView helpTextView = dialogView.findViewById(R.id.fingerprint_help_message);
        helpTextView.setText(Utils.getStringResource(R.string.fingerprint_enable_settings_message));

        settingsDialogBuilder.setView(dialogView);
        settingsDialogBuilder.setTitle(R.string.fingerprint_dialog_enroll_title);

        settingsDialogBuilder.setPositiveButton(R.string.fingerprint_dialog_button_settings,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        dialog.dismiss();
                    }
                });

        settingsDialogBuilder.setNegativeButton(R.string.fingerprint_dialog_button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        updateSwitchState();
                        dialog.dismiss();
                    }
                });

        Dialog dialog = settingsDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * OK unchecks the switch, opens LoginActivity and closes this fragment, so the user returns
     * here only after logging in.
     */
    private Dialog createLoginRequiredDialog() {
        AlertDialog.Builder loginRequiredDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()))
                .setTitle(R.string.keyword_sorry)
                .setMessage(Utils.getFormattedString(R.string.fingerprint_login_to_enable_message, BiometricUtils.getBiometricName(requireContext())))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                fingerPrintSwitch.setChecked(false);
                                dialog.dismiss();

                                startActivity(new Intent(context, LoginActivity.class));
                                finishFragment();
                            }
                        });
        Dialog dialog = loginRequiredDialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * OK only unchecks the switch, because enrollment cannot start until the device's clear keys
     * are set.
     */
    private Dialog createRememberDeviceDialog() {
        AlertDialog.Builder rememberDeviceDialogBuilder = new AlertDialog.Builder(
                PlatformUtils.identityContext(getActivity()))
                .setMessage(Utils.getFormattedString(
                        R.string.fingerprint_remember_device_enable_message, BiometricUtils.getBiometricName(getFragmentContext())))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                fingerPrintSwitch.setChecked(false);
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = rememberDeviceDialogBuilder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * A plain notice with one OK button; it does not change the switch.
     */
    private Dialog createUnsupportedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()))
                .setMessage(Utils.getStringResource(R.string.fingerprint_device_unsupported))
                .setPositiveButton(R.string.AlertButton_OK,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = alertDialogBuilder.create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
