/*
 * Drives the login flow shared by the login screens. After sign-in it finishes login and routes to
 * the accounts home or to post-login conditions; it maps login service errors to password reset,
 * account conversion, error dialogs or a restart of the flow. It talks to LoginService and
 * MFADummyService through intents, registering itself with AppSession under a class-wide start
 * time before starting the login service. State that must outlive one instance sits in static
 * fields: a deferred relogin, and the pre-login flag, which is also saved and restored with
 * instance state. createDialog builds the dialogs for ids 113, 1005 and 1006.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.AdaptiveConversionActivity;
import com.banking.bankinglibrary.activities.PasswordResetActivity;
import com.banking.bankinglibrary.activities.PostLoginConditionsActivity;
import com.banking.bankinglibrary.components.RatingPrompter;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.adapters.MenuAdapter;
import com.banking.bankinglibrary.epoxylogin.FingerprintLoginFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.services.LoginService;
import com.banking.bankinglibrary.services.MFADummyService;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.MeltaTecCommand;
import com.banking.core.models.response.MeltaTecResponseModel;
import com.banking.core.models.response.ErrorResponse;

import badges.BadgeCounter;

import app.config.FiConfigs;

import app.session.AppSession;

import accounts.notifications.PlatformUtils;
import accounts.notifications.PostLoginUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.SessionTimeoutManager;

import meltatec.MeltaTecCommands;

import callbacks.ErrorHandlerCallbacks;

import routing.RouterInterface;

public abstract class SessionManager extends BaseHiltFragment implements ErrorHandlerCallbacks {
   /**
    * Taken once when the class loads, so every instance registers with AppSession under the same
    * key.
    */
   public static final long startTimeMillis = System.currentTimeMillis();
   /**
    * Static, so a relogin deferred while detached is run by whichever SessionManager resumes next.
    */
   public static boolean pendingRelogin;
   /**
    * Class-wide; onSaveInstanceState stores it under IS_PRE_LOGIN_KEY and onCreate restores it, so
    * it also travels in intents filled by saveFragmentState.
    */
   public static boolean preLoginFlag = false;

   /**
    * Set by LoginFragmentInjector during onAttach; used to route home after login.
    */
   public RouterInterface accountLauncher;

   public SessionTimeoutManager sessionState = SessionTimeoutManager.getInstance();

   /**
    * Bound to the looper of the thread that creates the fragment. Any message, whatever its what,
    * clears pending state, so sendHandlerTick defers that clearing until the current work is done.
    */
   public final Handler messageHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         clearPendingState();
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppSession.getInstance().registerListener(startTimeMillis, this);
      // Restores the pre-login flag only when recreated; a fresh create leaves the static value as
      // it was.
      if (savedInstanceState != null) {
         setPreLoginFlag(savedInstanceState.getBoolean("IS_PRE_LOGIN_KEY"));
      }
   }

   @Override
   public void onResume() {
      // Runs a relogin that resumeLogin deferred while detached, before the superclass resume; the
      // flag is cleared first so it runs only once.
      if (pendingRelogin) {
         pendingRelogin = false;
         resumeLogin();
      }
      // Marks the login menu entry as selected, both in preferences and in the menu adapter.
      PreferencesHelper.putInt("currentSelectedMenuId", R.drawable.icon_log);
      MenuAdapter.setSelectedMenuId(R.drawable.icon_log);
      super.onResume();
   }

   public void startLoginService(Intent intent) {
      // Registers again before each start, then points the caller's intent, with its extras kept,
      // at LoginService.
      AppSession.getInstance().registerListener(startTimeMillis, this);
      intent.setClass(getHostActivity(), LoginService.class);
      startServiceWith(intent);
   }

   /**
    * KEY_KILL_SERVICE tells MFADummyService whether to stop: stopMfaService passes true and
    * restartMfaService passes false.
    */
   public final void startMfaService(boolean finish) {
      Intent intent = new Intent();
      intent.putExtra("KEY_KILL_SERVICE", finish);
      intent.setClass(getHostActivity(), MFADummyService.class);
      startServiceWith(intent);
   }

   public void stopMfaService() {
      startMfaService(true);
   }

   public void restartMfaService() {
      startMfaService(false);
   }

   public void restartLogin() {
      startLoginService(new Intent());
   }

   @Override
   public void resumeLogin() {
      if (isActivityDetached()) {
         // Picked up again in onResume
         pendingRelogin = true;
         return;
      }
      // Prompts for an app rating when the FI configuration enables it.
      FISpecificConfiguration ruleResult =
              FiConfigs.getConfiguration(FISpecificConfiguration.class);
      if (ruleResult.getAppRatings().isEnabled()) {
         RatingPrompter.getInstance(getHostActivity()).promptIfEligible();
      }
      // Marks the session as signed in and leaves pre-login mode before the next step.
      BankingBaseFragment.setSessionFlag(true);
      setPreLoginFlag(false);
      // In TIN mode the flow goes straight on to proceedAfterLogin. Otherwise it resets the list
      // index and account-update preferences and asks LoginService for the FI customer through
      // KEY_GET_FI_CUSTOMER.
      if (AppSession.getInstance().isTinModeEnabled()) {
         proceedAfterLogin();
      } else {
         PreferencesHelper.putInt("LIST_SELECTED_INDEX", 0);
         PreferencesHelper.putBoolean("updateAcc", false);
         Intent data = new Intent();
         data.putExtra("KEY_GET_FI_CUSTOMER", true);
         data.setClass(getHostActivity(), LoginService.class);
         startServiceWith(data);
      }
      // Both branches end by stopping the MFA service and calling the onLoginFlowDone hook, which
      // is empty here.
      stopMfaService();
      onLoginFlowDone();
   }

   @Override
   public void proceedAfterLogin() {
      BadgeCounter.initialize(getHostActivity().getApplication());
      registerMeltaTec();
      // Post-login conditions take precedence over home. Home is routed to only while an activity
      // is attached, with an intent that asks for the loading dialog.
      if (PostLoginUtils.hasPostLoginConditions()) {
         startActivity(new Intent(Utils.getAppContext(), PostLoginConditionsActivity.class));
      } else if (getActivity() != null) {
         HomeNavigation.routeToHome(accountLauncher, getActivity(), buildAccountDetailIntent());
      }
      // The three login fragment classes keep their host alive, and any other subclass finishes
      // it; the handler tick then clears pending state afterwards.
      if (!((this instanceof LoginFragment) || (this instanceof FingerPrintLoginFragment) || (this instanceof FingerprintLoginFragment))) {
         finishActivity();
      }
      sendHandlerTick();
   }

   public void onLoginFlowDone() {
   }

   private Intent buildAccountDetailIntent() {
      Intent intent = new Intent(context, AccountDetailActivity.class);
      intent.putExtra("SHOW_LOADING_DIALOG", true);
      return intent;
   }

   @Override
   public void handleServiceMessage(Message message) {
      // Pending state is cleared first for every message. For arg1 2008 the error is looked up by
      // arg2; a missing error, type or code becomes an empty string, so that message falls to the
      // default case.
      clearPendingState();
      switch(message.arg1) {
         case 2008:
            ErrorDataContainer error = AppSession.getInstance().getError(message.arg2);
            String errorType = "";
            if (error != null && error.getErrorType() != null) {
               errorType = error.getErrorType().toUpperCase();
            }
            String errorCode = "";
            if (error != null && error.getErrorCode() != null) {
               errorCode = error.getErrorCode().toUpperCase();
            }
            switch(errorType) {
               case "USER_ERROR":
                  // Must-change-password restarts the flow, enters pre-login mode and opens
                  // PasswordResetActivity without finishing this host.
                  if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.must_change_password_error))) {
                     restartFlow();
                     setPreLoginFlag(true);
                     Intent intent = new Intent(context, PasswordResetActivity.class);
                     launchActivity(intent, false);
                  } else if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.legacy_user_error_code))) {
                     // A legacy user goes to AdaptiveConversionActivity when a conversion URL
                     // exists. Otherwise a dialog shows the server's message, or the default
                     // string when there is none.
                     if (Utils.getAdaptiveConversionUrl() != null) {
                        setPreLoginFlag(true);
                        launchActivity(new Intent(context, AdaptiveConversionActivity.class), false);
                     } else {
                        String alternateErrorMessage = Utils.getStringResource(R.string.legacy_user_error_message);
                        if ((error != null) && (error.getErrorMessage() != null)) {
                           alternateErrorMessage = error.getErrorMessage();
                        }
                        buildErrorDialog(alternateErrorMessage).show();
                     }
                  } else if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.no_phone_destinations_error_code))) {
                     buildErrorDialog(Utils.getStringResource(R.string.no_phone_destinations_error_message)).show();
                  } else {
                     // Unmatched codes return right after the parent handler, so it runs only
                     // once; matched codes break and reach it at the end as well.
                     super.handleServiceMessage(message);
                     return;
                  }
                  break;
               case "APP_ERROR":
                  // An invalid MFA state handle goes to handleInvalidStateHandle, which clears the
                  // session and restarts the flow.
                  if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.mfa_invalid_state_handle))) {
                     handleInvalidStateHandle();
                  } else {
                     super.handleServiceMessage(message);
                     return;
                  }
                  break;
               default:
                  super.handleServiceMessage(message);
                  return;
            }
            // Login errors are passed on to the parent handler as well
            break;
         case 2017:
            // Returns without the parent handler, so handleMobileAppRequired alone deals with arg1
            // 2017.
            handleMobileAppRequired();
            return;
         default:
            break;
      }
      // For arg1 2008 the BaseHiltFragment parent shows the common error dialog through
      // handleErrorMessage; other codes go to the common message handling.
      super.handleServiceMessage(message);
   }

   public static boolean getPreLoginFlag() {
      return preLoginFlag;
   }

   public static void setPreLoginFlag(boolean prelogin) {
      preLoginFlag = prelogin;
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // Written before the superclass call, so the flag is in the bundle whether the system saves
      // state or saveFragmentState does.
      outState.putBoolean("IS_PRE_LOGIN_KEY", getPreLoginFlag());
      super.onSaveInstanceState(outState);
   }

   public Dialog buildErrorDialog(String message) {
      // Not cancelable and not dismissed by outside taps, so only OK closes it, and OK clears
      // pending state.
      AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
      builder.setMessage(message)
              .setTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
              .setPositiveButton(R.string.AlertButton_OK, (dialog, which) -> onErrorDialogOk(dialog, which));

      Dialog errorDialog = builder.create();
      errorDialog.setCancelable(false);
      errorDialog.setCanceledOnTouchOutside(false);
      return errorDialog;
   }

   private void onErrorDialogOk(DialogInterface dialog, int which) {
      clearPendingState();
   }

   public boolean isNoMfaError(ErrorDataContainer error) {
      boolean noMfa = false;
      // Trims the code and compares it case-insensitively with the no-MFA code; a null error or
      // null code yields false.
      if ((error != null) && (error.getErrorCode() != null)) {
         String errorCode = error.getErrorCode().trim();
         noMfa = errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.errorcode_nomfa));
      }
      return noMfa;
   }

   public void startLoginActivity(Intent intent) {
      // Both wrappers pass consumePending false, so no fragment state goes into the intent;
      // startLoginActivity always finishes the host.
      launchActivityWithOptions(intent, true, false);
   }

   public void launchActivity(Intent intent, boolean finish) {
      launchActivityWithOptions(intent, finish, false);
   }

   public void launchActivityWithOptions(Intent intent, boolean finish, boolean consumePending) {
      // With consumePending, state is copied into the intent before it starts, and onLoginFlowDone
      // runs when finishing. The host is finished only after startActivity, and onActivityLaunched
      // then clears pending state.
      if (consumePending) {
         saveFragmentState(intent);
         if (finish) {
            onLoginFlowDone();
         }
      }
      startActivity(intent);
      if (finish) {
         finishActivity();
      }
      onActivityLaunched();
   }

   @Override
   public boolean shouldSuppressError(ErrorDataContainer error) {
      return false;
   }

   public void navigateTo(int dialogId) {
      // createDialog resolves the id; for example, 113 gives the start-over dialog.
      showDialogById(dialogId);
   }

   public final void sendHandlerTick() {
      messageHandler.sendEmptyMessage(0);
   }

   public final void registerMeltaTec() {
      // Needs an attached fragment, because requireContext throws otherwise; neither the success
      // nor the error result is acted on.
      MeltaTecCommands.INSTANCE.initialize(requireContext(), new MeltaTecCommand.NetworkCommandListener() {
         @Override
         public void onSuccess(MeltaTecResponseModel data) {
         }
         @Override
         public void onError(ErrorResponse response) {
            String message = response.getMessage();
         }
      });
   }

   @Override
   public boolean handleBackPress() {
      // Back on a login screen asks whether to start over and reports the press as consumed.
      showDialogById(113);
      return true;
   }

   public void resetFragmentState() {
      selectTab(0);
   }

   @Override
   public void handleSessionTimeout() {
      // Restarts the login service on timeout only when the request type is 1028. Otherwise
      // nothing happens here.
      if (AppSession.getInstance().getRequestType() == BaseRequestCreator.REQUEST_CLIENT_CREDENTIAL) {
         // Reached from BaseHiltFragment.onMessageReceived when arg1 is 2002; the intent is empty,
         // so LoginService gets no extras.
         Intent intent = new Intent();
         startLoginService(intent);
      }
   }

   @Override
   public void clearSessionState() {
      // Stops the MFA service and drops the session alias and session data before the base
      // restarts the flow.
      stopMfaService();
      AppSession.getInstance().setSessionAlias(null);
      clearAllSessionData();
      super.clearSessionState();
   }

   public final Dialog buildStartOverDialog() {
      // Start over clears the session and restarts the flow; Cancel only clears pending state.
      AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
      builder.setMessage(Utils.getStringResource(R.string.mfa_start_over_msg))
              .setTitle(Utils.getStringResource(R.string.AlertTitle_Are_you))
              .setPositiveButton(R.string.mfa_start_over, (dialog, which) -> onStartOverConfirmed(dialog, which))
              .setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener(){
                 public void onClick(DialogInterface dialog, int id){
                    clearPendingState();
                 }
              });
      return builder.create();
   }

   private void onStartOverConfirmed(DialogInterface dialog, int id){
      clearSessionState();
   }

   @Override
   public Dialog createDialog(int id) {
      Dialog dialog = null;
      // Ids not handled here go to the superclass.
      if (id == 113) {
         dialog = buildStartOverDialog();
      } else if (id == 1005) {
         dialog = createUpdateDialog();
      } else if (id == 1006) {
         dialog = createErrorDialog();
      } else {
         dialog = super.createDialog(id);
      }
      return dialog;
   }
}
