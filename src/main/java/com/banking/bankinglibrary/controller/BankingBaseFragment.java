/*
 * Ties each banking screen to the shared AppSession, the dialog manager and the session-timeout
 * machinery. Requests go out through startNetworkRequest or executeCommand, which register this
 * fragment as a listener and post to loadingHandler to show the progress dialog. Results arrive
 * through onMessageReceived, and failures are mapped onto errorStatus by handleErrorMessage and
 * shown by showErrorState as dialog 103, 1005 or 1006, which createDialogById builds. Logout and
 * timeout paths clear cookies, web storage and session state, then start the login, cross-sell or
 * mobile-required screen. Work that arrives while isActivityDetached reports true is parked in
 * pendingSessionAction or pendingNotification and replayed by onResume. errorStatus is created by
 * restoreState during onCreate, so the error methods need onCreate to have run first.
 */
package com.banking.bankinglibrary.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.XSellActivity;
import com.banking.bankinglibrary.activities.fragment.CheckImageDisplayFragment;
import com.banking.bankinglibrary.activities.fragment.LoginFragment;
import com.banking.bankinglibrary.activities.fragment.LoginFragmentBase;
import com.banking.bankinglibrary.activities.fragment.SsoBrowserFragment;
import com.banking.bankinglibrary.activities.fragment.ZelleFragment;
import com.banking.bankinglibrary.adapters.MenuAdapter;
import com.banking.bankinglibrary.meltatec.MeltaTecContext;
import com.banking.bankinglibrary.components.RatingPrompter;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.services.LogoutService;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.MeltaTecCommand;
import com.banking.core.commands.Command;
import com.banking.core.commands.ResponseCache;
import com.banking.core.models.response.MeltaTecResponseModel;
import com.banking.core.models.response.ErrorResponse;
import com.google.android.material.snackbar.Snackbar;

import analytics.AnalyticsTracker;

import meltatec.MeltaTecCommands;
import meltatec.MeltaTecManager;

import accounts.notifications.CustomTabsHelper;
import accounts.notifications.DialogManager;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.SessionTimeoutManager;
import accounts.notifications.ThemeResolver;

import app.config.FiConfigs;
import app.config.ConfigurationRegistry;

import errors.ErrorHandlerFactory;
import errors.ErrorCatalog;
import features.FeatureFlags;
import app.zenrolix.GliaHelperKt;

import ui.ActivityNavigationListener;
import listeners.DialogActionListener;
import ui.LockableActivity;

import layout.LayoutInflaterFactory;
import app.navigation.NavigationHelper;
import app.session.AppSession;
import security.AppStateCleaner;
import theme.ThemeColors;

import java.util.Locale;
import java.util.Stack;
import java.util.UUID;

public class BankingBaseFragment extends AbstractBankingFragment implements View.OnClickListener, NetworkEventListener, DialogActionListener {
   /**
    * Dialog id that createDialogById maps to the app-update dialog; showErrorState requests it
    * when errorStatus carries the app update error code.
    */
   public final int appUpdateDialogId;
   /**
    * Dialog id that createDialogById maps to createErrorDialog; showErrorState requests it for the
    * OS update error code.
    */
   public final int osUpdateDialogId;
   public final SessionTimeoutManager sessionTimeoutManager;
   /**
    * Built by handleSessionTimeout and started by navigateAfterLogout in place of the plain login
    * intent, so the login screen receives the timeout extras.
    */
   public Intent timeoutLoginIntent;
   /**
    * Holds a string resource id, not a network id: createDialogById passes it to the dialog
    * manager as the progress or dialog message, and it is saved and restored with the instance
    * state.
    */
   public int currentRequestId;
   /**
    * Key under which this fragment is registered in AppSession for its current request; -1 means
    * none. resumeListeners re-registers it and onDestroy removes it.
    */
   public long listenerId;
   /**
    * Set only by handleMobileAppRequired when the session says the mobile app is required;
    * navigateAfterLogout starts it ahead of every other login intent.
    */
   public Intent mobileRequiredIntent;
   /**
    * Deferred work for onResume: 1003 replays onAppRestart and 1004 replays navigateToLogin; -1
    * means nothing pending.
    */
   public int pendingNotification;
   /**
    * Message, title, API id, action id and error code for the next error dialog; filled by the
    * show and handle error methods and read by createDialogById.
    */
   public ErrorStatusContainer errorStatus;
   // Id of the dialog currently shown, -1 when none
   public static int currentDialogId = -1;
   /** Screens to return to on back from a login step (MFAVerifyCodeFragment), most recent on top. */
   public static final Stack<Intent> intentStack = new Stack<>();
   public final DialogManager dialogManager;
   /**
    * Host context taken in onCreate; intents and services built before onCreate would see null
    * here.
    */
   public Context context;
   // 1001: resume handling pending, 1002: logout pending
   public static int pendingSessionAction;
   /**
    * Any message posted here, whatever its content, runs onRetry, which shows the progress dialog;
    * posting an empty message is how the request and logout methods raise the loader.
    */
   public final Handler loadingHandler;
   /**
    * Shared response cache that performLogout empties so no cached responses outlive the session.
    */
   public ResponseCache pendingCommand = ResponseCache.INSTANCE;
   public ActivityNavigationListener navigationListener;

   /**
    * Dialog ids are fixed here, and the timeout and dialog managers are the shared singletons, so
    * every instance sees the same timer and dialog state.
    */
   public BankingBaseFragment() {
      this.appUpdateDialogId = 1005;
      this.osUpdateDialogId = 1006;
      this.sessionTimeoutManager = SessionTimeoutManager.getInstance();
      this.listenerId = -1L;
      this.dialogManager = DialogManager.getInstance();
      // A Handler made with no Looper argument binds to the Looper of the thread running this
      // constructor, normally the main thread, so onRetry runs there.
      this.loadingHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            BankingBaseFragment.this.onRetry();
         }
      };
   }

   /**
    * Writes the logged-in flag on the shared session; isLoggedIn reads the same flag.
    */
   public static void setSessionFlag(boolean flag) {
      AppSession.getInstance().setLoggedIn(flag);
   }

   public static boolean isBillPayShutOff() {
      BillPayConfiguration config = ConfigurationRegistry.getConfiguration(BillPayConfiguration.class);
      // No user configuration before login (the login grid): not shut off, as FeatureAvailability reads it.
      return config != null && config.isShutOffSwitch();
   }

   /** A key the hosting screen passes on first; true when this fragment consumed it. None here. */
   public boolean dispatchKeyEvent(KeyEvent event) {
      return false;
   }

   /**
    * Read by the back, timeout, dialog-button and message paths to choose between logout
    * confirmation and a plain logout with restart.
    */
   public static boolean isLoggedIn() {
      return AppSession.getInstance().isLoggedIn();
   }

   @Override
   public void onDialogButton(int buttonId) {
      // 101 restarts the session: a logged-in user goes through restartSession(false), which may
      // open cross-sell or run logout(false) with its progress dialog; otherwise the app logs out
      // and restarts at login. 103 only clears the API and action ids on errorStatus.
      if (buttonId == 101) {
         if (isLoggedIn()) {
            this.restartSession(false);
         } else {
            this.logoutAndRestart();
         }
      } else if (buttonId == 103) {
         this.resetErrorStatus();
      }

   }

   /**
    * The type checks run in order, so a fragment that is both a login and a Zelle screen gets the
    * login context. A screen matching none of the three changes the context only when the user is
    * logged in and a context other than landing is already set.
    */
   public final void setMeltaTecContext(boolean reload) {
      boolean isLoginFragment = this instanceof LoginFragment;
      boolean isZelleFragment = this instanceof ZelleFragment;
      boolean isGenericSsoBrowserFragment = this instanceof SsoBrowserFragment;
      String sigContext;
      if (isLoginFragment) {
         // reload is true when resumeListeners found an expired session; the login screen then
         // starts a fresh customer session id before the login context is set.
         if (reload) {
            MeltaTecManager.INSTANCE.updateCustomerSessionId(UUID.randomUUID().toString());
         }

         sigContext = MeltaTecContext.LOGIN.getContextName();
         MeltaTecManager.INSTANCE.setContext(sigContext);
      } else if (isZelleFragment) {
         sigContext = MeltaTecContext.ZELLE.getContextName();
         MeltaTecManager.INSTANCE.setContext(sigContext);
      } else if (isGenericSsoBrowserFragment) {
         SsoBrowserFragment sso = (SsoBrowserFragment)this;
         // The SSO screen picks its own context; a null result leaves the current context
         // unchanged.
         sigContext = sso.findMatchingSsoContext();
         if (sigContext != null) {
            MeltaTecManager.INSTANCE.setContext(sigContext);
         }
      } else if (isLoggedIn() && MeltaTecManager.INSTANCE.getContext() != null && !MeltaTecManager.INSTANCE.getContext().equals(MeltaTecContext.LANDING.getContextName())) {
         sigContext = MeltaTecContext.LANDING.getContextName();
         MeltaTecManager.INSTANCE.setContext(sigContext);
      }

   }

   /**
    * Writes the shared static id that clearPendingState later dismisses.
    */
   public void setPendingDialogId(int id) {
      currentDialogId = id;
   }

   @Override
   public boolean handleSessionTimeout(int type) {
      // With no resumed host, nothing is torn down now; 1001 makes onResume call handleResume
      // instead.
      if (this.isActivityDetached()) {
         pendingSessionAction = 1001;
      } else if (AppSession.getInstance().isLoggedIn() || LoginFragmentBase.getPreLoginFlag() || PreferencesHelper.getBoolean("FORCE_LOGOUT")) {
         this.timeoutLoginIntent = new Intent(this.context, LoginActivity.class);
         this.timeoutLoginIntent.putExtra("timeout", true);
         this.timeoutLoginIntent.putExtra("keyRestartGroup", true);
         this.timeoutLoginIntent.putExtra("KEY_SESSION_TIMEOUT_TYPE", type);
         // CLEAR_TOP removes the screens above an existing login activity instead of stacking a
         // second one on them.
         this.timeoutLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         if (isLoggedIn()) {
            // forceLogout true skips cross-sell, so this always goes to logout(true), which starts
            // LogoutService without the progress dialog; logoutAndRestart then clears local state
            // and navigateAfterLogout starts timeoutLoginIntent.
            this.navigateToXSellOrLogout(true, true);
         }

         this.logoutAndRestart();
      }

      return true;
   }

   public void setNavigationListener(ActivityNavigationListener navigationListener) {
      this.navigationListener = navigationListener;
   }

   public void setCurrentRequestId(int currentRequestId) {
      this.currentRequestId = currentRequestId;
   }

   /**
    * A 401 counts as an expired session only when its error code is not the invalid timestamp code
    * and has no localized message; a null container is never expired. For example, a 401 whose
    * code has an "ER" string resource is shown as that error rather than treated as a timeout.
    */
   public boolean isSessionExpired(ErrorDataContainer res) {
      boolean expired = false;
      if (res != null && 401 == res.getHttpStatusCode()) {
         expired = true;
      }

      if (expired) {
         if (!TextUtils.isEmpty(res.getErrorCode()) && res.getErrorCode().equals(this.getResources().getString(R.string.invalid_time_stamp_error_code))) {
            expired = false;
         } else if (!TextUtils.isEmpty(this.getLocalizedErrorMessage(res.getErrorCode()))) {
            expired = false;
         }
      }

      return expired;
   }

   /**
    * Backs dialog id 1005. The positive button fills the Play Store link resource with this app's
    * package name and opens it; both buttons then dismiss the current dialog.
    */
   public Dialog createUpdateDialog() {
      AlertDialog.Builder dialog = new AlertDialog.Builder(PlatformUtils.identityContext(this.getActivity()));
      dialog.setMessage(Utils.getStringResource(R.string.ER30045)).setTitle(Utils.getStringResource(R.string.AlertTitle_Sorry)).setPositiveButton(R.string.AlertButton_UPDATE, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            String link = String.format(BankingBaseFragment.this.getResources().getString(R.string.google_play_store_link), BankingBaseFragment.this.getHostContext().getPackageName());
            Intent goToMarket = (new Intent(Intent.ACTION_VIEW)).setData(Uri.parse(link));
            BankingBaseFragment.this.startActivity(goToMarket);
            BankingBaseFragment.this.clearPendingState();
         }
      }).setNegativeButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            BankingBaseFragment.this.clearPendingState();
         }
      });
      return dialog.create();
   }

   /**
    * Dialog 103 is the generic error dialog that createDialogById builds from errorStatus, so
    * every error path that ends here must set errorStatus first.
    */
   public final void finishErrorDisplay() {
      this.clearPendingState();
      this.showDialog(103);
   }

   public final void showErrorMessage(int stringId, int titleId) {
      this.showErrorDialog(Utils.getStringResource(stringId), titleId);
   }

   public final void showErrorMessageWithCode(int stringId, int titleId, int apiId) {
      this.showErrorDialogWithCode(Utils.getStringResource(stringId), titleId, apiId);
   }

   public void showErrorWithDetails(int stringId, int titleId, int apiId, int errorCode) {
      this.showErrorDialogWithAction(Utils.getStringResource(stringId), titleId, apiId, errorCode);
   }

   /**
    * resetErrorStatus sets the API and action ids back to -1, so this dialog carries no retry or
    * follow-up action, unlike the WithCode and WithAction variants.
    */
   public final void showErrorDialog(String message, int titleId) {
      this.errorStatus.setMessage(message);
      this.errorStatus.setTitleId(titleId);
      this.errorStatus.setTitle(Utils.getStringResource(titleId));
      this.resetErrorStatus();
      this.finishErrorDisplay();
   }

   /**
    * Keeps apiId for the dialog manager but sets actionId to -1, so the dialog has an API id and
    * no follow-up action.
    */
   public final void showErrorDialogWithCode(String message, int titleId, int apiId) {
      this.errorStatus.setMessage(message);
      this.errorStatus.setTitleId(titleId);
      this.errorStatus.setTitle(this.getResources().getString(titleId));
      this.errorStatus.setApiId(apiId);
      this.errorStatus.setActionId(-1);
      this.finishErrorDisplay();
   }

   @Override
   public void clearPendingState() {
      this.dialogManager.setListener(null);
      this.dismissDialog(currentDialogId);
      currentDialogId = -1;
   }

   public void showErrorDialogWithAction(String message, int titleId, int apiId, int actionId) {
      this.errorStatus.setMessage(message);
      this.errorStatus.setTitleId(titleId);
      this.errorStatus.setTitle(this.getResources().getString(titleId));
      this.errorStatus.setApiId(apiId);
      this.errorStatus.setActionId(actionId);
      this.finishErrorDisplay();
   }

   /**
    * Backs dialog id 1006 with a fixed message and a single OK button that dismisses it.
    */
   public Dialog createErrorDialog() {
      AlertDialog.Builder dialog = new AlertDialog.Builder(PlatformUtils.identityContext(this.getActivity()));
      dialog.setMessage(Utils.getStringResource(R.string.ER30046)).setTitle(Utils.getStringResource(R.string.AlertTitle_Sorry)).setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            BankingBaseFragment.this.clearPendingState();
         }
      });
      return dialog.create();
   }

   /**
    * Fails fast with IllegalStateException when the host is not an IFSActivityController, rather
    * than returning null.
    */
   public IFSActivityController getIFSActivity() {
      if (!(this.getActivity() instanceof IFSActivityController)) {
         throw new IllegalStateException("base activity of fragment is not a instance of IFSActivityController");
      } else {
         return (IFSActivityController)this.getActivity();
      }
   }

   /**
    * Reached through loadingHandler; any open dialog is dismissed first so that only one dialog,
    * the progress dialog, is shown.
    */
   public void onRetry() {
      this.clearPendingState();
      this.showDialog(DIALOG_PROGRESS);
   }

   /**
    * Pending MeltaTec data is flushed before the score request. The callback runs on an ALLOW
    * policy action, compared case-insensitively, on a null response and on any request error, so
    * only an explicit non-ALLOW answer blocks the flow. A blocked flow shows the ErrorCatalog
    * status through the host, or finishes the screen when there is no host activity.
    */
   public void validateMeltaTec(String sigContext, Runnable callback) {
      MeltaTecManager.INSTANCE.flush();
      MeltaTecCommands.INSTANCE.fetchScore(this.requireContext(), sigContext, new MeltaTecCommand.NetworkCommandListener() {
         public final void proceed() {
            if (callback != null) {
               callback.run();
            }

         }

         @Override
         public void onSuccess(MeltaTecResponseModel response) {
            if (response == null || response.getPolicyAction() != null && response.getPolicyAction().toUpperCase(Locale.ROOT).equals("ALLOW")) {
               proceed();
            } else {
               ErrorStatus status = ErrorHandlerFactory.create(ErrorCatalog.class).getStatus();
               IFSActivityController ifsActivityController = (IFSActivityController)BankingBaseFragment.this.getActivity();
               if (ifsActivityController != null) {
                  ifsActivityController.showErrorDialog(status);
               } else {
                  BankingBaseFragment.this.finish();
               }
            }

         }

         @Override
         public void onError(ErrorResponse error) {
            proceed();
         }
      });
   }

   public void restartFlow() {
      this.restartApp(true);
   }

   /**
    * Returns whether handleIntent should pass the intent on. Any screenId other than the two
    * bill-pay icons passes; a missing extra reads as 0 and passes too. Bill pay passes only when
    * it is not shut off; otherwise an error dialog is shown and the intent is consumed.
    */
   public boolean isBillPayBlocked(Intent intent) {
      int menuId = intent.getIntExtra("screenId", 0);
      if (menuId != R.drawable.icon_billpay && menuId != R.drawable.icons_bil_72_tab) {
         return true;
      }

      boolean isShutoff = isBillPayShutOff();
      if (isShutoff) {
         this.showErrorDialog(Utils.getStringResource(R.string.AlertMessage_BillNotPresent), R.string.AlertTitle_Sorry);
      }

      return !isShutoff;
   }

   /**
    * When isActivityDetached reports true, 1003 is parked so onResume replays onAppRestart later.
    */
   public void restartApp(boolean clearState) {
      if (clearState) {
         this.clearPendingState();
      }

      if (this.isActivityDetached()) {
         this.pendingNotification = 1003;
      } else {
         this.onAppRestart();
      }

   }

   /**
    * Wipes app state, session data, both notification coordinators, custom tab state and
    * navigation caches; cookies and web storage are cleared separately by performLogout.
    */
   public void clearAllSessionData() {
      AppStateCleaner.clean();
      AppSession.getInstance().clear();
      NSCoordinator.reset();
      MAISCoordinator.shutdown();
      CustomTabsHelper.reset();
      NavigationManager.INSTANCE.clearCaches();
   }

   public void resetErrorStatus() {
      this.errorStatus.setApiId(-1);
      this.errorStatus.setActionId(-1);
   }

   public void hideKeyboard() {
      // The soft input is hidden only when the configuration reports the keyboard as not hidden;
      // the decor view's window token identifies the window whose input is closed.
      if (this.getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
         InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
      }

   }

   public void clearWebStorage() {
      // deleteAllData removes storage for all origins; it runs only while a host activity exists.
      if (this.getActivity() != null) {
         WebStorage.getInstance().deleteAllData();
      }

   }

   public void showSnackbarResource(int message) {
      this.showSnackbar(this.getString(message));
   }

   public void showSnackbar(String message) {
      // Without a view, before onCreateView or after onDestroyView, the message is dropped
      // silently.
      View view = this.getView();
      if (view != null) {
         Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
      }

   }

   @Override
   public void onMessageReceived(Message msg) {
      // arg1 selects the handling: 2002 restarts the flow, 2005 dismisses dialogs and wipes
      // session data before a logout, and every other code is treated as an error.
      switch(msg.arg1) {
         case 2002:
            this.restartFlow();
            break;
         case 2005:
            this.dismissDialogs();
            this.clearAllSessionData();
            // clearAllSessionData runs first and may reset the logged-in flag, so this check reads
            // the flag after the wipe.
            if (isLoggedIn()) {
               this.logoutAndRestart();
            }
            break;
         default:
            this.handleErrorMessage(msg);
      }

   }

   @Override
   public void onBeforeLogout() {
   }

   /**
    * onNetworkDone is a hook that subclasses use to close the previous request before the new one
    * is stored. Each request restarts the inactivity timeout. The request is stored in AppSession
    * under its request id, this fragment is registered as that id's listener, and NetworkService
    * is started with only the id, which it uses to read the request back from the session.
    */
   public final void startNetworkRequest(BaseInfoObj baseInfoObj) {
      this.onNetworkDone();
      this.sessionTimeoutManager.resetTimeout();
      this.sessionTimeoutManager.startTimeout();
      AppSession session = AppSession.getInstance();
      this.listenerId = baseInfoObj.getRequestId();
      session.setRequestType(baseInfoObj.getRequestType());
      session.putRequest(baseInfoObj, baseInfoObj.getRequestId());
      session.registerListener(this.listenerId, this);
      Intent intent = new Intent(this.context, NetworkService.class);
      intent.putExtra("requestId", baseInfoObj.getRequestId());
      this.context.startService(intent);
   }

   /**
    * The mobile-required intent is built only when the session flag is set; the back stack is
    * cleared and a logout follows either way, and navigateAfterLogout then picks this intent if it
    * exists.
    */
   public void handleMobileAppRequired() {
      if (AppSession.getInstance().isMobileAppRequired()) {
         this.mobileRequiredIntent = new Intent(this.context, LoginActivity.class);
         this.mobileRequiredIntent.putExtra("mobileAppRequired", true);
         this.mobileRequiredIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }

      this.clearBackStack();
      this.logoutAndRestart();
   }

   public DialogManager getDialogManager() {
      return this.dialogManager;
   }

   /**
    * Each known code sets errorStatus before the shared showErrorState call at the end; an unknown
    * code changes nothing and shows whatever message errorStatus already holds.
    */
   public void handleErrorMessage(Message msg) {
      switch(msg.arg1) {
         case 2010:
            this.errorStatus.setMessage(Utils.getStringResource(R.string.AlertMessage_UnknownHostException));
            this.errorStatus.setTitleId(R.string.AlertTitle_Sorry);
            break;
         case 2007:
            this.errorStatus.setMessage(Utils.getStringResource(R.string.AlertMessage_NetworkErrorInternet));
            this.errorStatus.setTitleId(R.string.AlertTitle_Sorry);
            break;
         case 2008:
            // arg2 carries the id under which the error container was stored, as
            // handleErrorResponse does with nextErrorId.
            ErrorDataContainer container = AppSession.getInstance().getErrorData(msg.arg2);
            if (container != null) {
               // An expired session triggers handleSessionTimeout with type 2 and leaves
               // errorStatus as it was.
               if (this.isSessionExpired(container)) {
                  this.handleSessionTimeout(2);
               } else if (!TextUtils.isEmpty(container.getErrorCode())) {
                  this.errorStatus.setTitleId(R.string.AlertTitle_Sorry);
                  String res = this.getLocalizedErrorMessage(container.getErrorCode());
                  // Codes are compared in order: maintenance, then the password-change and
                  // invalid-params codes (which share one generic message), then invalid
                  // timestamp, then any localized "ER" message, and finally the error type.
                  if (container.getErrorCode().equals(Utils.getStringResource(R.string.maintenance_message_error_code))) {
                     this.errorStatus.setMessage(Utils.getStringResource(R.string.MAINTENANCE_27119));
                  } else if (!container.getErrorCode().equals(Utils.getStringResource(R.string.invalid_password_change_error)) && !container.getErrorCode().equals(Utils.getStringResource(R.string.invalid_params_error))) {
                     if (container.getErrorCode().equals(Utils.getStringResource(R.string.invalid_time_stamp_error_code))) {
                        this.errorStatus.setMessage(Utils.getStringResource(R.string.Invalid_time_stamp));
                        // The flag reaches the dialog manager through createDialogById as
                        // isInvalidTimeStamp.
                        this.errorStatus.setInvalidTimeStamp(true);
                     } else if (!TextUtils.isEmpty(res)) {
                        this.errorStatus.setMessage(res);
                        // The update codes are copied into errorStatus so that showErrorState
                        // picks dialog 1005 or 1006 instead of the generic dialog 103.
                        if (container.getErrorCode().equals(Utils.getStringResource(R.string.app_update_error_code))) {
                           this.errorStatus.setErrorCode(Utils.getStringResource(R.string.app_update_error_code));
                        } else if (container.getErrorCode().equals(Utils.getStringResource(R.string.os_update_error_code))) {
                           this.errorStatus.setErrorCode(Utils.getStringResource(R.string.os_update_error_code));
                        }
                     } else if (!"USER_ERROR".equalsIgnoreCase(container.getErrorType()) && !Utils.isSystemErrorMessage(container.getErrorCode())) {
                        this.errorStatus.setTitleId(R.string.AlertTitle_BackendServerError);
                        this.errorStatus.setMessage(Utils.getStringResource(R.string.AlertMessage_BackendServerError));
                     } else {
                        this.errorStatus.setMessage(container.getErrorMessage());
                     }
                  } else {
                     this.errorStatus.setMessage(Utils.getStringResource(R.string.change_password_generic_error));
                  }
               }
            } else {
               // A missing container, for example an id that was never stored, falls back to the
               // backend server error.
               this.errorStatus.setTitleId(R.string.AlertTitle_BackendServerError);
               this.errorStatus.setMessage(Utils.getStringResource(R.string.AlertMessage_BackendServerError));
            }
            break;
         case 2004:
         case 2016:
         case 2999:
            this.errorStatus.setMessage(Utils.getStringResource(R.string.Network_Error));
            this.errorStatus.setTitleId(R.string.AlertTitle_BackendServerError);
      }

      this.showErrorState(this.errorStatus.getMessage(), this.errorStatus.getTitleId());
   }

   /**
    * A localization label wins; otherwise the string resource named "ER" plus the code is looked
    * up, so code "30045" resolves R.string.ER30045. The result is "" when neither exists or there
    * is no host activity, and callers test it with TextUtils.isEmpty.
    */
   public String getLocalizedErrorMessage(String errorCode) {
      LocalizationLabel label = Utils.getErrorMessageLabel(errorCode);
      String res;
      if (label != null) {
         res = label.getString();
      } else {
         int resourceId = 0;
         if (this.getActivity() != null) {
            resourceId = this.getResources().getIdentifier("ER" + errorCode, "string", this.getActivity().getPackageName());
         }

         res = resourceId != 0 ? this.getString(resourceId) : "";
      }

      return res;
   }

   /**
    * With the grid enabled the template is cloned in the activity and the factory is set on the
    * clone, leaving the passed inflater unchanged; otherwise the template is returned as is.
    */
   public LayoutInflater inflaterWithFactory(LayoutInflater template) {
      if (IFSActivityController.isGridEnabled()) {
         LayoutInflater inflater = template.cloneInContext(this.getActivity());
         inflater.setFactory(new LayoutInflaterFactory());
         return inflater;
      } else {
         return template;
      }
   }

   public int getCurrentRequestId() {
      return this.currentRequestId;
   }

   /**
    * Subclasses return false to make navigateToLogin skip dialog 103.
    */
   public boolean shouldShowError() {
      return true;
   }

   public void logout(boolean retryLogin) {
      this.logoutWithOptions(retryLogin, true);
   }

   /**
    * LogoutService always starts and the selected menu id becomes the logout icon. When retryLogin
    * is false, the progress dialog is raised, with the logout message only when sendRequest is
    * true, and this fragment listens on 21112 for the result. resumeListeners re-registers that
    * key after a pause.
    */
   public void logoutWithOptions(boolean retryLogin, boolean sendRequest) {
      this.startService(new Intent(this.context, LogoutService.class));
      PreferencesHelper.putInt("currentSelectedMenuId", R.drawable.icon_log);
      if (!retryLogin) {
         if (sendRequest) {
            this.setCurrentRequestId(R.string.Loading_Logout_Message);
         }

         this.loadingHandler.sendEmptyMessage(0);
         // Listen for the result of the logout request
         AppSession.getInstance().registerListener(21112L, this);
      }

   }

   /**
    * The first argument is stored as the message text. A detached host parks 1004 for onResume;
    * otherwise the error code stored on errorStatus picks the app-update dialog, the OS-update
    * dialog, or navigateToLogin with dialog 103.
    */
   public void showErrorState(String errorCode, int titleId) {
      this.errorStatus.setMessage(errorCode);
      this.errorStatus.setTitleId(titleId);
      this.errorStatus.setTitle(Utils.getStringResource(titleId));
      this.clearPendingState();
      ErrorDataContainer dataContainer = new ErrorDataContainer();
      dataContainer.setErrorCode(this.errorStatus.getErrorCode());
      if (this.isActivityDetached()) {
         this.pendingNotification = 1004;
      } else if (this.errorStatus.getErrorCode() != null && this.errorStatus.getErrorCode().equals(this.getResources().getString(R.string.app_update_error_code))) {
         this.showDialog(this.appUpdateDialogId);
      } else if (this.errorStatus.getErrorCode() != null && this.errorStatus.getErrorCode().equals(this.getResources().getString(R.string.os_update_error_code))) {
         this.showDialog(this.osUpdateDialogId);
      } else {
         this.navigateToLogin();
      }

   }

   /**
    * True with no host activity; otherwise the answer is the controller's isActivityResumed.
    */
   public boolean isActivityDetached() {
      if (this.getActivity() == null) {
         return true;
      } else {
         IFSActivityController activity = (IFSActivityController)this.getActivity();
         return activity == null ? true : activity.isActivityResumed();
      }
   }

   public void logoutAndRestart() {
      this.performLogout(true);
   }

   /**
    * Local logout: Glia, the P2P override and feature flags are switched off, and cookies, web
    * storage and cached responses are cleared before the logged-in flag drops. Navigation happens
    * only when the host can take it and restart is true; otherwise 1002 makes onResume repeat the
    * logout. getActivity is dereferenced on the first line, so a host activity must be present.
    */
   public void performLogout(boolean restart) {
      GliaHelperKt.stopGliaService(this.getActivity().getApplication());
      Utils.setP2pOverride(false);
      FeatureFlags.setEnabled(false);
      this.clearCookies();
      this.clearWebStorage();
      AppSession.getInstance().setLoggedIn(false);
      this.pendingCommand.clearAll();
      if (this.isActivityDetached()) {
         pendingSessionAction = 1002;
      } else if (restart) {
         this.navigateAfterLogout();
      }

      AnalyticsTracker.onLogout(this.getActivity());
      // The analytics calls read each session value before it is reset, so the tracker receives
      // the user id, enrollment and mobile-required state of the session that is ending.
      AnalyticsTracker.setUserId(AppSession.getInstance().getUserId());
      AppSession.getInstance().setUserId("");
      AnalyticsTracker.setEnrolled(AppSession.getInstance().isEnrolled());
      AppSession.getInstance().setEnrolled(false);
      AnalyticsTracker.setMobileAppRequired(AppSession.getInstance().isMobileAppRequired());
   }

   /**
    * Runs in onCreate before any error method can touch errorStatus. A missing int or long key
    * reads as 0, so a saved bundle without these keys gives listenerId 0, not -1.
    */
   public final void restoreState(Bundle savedInstanceState) {
      Utils.setAppContext(this.context.getApplicationContext());
      if (savedInstanceState != null) {
         this.currentRequestId = savedInstanceState.getInt("CurrentRequestId");
         this.listenerId = savedInstanceState.getLong("CurrentListenerId");
         this.pendingNotification = savedInstanceState.getInt("CurrentPendingNotification");
         if (savedInstanceState.containsKey("errorData")) {
            this.errorStatus = (ErrorStatusContainer)savedInstanceState.getParcelable("errorData");
         } else {
            this.errorStatus = new ErrorStatusContainer();
         }
      } else {
         this.listenerId = -1L;
         this.currentRequestId = 0;
         this.errorStatus = new ErrorStatusContainer();
      }

   }

   /**
    * Subclasses override onNotificationPending; this is also replayed from onResume for
    * pendingNotification 1003.
    */
   public void onAppRestart() {
      this.onNotificationPending();
   }

   @Override
   public void onClick(View v) {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // A bundle passed as the "myBundle" extra stands in for saved state on a fresh start, so
      // super.onCreate and restoreState both restore from it.
      if (this.getIntent().getBundleExtra("myBundle") != null && savedInstanceState == null) {
         savedInstanceState = this.getIntent().getBundleExtra("myBundle");
      }

      super.onCreate(savedInstanceState);
      this.context = this.getHostContext();
      int statusBarColorRes = ThemeResolver.getStatusBarColor(ThemeColors.getInstance());
      Utils.applyStatusBarColor(this.getWindow(), statusBarColorRes);
      // Tablets run full screen; phones keep the status bar in the themed color applied above.
      if (PlatformUtils.isTablet()) {
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      this.restoreState(savedInstanceState);
      // The host must implement IFSActivityController; the cast fails otherwise.
      this.setNavigationListener((IFSActivityController)this.getActivity());
      AnalyticsTracker.onScreenCreated(this.requireActivity());
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Stops session callbacks to a destroyed fragment; removing -1 when no request was made is
      // passed on to AppSession as is.
      AppSession.getInstance().removeListener(this.listenerId);
      AnalyticsTracker.onScreenDestroyed();
   }

   @Override
   public void onResume() {
      // resumeListeners runs first and may itself set pendingSessionAction to 1001, so an expired
      // session found on this resume is handled in this same call.
      this.resumeListeners();
      // Session actions take precedence: pendingNotification is acted on only when no session
      // action is pending, and both are cleared below either way, so each parked action runs at
      // most once.
      if (pendingSessionAction > -1) {
         switch(pendingSessionAction) {
            case 1001:
               this.handleResume();
               break;
            case 1002:
               this.logoutAndRestart();
         }
      } else if (this.pendingNotification > -1) {
         switch(this.pendingNotification) {
            case 1003:
               this.onAppRestart();
               break;
            case 1004:
               this.navigateToLogin();
         }
      }

      // The reset happens before super.onResume so nothing called from there can replay the same
      // action.
      this.pendingNotification = -1;
      pendingSessionAction = -1;
      super.onResume();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      outState.putInt("CurrentRequestId", this.currentRequestId);
      outState.putLong("CurrentListenerId", this.listenerId);
      outState.putInt("CurrentPendingNotification", this.pendingNotification);
      // errorStatus is put as a Parcelable, so the error dialog can be rebuilt after recreation;
      // restoreState reads it under the same key.
      outState.putParcelable("errorData", this.errorStatus);
      super.onSaveInstanceState(outState);
   }

   @Override
   public void onStop() {
      super.onStop();
      // Every stop triggers the rating prompt when the FI configuration enables app ratings; the
      // prompter decides whether it actually appears.
      if (FiConfigs.getConfiguration(FISpecificConfiguration.class).getAppRatings().isEnabled()) {
         RatingPrompter.getInstance(this.context).show();
      }

   }

   public void onNetworkDone() {
   }

   @Override
   public boolean handleBackAction() {
      // Back never leaves silently: a logged-in user must confirm the logout, and anyone else is
      // logged out and restarted at login. Returning true consumes the action.
      if (isLoggedIn()) {
         this.showDialog(DIALOG_LOGOUT_CONFIRMATION);
      } else {
         this.logoutAndRestart();
      }

      return true;
   }

   /**
    * Listeners are re-attached because AppSession and the dialog manager are shared singletons
    * that another screen may have claimed while this one was away. The 21112 logout listener is
    * re-bound only if some listener is already registered under that key.
    */
   public final void resumeListeners() {
      AppSession session = AppSession.getInstance();
      if (session.hasListener(21112L)) {
         session.registerListener(21112L, this);
      }

      if (this.listenerId != -1L) {
         session.registerListener(this.listenerId, this);
      }

      this.dialogManager.setListener(this);
      // An expired session seen on resume both parks 1001 and makes the login screen take a fresh
      // MeltaTec session id.
      boolean isTimeoutReceived = ((IFSActivityController)this.getActivity()).isSessionExpired();
      if (isTimeoutReceived) {
         pendingSessionAction = 1001;
      }

      this.setMeltaTecContext(isTimeoutReceived);
   }

   public void navigateToLogin() {
      if (this.shouldShowError()) {
         this.showDialog(103);
      }

   }

   /**
    * The timeout stops and the logout hook runs before navigation. The target is chosen in order:
    * mobile-required intent, a fresh login intent with keyRestartGroup when no timeout intent
    * exists, or the timeout intent. The menu selection is reset and the logout icon is stored as
    * screenId.
    */
   public void navigateAfterLogout() {
      this.clearPendingState();
      this.sessionTimeoutManager.stopTimeout();
      this.onBeforeLogout();
      if (this.mobileRequiredIntent != null) {
         this.startActivity(this.mobileRequiredIntent);
      } else if (this.timeoutLoginIntent == null) {
         Intent intent = new Intent(this.context, LoginActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.putExtra("keyRestartGroup", true);
         this.startActivity(intent);
      } else {
         this.startActivity(this.timeoutLoginIntent);
      }

      MenuAdapter.setSelectedMenuId(-1);
      PreferencesHelper.putLong("screenId", R.drawable.icon_log);
   }

   @Override
   public void startActivity(Intent intent) {
      if (this.navigationListener != null) {
         this.navigationListener.onBeforeStartActivity();
      }

      if (this.getActivity() != null) {
         super.startActivity(intent);
      }

      if (this.navigationListener != null) {
         this.navigationListener.onAfterStartActivity();
      }

   }

   @Override
   public Dialog createDialogById(int id) {
      if (id == this.appUpdateDialogId) {
         return this.createUpdateDialog();
      } else if (id == this.osUpdateDialogId) {
         return this.createErrorDialog();
      } else {
         this.dialogManager.setListener(this);
         return this.dialogManager.createDialog(id, this.errorStatus.getTitle(), this.errorStatus.getMessage(), this.currentRequestId, this.errorStatus.getApiId(), this.errorStatus.isInvalidTimeStamp(), this.errorStatus.getActionId(), this.getActivity());
      }
   }

   public void clearCookies() {
      if (this.getActivity() != null) {
         // CookieSyncManager must be created before getInstance can be used; the sync after
         // removeAllCookie pushes the removal to storage.
         CookieSyncManager.createInstance(this.getActivity());
         CookieManager.getInstance().removeAllCookie();
         CookieSyncManager.getInstance().sync();
      }

   }

   @Override
   public boolean handleKeyDown(int keyCode, KeyEvent event) {
      // Only the back key inside a LockableActivity is handled here; every other key, and back in
      // other hosts, goes to the superclass.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.getActivity() instanceof LockableActivity) {
         LockableActivity lockableActivity = (LockableActivity)this.getActivity();
         // A locked screen with the navigation helper disabled asks for logout confirmation
         // instead of leaving.
         if (lockableActivity.isLocked() && !NavigationHelper.isEnabled()) {
            this.showDialog(DIALOG_LOGOUT_CONFIRMATION);
            return true;
         }

         // Login and check-image screens fall through to the superclass. Other screens close; when
         // no one is logged in the home screen is started with CLEAR_TOP first, so the user does
         // not land on an empty stack.
         if (!(this instanceof LoginFragment) && !(this instanceof CheckImageDisplayFragment)) {
            this.onBeforeLogout();
            if (!AppSession.getInstance().isLoggedIn()) {
               Intent intent = BaseFragment.createHomeIntent(this.context);
               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               this.startActivity(intent);
            }

            this.finish();
            return true;
         }
      }

      return super.handleKeyDown(keyCode, event);
   }

   /**
    * Converts a command's ErrorResponse into the same 2008 path as network errors. A null response
    * gives code -1 and a fixed message; otherwise a non-empty localized message replaces the plain
    * one. For example, code 500 with no "ER500" string and a type of SYSTEM_ERROR goes to the
    * Utils system-error check and then to either the server message or the generic backend text.
    */
   public final void handleErrorResponse(ErrorResponse errorResponse, String requestName) {
      int errorCode = -1;
      String errorMessage;
      if (errorResponse == null) {
         errorMessage = "Response object was null";
      } else {
         if (errorResponse.getCode() != null) {
            errorCode = errorResponse.getCode();
         }

         errorMessage = errorResponse.getMessage();
         if (!TextUtils.isEmpty(errorResponse.getLocalizedMessage())) {
            errorMessage = errorResponse.getLocalizedMessage();
         }
      }

      int errorId = AppSession.getInstance().nextErrorId();
      ErrorDataContainer errorData = new ErrorDataContainer();
      errorData.setErrorType("SYSTEM_ERROR");
      errorData.setErrorCode(String.valueOf(errorCode));
      errorData.setErrorMessage(errorMessage);
      AppSession.getInstance().putErrorData(errorId, errorData);
      Message msg = new Message();
      msg.arg1 = 2008;
      msg.arg2 = errorId;
      this.onMessageReceived(msg);
   }

   /**
    * resId becomes the progress message and requestId the session's request type; the progress
    * dialog is posted only after execute returns.
    */
   public final void executeCommand(Command command, int resId, int requestId) {
      this.currentRequestId = resId;
      AppSession.getInstance().setRequestType(requestId);
      command.execute();
      this.loadingHandler.sendEmptyMessage(0);
   }

   /**
    * forceLogout is false, so cross-sell may be offered when enabled and the session has not
    * expired.
    */
   public void restartSession(boolean relogout) {
      this.navigateToXSellOrLogout(relogout, false);
   }

   @Override
   public void onDialogShown(int id, Dialog dialog) {
      super.onDialogShown(id, dialog);
      currentDialogId = id;
      this.dialogManager.setListener(this);
      this.hideKeyboard();
      // Swallow the menu and search keys while the dialog is shown
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
         @Override
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = false;
            // Menu and search are consumed so they cannot open menus or search over the dialog;
            // every other key keeps its default handling.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
               ret = true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
               ret = true;
            }

            return ret;
         }
      });
   }

   public void navigateToXSellOrLogout(boolean relogout, boolean forceLogout) {
      // Cross-sell needs the feature on, a host session that has not expired and no forced logout;
      // otherwise the regular logout runs with relogout as its retryLogin flag.
      if (Utils.isCrossSellEnabled() && !((IFSActivityController)this.getActivity()).isSessionExpired() && !forceLogout) {
         Intent xSellIntent = new Intent(this.getHostContext(), XSellActivity.class);
         xSellIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         xSellIntent.putExtra("keyRestartGroup", true);
         this.startActivity(xSellIntent);
      } else {
         this.logout(relogout);
      }

   }

   @Override
   public boolean handleIntent(Intent intent) {
      // A blocked bill-pay intent is consumed here by returning true without reaching the
      // superclass.
      return this.isBillPayBlocked(intent) ? super.handleIntent(intent) : true;
   }

   /**
    * Starts the request, then makes its loading status message the progress text and posts to
    * loadingHandler so the progress dialog appears.
    */
   public final void sendRequestWithDelay(BaseInfoObj baseInfoObj) {
      this.startNetworkRequest(baseInfoObj);
      this.currentRequestId = baseInfoObj.getLoadingStatusMessageId();
      this.loadingHandler.sendEmptyMessage(0);
   }

   /**
    * Going by the code, showLoader true only starts the request, while false goes through
    * sendRequestWithDelay, which also raises the progress dialog.
    */
   public final void sendRequest(BaseInfoObj baseInfoObj, boolean showLoader) {
      if (showLoader) {
         this.startNetworkRequest(baseInfoObj);
      } else {
         this.sendRequestWithDelay(baseInfoObj);
      }

   }

   // --- login: the hooks the request screens use ---
   /** The answer to this screen's request is in the session (restartFlow; onResume when it came while away). */
   public void onNotificationPending() {
   }

   /** The message of the progress dialog (102) shown next. */
   public void setProgressMessage(int stringId) {
      // Read by createDialogById as the message when the next dialog is built.
      this.currentRequestId = stringId;
   }

   /** The application's context, through the host activity. */
   public Context getApplicationContext() {
      // requireActivity throws IllegalStateException when the fragment is not attached.
      return this.requireActivity().getApplicationContext();
   }

   // ---- money: members the transfer, bill pay and P2P screens call

   /** Sends the request with the loading message; its result comes back through onMessageReceived. */
   public void sendRequest(BaseInfoObj baseInfoObj) {
      // Passes false, so this overload takes the sendRequestWithDelay path and shows the progress
      // dialog.
      this.sendRequest(baseInfoObj, false);
   }

   // hub: the host's post-resume and new intents reach the screen; the screen's content shown or hidden
   /** Called after the host activity's resume has completed. */
   public void onPostResume() {
   }

   @Override
   public void handleNewIntent(Intent intent) {
      onNewIntent(intent);
   }

   /** A new intent delivered to the host activity. */
   public void onNewIntent(Intent intent) {
   }

   /** Shows or hides this screen's content (View.VISIBLE, GONE, ...). */
   public void setContentVisibility(int visibility) {
      // With no view yet, or after it is destroyed, the call does nothing.
      View view = getView();
      if (view != null) {
         view.setVisibility(visibility);
      }
   }

   // screens: touches the hosting screen passes on first (MCWActivity); true when this fragment consumed it. None here.
   public boolean dispatchTouchEvent(android.view.MotionEvent event) {
      return false;
   }

   // hub: the request this screen still waits for (by its listener id); cancelling stops listening for its answer
   public java.util.List<String> getPendingRequestIds() {
      // Lists the listener id only while AppSession still holds a listener for it, so a finished
      // or removed request yields an empty list; at most one id is ever returned.
      return this.listenerId != -1L && AppSession.getInstance().hasListener(this.listenerId)
            ? java.util.Collections.singletonList(String.valueOf(this.listenerId)) : java.util.Collections.emptyList();
   }

   /**
    * The id must parse as a long, as the ones from getPendingRequestIds do; otherwise
    * Long.parseLong throws NumberFormatException. Only the listener is removed, so the answer is
    * no longer delivered here.
    */
   public void cancelRequest(String requestId) {
      AppSession.getInstance().removeListener(Long.parseLong(requestId));
   }
}
