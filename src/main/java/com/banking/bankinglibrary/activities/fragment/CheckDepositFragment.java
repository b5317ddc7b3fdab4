/*
 * Drives a remote check-deposit form: the user picks a destination account, types an amount,
 * captures the front and back of the check through a camera activity, and submits. Capture results
 * come back through onNewIntent, which stores per-side image and error flags and, in Vertify mode,
 * sends the front check request at once. The OK button validates everything and sends the deposit,
 * directly under Vertify, or only after the front check succeeds otherwise. Replies are routed by
 * onRequestSuccess on the static currentRequestType, so every sender must record its type, and a
 * completed deposit reloads accounts before the confirmation screen opens. Progress lives partly
 * in static fields, which outlive fragment recreation, and partly in instance flags saved to the
 * Bundle; bindViews must run before any view method, and completions or errors that arrive while
 * paused are replayed in onResume.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.CameraActivity;
import com.banking.bankinglibrary.activities.CheckDepositConfirmationActivity;
import com.banking.bankinglibrary.activities.DepositCheckActivity;
import com.banking.bankinglibrary.activities.MiSnapActivity;
import com.banking.bankinglibrary.activities.ReviewSnapActivity;
import com.banking.bankinglibrary.adapters.AccountTransferAdapter;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.controller.BankingBaseFragment2;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCImageProcessDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCCheckInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCDepositCheckInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCRegistrationInfoObj;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;
import com.banking.core.commands.GetAccountsCommand;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.models.response.ErrorResponse;

import analytics.AnalyticsTracker;

import security.AppContextHolder;

import androidx.core.content.ContextCompat;

import app.config.ConfigurationRegistry;

import codec.CompressionHelper;

import accounts.notifications.DateTimeUtils;
import accounts.notifications.RdcUtils;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferenceStore;
import accounts.notifications.SessionTimeoutManager;
import accounts.notifications.ThemeResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import propertyholders.RdcPropertyHolder;

import app.session.AppSession;

import theme.ThemeColors;

import viewmodel.CheckDepositSuccessViewModel;

/**
 * Static fields hold deposit progress shared by every instance and kept across fragment
 * recreation, since onCreate clears them only on a fresh start. Instance flags are instead written
 * to the saved-state Bundle in onSaveInstanceState and read back in onActivityCreated.
 */
public class CheckDepositFragment extends BankingBaseFragment2 implements GetAccountsCommand.GetAccountsListener {
    /**
     * Type of the request in flight. onRequestSuccess, onRequestCompleted, showServerErrors and
     * validateDeposit all branch on it, and -1 means no request is being tracked.
     */
    public static int currentRequestType;
    public static String selectedAccountId;
    public static String selectedAccountName;
    public static String selectedAccountNumber;
    public static String selectedRdcAccountValue;
    /**
     * warningMessages and warningCodes are walked in parallel by buildErrorMessages, so the two
     * lists pair up by position.
     */
    public static List<String> warningMessages;
    public static List<String> warningCodes;
    /**
     * Amount read from the check image when a mismatch warning arrives; while non-null it selects
     * the mismatch dialog 108 ahead of the soft-error dialog 1000.
     */
    public static String detectedAmount;
    /**
     * softErrorList is the bulleted text shown in dialog 1000; softErrorSummary is the
     * comma-joined form handed to the review screen.
     */
    public static String softErrorList;
    public static String softErrorSummary;
    public static String frontServerError;
    public static String backServerError;
    public static String maxDepositAmount;
    /**
     * Set once a front error has been recorded. It makes sendCheckImageRequest use sendRequest
     * instead of submitRequest, and onNewIntent reads it to decide whether a new front image
     * triggers a fresh check.
     */
    public static boolean frontServerErrorSet;
    /**
     * True between onPause and onResume. While set, onRequestCompleted and showError store
     * pendingAction (1001 for a completion, 1002 for an error) for onResume to replay.
     */
    public static boolean isPaused;
    public static boolean frontRowVisible;
    public static boolean backRowVisible;
    public static VertifyHardErrors frontVertifyErrors;
    public static VertifyHardErrors backVertifyErrors;
    public static int pendingAction;
    public static int pendingErrorCode;
    public static String pendingErrorMessage;
    public static String dialogMessage;
    /**
     * Set by onRequestFailed; together with currentRequestType 1016 it makes onRequestCompleted
     * finish with false.
     */
    public static boolean requestFailed;

    public View frontSeparator, backSeparator, noDepositLayout, limitReachedLayout;
    public NestedScrollView scrollLayout;
    /**
     * 1001 for the front of the check and 1002 for the back, as passed by requestFrontImage and
     * requestBackImage; launchCamera sends it to the camera screen.
     */
    public int checkSide;
    public CheckDepositSuccessViewModel successViewModel;
    public DepositStepListener stepListener;
    /**
     * frontHasError and backHasError start true on a fresh screen, so canSubmit stays false until
     * each side returns without an error. The ImageClicked flags mean that side currently has an
     * image.
     */
    public boolean frontHasError, backHasError, frontImageClicked, backImageClicked, frontCleared, backCleared, amountEntered;
    public List<Account> accounts;
    public ImageView frontImage, backImage;
    public View frontImageHolder, backImageHolder;
    public Button okButton;
    public Handler clearHandler;
    public MoneyControl amountControl;
    public View backRow, frontRow, amountRow, toRow;
    public TextView maxLimitText;
    public View backRowError, frontRowError;
    public boolean maxAmountMissing = false;
    /**
     * Index into accounts; -1 makes validateDeposit refuse to submit.
     */
    public int selectedAccountIndex = -1;
    /**
     * Keeps showAccounts from running showLayout a second time, because setupViews adds another
     * TextWatcher and another set of listeners on every call.
     */
    public boolean layoutReady = false;

    public final View.OnClickListener okClickListener = CheckDepositFragment.this::onOkClicked;

    public final View.OnClickListener toRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With Vertify on, once either image exists the account cannot be changed silently:
            // dialog 1001 offers to keep things as they are or to start over.
            if (BankingBaseFragment2.isVertifyEnabled() && (frontImageClicked || backImageClicked)) {
                dialogMessage = Utils.getStringResource(R.string.AlertMessage_ChangeAccount);
                CheckDepositFragment.this.showDialog(1001);
            } else {
                showAccountPicker();
                updateImageRows();
            }
        }
    };

    public final View.OnTouchListener scrollTouchListener = CheckDepositFragment.this::onScrollTouch;

    public final View.OnClickListener amountRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isVertifyEnabled() && (frontImageClicked || backImageClicked)) {
                dialogMessage = Utils.getStringResource(R.string.AlertMessage_ChangeAmount);
                CheckDepositFragment.this.showDialog(1001);
            } else {
                // An empty field is seeded with "0.00" before focus, so the keyboard opens on a
                // value that the other handlers can parse as a float.
                if (TextUtils.isEmpty(getAmountText())) {
                    amountControl.setAmount("0.00");
                }
                amountControl.requestFocus();
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(amountControl, 0);
                updateImageRows();
            }
        }
    };

    public final View.OnClickListener amountFieldClickListener = CheckDepositFragment.this::onAmountRowClicked;

    public final View.OnClickListener frontRowClickListener = CheckDepositFragment.this::onFrontRowClicked;

    public final View.OnClickListener backRowClickListener = CheckDepositFragment.this::onBackRowClicked;

    /**
     * The Runnable posted by showDialog calls this instead of showDialog, which would post yet
     * again and never reach the base implementation.
     */
    private void superShowDialog(int id) {
        super.showDialog(id);
    }

    /**
     * Clears the per-deposit static state but leaves the selected-account fields and
     * maxDepositAmount alone; clearAccountSelection handles the account.
     */
    public static void resetStaticState() {
        requestFailed = false;
        softErrorList = null;
        softErrorSummary = null;
        detectedAmount = null;
        frontVertifyErrors = null;
        backVertifyErrors = null;
        frontServerError = null;
        backServerError = null;
        frontServerErrorSet = false;
        pendingAction = -1;
        dialogMessage = null;
        frontRowVisible = false;
        backRowVisible = false;
        currentRequestType = -1;
    }

    /**
     * Example: formatBullet("Signature") gives "• Signature\n", so joined items form one bullet
     * per line.
     */
    public static String formatBullet(String item) {
        return "\u2022 " + item + "\n";
    }

    /**
     * Under Vertify the deposit request goes out at once, because onNewIntent already sent the
     * front check. Otherwise progress dialog 102 is shown and the front check request is sent; its
     * success (case 1016) then chains into sendDepositRequest.
     */
    private void onOkClicked(View v) {
        if (validateDeposit()) {
            AnalyticsTracker.trackEvent(IfsAppEvent.RDC_DEPOSIT_CHECK);
            if (BankingBaseFragment2.isVertifyEnabled()) {
                sendDepositRequest(false);
            } else {
                showDialog(102);
                sendCheckImageRequest(getAmountText());
            }
        }
    }

    /**
     * Returning false lets the scroll view still handle the touch; this only refreshes row
     * visibility.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        v.performClick();
        updateImageRows();
        return false;
    }

    private void onAmountRowClicked(View v) {
        amountRow.performClick();
    }

    private void onFrontRowClicked(View v) {
        requestFrontImage();
    }

    private void onBackRowClicked(View v) {
        requestBackImage();
    }

    /**
     * Opens the review screen for the side that carries the soft errors, matching the ownership
     * rule in openReviewScreen. That is the front when no image-process container exists or no
     * back image applies, and the back otherwise.
     */
    private void onLookAtClicked(DialogInterface dialog, int which) {
        closeErrorDialogs();

        RDCImageProcessDataContainer ipData = getImageProcessContainer();
        if (ipData == null || !ipData.shouldShowBackImage()) {
            // front-only — back isn't in this mode at all
            openReviewScreen(1001, frontHasError, frontVertifyErrors);
        } else {
            // dual-side — back is part of the flow
            openReviewScreen(1002, backHasError, backVertifyErrors);
        }
    }

    private void onNotChangeClicked(DialogInterface dialog, int which) {
        closeErrorDialogs();
    }

    private void onStartOverClicked(DialogInterface dialog, int which) {
        closeErrorDialogs();
        startOver();
    }

    /**
     * Order matters: sendCheckImageRequest sets detectedAmount to null at its end, so both the
     * field and the request read the detected value first.
     */
    private void onFromPictureClicked(View v) {
        closeErrorDialogs();

        amountControl.setAmount(detectedAmount);
        sendCheckImageRequest(detectedAmount);
        setFrontImageProcessed(true);
    }

    /**
     * Keeps the typed amount and moves on to the soft-error dialog 1000, which only shows if
     * softErrorList is set.
     */
    private void onFromEnteredClicked(View v) {
        closeErrorDialogs();
        showComponentErrorDialog();
    }

    /**
     * Resets the field to "0.00" and opens it so a new amount can be typed.
     */
    private void onEnterAmountClicked(View v) {
        closeErrorDialogs();

        amountControl.setAmount("0.00");
        amountControl.performClick();
    }

    private void onBackImageClicked(View v) {
        requestBackImage();
    }

    /**
     * The front image can be reopened only while a positive amount is entered; getAmountText
     * strips everything but digits and dots before the parse.
     */
    private void onFrontImageClicked(View v) {
        if (Float.parseFloat(getAmountText().trim()) > 0) {
            requestFrontImage();
        } else {
            showAlert(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
        }
    }

    /**
     * The row view's tag carries the Account. The id is persisted so that findSelectedIndex
     * restores this account on the next visit.
     */
    private void onAccountSelected(Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        Account account = (Account) view.getTag();
        selectAccount(position);
        bindAccountHeader(account, (int) id);

        PreferenceStore prefs = new PreferenceStore(AppContextHolder.getContext());
        prefs.putString("KEY_SELECTED_ACCOUNT_ID", selectedAccountId);
    }

    public static void onDialogCancel(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Uses CameraActivity under Vertify and MiSnapActivity otherwise. Request code 10003 is
     * matched in onActivityResult for cancels, and the side's image is later checked in
     * onNewIntent through getCheckBitmap.
     */
    public final void launchCamera() {
        RDCConfiguration rdcConfig = ConfigurationRegistry.get(RDCConfiguration.class);
        Class<?> cameraClass = BankingBaseFragment2.isVertifyEnabled() ? CameraActivity.class : MiSnapActivity.class;
        Intent intent = new Intent(activityContext, cameraClass);

        intent.putExtra("KEY_CHECK_SIDE", checkSide);
        intent.putExtra("KEY_ENDORSEMENT_MESSAGE", rdcConfig.getEndorsementInstructions().getString());
        intent.putExtra("KEY_IS_VERTIFY", BankingBaseFragment2.isVertifyEnabled());
        intent.putExtra("KEY_TIMER_TIME_LAPSED", SessionTimeoutManager.getInstance().getElapsedTime());

        // Outside Vertify the intent also carries the registration's compression quality, pixel
        // width and image format, and the intent returned by
        // SubscriptionEventListener.addCaptureExtras replaces the original.
        if (!BankingBaseFragment2.isVertifyEnabled()) {
            RDCRegistrationDataContainer registration = (RDCRegistrationDataContainer) AppSession.getInstance()
                    .getDataContainer(RDCRegistrationDataContainer.class.getName());
            if (registration != null) {
                intent.putExtra("KEY_ENSENTA_COMPRESSION_QUALITY", registration.getCompressionQuality());
                intent.putExtra("KEY_ENSENTA_IMAGE_PIXEL_WIDTH", Integer.valueOf(registration.getImageMaxPixelWidth()));
                intent.putExtra("KEY_ENSENTA_IMAGE_FORMAT", registration.getImageFormat());
            }

            intent = SubscriptionEventListener.addCaptureExtras(requireActivity(), intent, checkSide);
        }

        // Only the back side sends the check rectangle, as an int array ordered left, top, right,
        // bottom.
        if (checkSide == 1002) {
            Rect cRect = ((RdcPropertyHolder) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC)).getCheckRect();
            int[] results = {cRect.left, cRect.top, cRect.right, cRect.bottom};
            intent.putExtra("KEY_RECT_CHECK", results);
        }

        startActivityForResult(intent, 10003);
    }

    /**
     * The view model is built before resetState so that it reads the current amount and selected
     * account. Its Bundle form goes to CheckDepositConfirmationActivity, and the host is finished
     * afterwards.
     */
    public final void showConfirmation(RDCImageProcessDataContainer imageProcessData) {
        successViewModel = new CheckDepositSuccessViewModel(imageProcessData, selectedAccountName, selectedAccountNumber, getAmountText());
        Intent intent = new Intent(getHostActivity(), CheckDepositConfirmationActivity.class);
        intent.putExtra("KEY_CONFIRMATION_DATA", successViewModel.toBundle());
        resetState();
        startActivity(intent);
        finishHost();
    }

    /**
     * Records 1073 so that onRequestSuccess routes the reply to showConfirmation; reloadAccounts
     * calls this after a completed deposit.
     */
    public final void loadAccountDetails(boolean includeAll) {
        AccountDetailsInfoObj bean = new AccountDetailsInfoObj();
        bean.setFIID(Utils.getStringResource(R.string.fiid));
        bean.setFICustomerId(AppSession.getInstance().getRdcProductGuid());
        bean.setRequestType(1073);
        currentRequestType = bean.getRequestType();
        submitRequest(bean, includeAll);
    }

    /**
     * Home-page variant of the same step: records 1073 and runs GetAccountsCommand, whose results
     * arrive in onAccountsReceived or onAccountsError.
     */
    public final void fetchAccountInfo() {
        GetAccountsCommand command = new GetAccountsCommand(requireContext(), "true", true, true, this);
        currentRequestType = 1073;
        executeCommand(command, R.string.Loading_Ret_AccInfo_Message, 1073);
    }

    /**
     * Posting to rootView defers the base showDialog to a later pass of the UI message queue, so a
     * call made inside a lifecycle or listener callback opens the dialog after that callback
     * returns.
     */
    @Override
    public void showDialog(int id) {
        rootView.post(() -> superShowDialog(id));
    }

    /**
     * A zero registration deposit limit replaces the form with the limit-reached layout. Either
     * way layoutReady is set, so showAccounts skips this step later.
     */
    public final void showLayout() {
        if (RdcUtils.isRegistrationDepositLimitZero()) {
            okButton.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.GONE);
            limitReachedLayout.setVisibility(View.VISIBLE);
        } else {
            setupViews();
        }

        layoutReady = true;
    }

    /**
     * The request type is recorded before sending so that onRequestSuccess can route the reply.
     */
    public final void loadRegistrationInfo(boolean includeAll) {
        RDCRegistrationInfoObj bean = new RDCRegistrationInfoObj();
        currentRequestType = bean.getRequestType();
        sendRequest(bean);
    }

    /**
     * A side that is already captured without an error opens the review screen; a missing or
     * failed image starts a new capture.
     */
    public final void requestBackImage() {
        if (backImageClicked && !backHasError) {
            openReviewScreen(1002, backHasError, backVertifyErrors);
        } else {
            startCapture(1002);
        }
    }

    public final void requestFrontImage() {
        if (frontImageClicked && !frontHasError) {
            openReviewScreen(1001, frontHasError, frontVertifyErrors);
        } else {
            startCapture(1001);
        }
    }

    /**
     * Fills the account header: nickname on top, an optional middle line chosen by account
     * category, and a balance on the bottom. Category strings are compared without regard to case.
     */
    public final void bindAccountHeader(Account account, int selectedIndex) {
        TextView topLine = findView(R.id.check_deposit_top_line);
        TextView displayInfo = findView(R.id.check_deposit_middle_line);
        TextView actualBalance = findView(R.id.check_deposit_bottom_line);

        String acctType = account.getCategory();
        String payment = account.getNextPayment();
        String curBal = account.getCurrentBalance();
        String avaiBal = account.getAvailableBalance();
        String lastStmtBal = account.getLastStateMentBal();
        final String dueDate = account.getDueDate();
        final String ownershipType = account.getOwnershipType();

        topLine.setText(account.getNickName());
        // The middle line starts hidden, and each branch shows it only when it has text to show.
        displayInfo.setVisibility(View.GONE);

        if ("DEPOSIT".equalsIgnoreCase(acctType)) {
            // Joint accounts show the primary holder as "name number", or just the number when the
            // name is empty.
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(ownershipType)) {
                displayInfo.setVisibility(View.GONE);
                final String primaryName = account.getPrimaryHolderName();
                final String primaryAcct = account.getDisplayPrimaryMemberNumber();
                if (!TextUtils.isEmpty(primaryName)) {
                    displayInfo.setVisibility(View.VISIBLE);
                    displayInfo.setText(String.format("%s %s", primaryName, TextUtils.isEmpty(primaryAcct) ? "" : primaryAcct));
                } else if (!TextUtils.isEmpty(primaryAcct)) {
                    displayInfo.setVisibility(View.VISIBLE);
                    displayInfo.setText(String.format("%s", primaryAcct));
                }
            }

            // Example: an available balance of "0.00" with a current balance of "12.50" shows
            // 12.50 formatted; an empty available balance falls back the same way.
            String abalance = (TextUtils.isEmpty(avaiBal) || avaiBal.equals("0.00")) ? curBal : avaiBal;
            actualBalance.setText(Utils.formatCurrency(abalance));
        } else if ("LOAN".equalsIgnoreCase(acctType) && account.getAccountTypeEnum() != Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            // loans
            if (!TextUtils.isEmpty(dueDate)) {
                displayInfo.setVisibility(View.VISIBLE);
                displayInfo.setText(Utils.getFormattedString(R.string.due_prefix, DateTimeUtils.reformatIsoDate(dueDate, "MMM d")));
            }

            // use payment if available otherwise use curbal
            actualBalance.setText(Utils.formatCurrency(TextUtils.isEmpty(payment) ? curBal : payment));
        } else if ("LOAN".equalsIgnoreCase(acctType) && account.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            // Credit card loans show minimum due and statement balance together when both exist;
            // otherwise the message for whichever value is present is used.
            if (!TextUtils.isEmpty(payment) && !TextUtils.isEmpty(lastStmtBal)) {
                displayInfo.setVisibility(View.VISIBLE);
                displayInfo.setText(String.format(getString(R.string.Tranfer_min_due_of_message), payment, lastStmtBal));
            } else {
                if (TextUtils.isEmpty(payment)) {
                    displayInfo.setVisibility(View.VISIBLE);
                    displayInfo.setText(String.format(getString(R.string.Tranfer_stmt_bal_message), lastStmtBal));
                } else if (TextUtils.isEmpty(lastStmtBal)) {
                    displayInfo.setVisibility(View.VISIBLE);
                    displayInfo.setText(String.format(getString(R.string.Tranfer_min_due_message), payment));
                }
            }

            actualBalance.setText(Utils.formatCurrency(curBal));
        } else if ("INVESTMENT".equalsIgnoreCase(acctType)) {
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(ownershipType)) {
                displayInfo.setVisibility(View.GONE);
                final String primaryName = account.getPrimaryHolderName();
                final String primaryAcct = account.getDisplayPrimaryMemberNumber();
                if (!TextUtils.isEmpty(primaryName)) {
                    displayInfo.setVisibility(View.VISIBLE);
                    displayInfo.setText(String.format("%s %s", primaryName, TextUtils.isEmpty(primaryAcct) ? "" : primaryAcct));
                } else if (!TextUtils.isEmpty(primaryAcct)) {
                    displayInfo.setVisibility(View.VISIBLE);
                    displayInfo.setText(String.format("%s", primaryAcct));
                }
            }

            actualBalance.setText(Utils.formatCurrency(curBal));
        } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(acctType)) {
            displayInfo.setVisibility(View.GONE);
            // Cross-user accounts show the linked label instead of a balance.
            actualBalance.setText(getString(R.string.Transfer_linked));
        }

        selectedAccountIndex = selectedIndex;
    }

    @Override
    public void onAccountsReceived(AccountsResponseModel Arm) {
        // A null response does nothing. Otherwise the accounts are stored through Utils and
        // onRequestCompleted closes the request, deferring if paused.
        if (Arm != null) {
            Utils.populateAccountDetails(Arm);
            onRequestCompleted();
        }
    }

    /**
     * Caches the limit in the static maxDepositAmount, which validateAmount and validateDeposit
     * parse as a float.
     */
    public final void updateMaxLimitText() {
        maxDepositAmount = getMaxAmount();
        String maxAmount = Utils.formatCurrency(maxDepositAmount);
        String maxLimitTxt = Utils.getFormattedString(R.string.Txt_Max_amount, maxAmount);

        maxLimitText.setText(maxLimitTxt);
    }

    public void reloadRegistration() {
        hideContent();
        loadRegistrationInfo(false);
    }

    /**
     * Builds the deposit request around the back image (side 1002), which attachImageData encodes.
     * includeAll selects submitRequest(bean, true) over sendRequest.
     */
    public final void sendDepositRequest(boolean includeAll) {
        RDCDepositCheckInfoObj bean = new RDCDepositCheckInfoObj();
        bean.setAccountId(selectedAccountId);
        bean.setRDCAccountValue(selectedRdcAccountValue);
        bean.setAmount(getAmountText());
        bean.setDoEvaluation(BankingBaseFragment2.shouldDoEvaluation());
        bean.setDoUpload(BankingBaseFragment2.shouldDoUpload());
        bean.setRDCSessionId(getRdcSessionId());
        bean.setRDCAccountValue(selectedRdcAccountValue);

        RdcPropertyHolder rdpProp = (RdcPropertyHolder) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);

        if (rdpProp != null) {
            bean.setImageGenerator(rdpProp.getImageGenerator());
            bean.setImageGeneratorVersion(rdpProp.getImageGeneratorVersion());
        }

        attachImageData(bean, 1002);

        if (includeAll) {
            submitRequest(bean, true);
        } else {
            sendRequest(bean);
        }

        // Clearing warningMessages drops the warnings of the previous reply, so they are not
        // applied again; the new reply's warnings are loaded by applyWarnings.
        currentRequestType = bean.getRequestType();
        warningMessages = null;
    }

    /**
     * Sends the front image (side 1001) with the given amount. This is the typed amount, or the
     * detected one when it comes from the mismatch dialog.
     */
    public final void sendCheckImageRequest(String amount) {
        RDCCheckInfoObj info = new RDCCheckInfoObj();
        RdcPropertyHolder rdpProp = (RdcPropertyHolder) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);

        info.setAccountId(selectedAccountId);
        info.setAmount(amount);
        info.setRDCSessionId(getRdcSessionId());
        info.setRDCAccountValue(selectedRdcAccountValue);
        info.setIsVertify(BankingBaseFragment2.isVertifyEnabled());

        if (rdpProp != null) {
            info.setImageGenerator(rdpProp.getImageGenerator());
            info.setImageGeneratorVersion(rdpProp.getImageGeneratorVersion());
        }

        attachImageData(info, 1001);

        // A retry after a recorded front server error goes through sendRequest; the first attempt
        // uses submitRequest(info, true).
        if (frontImageClicked && frontServerErrorSet) {
            sendRequest(info);
            detectedAmount = null;
        } else {
            submitRequest(info, true);
        }

        // Front error and soft-error state are cleared so that the reply, through applyWarnings or
        // showServerErrors, rebuilds them from scratch.
        frontHasError = false;
        currentRequestType = info.getRequestType();
        detectedAmount = null;
        warningMessages = null;
        frontVertifyErrors = null;
        softErrorList = null;
        softErrorSummary = null;
    }

    /**
     * Copies the account into the static selection fields. The name falls back to the description
     * when the nickname is empty, and the number is masked for display.
     */
    public final void selectAccount(int selectedIndex) {
        Account account = accounts.get(selectedIndex);
        selectedAccountId = account.getAcctIdentifier();
        selectedAccountName = account.getNickName();

        if (TextUtils.isEmpty(selectedAccountName))
            selectedAccountName = account.getDescription();

        selectedAccountNumber = account.getDisplayAccNumber();
        selectedAccountNumber = Utils.maskAccountNumber(selectedAccountNumber);
        selectedRdcAccountValue = account.getRDCAccountValue();
        selectedAccountIndex = selectedIndex;
    }

    /**
     * The captured bitmap becomes the holder's background and the placeholder icon is hidden;
     * tapping the holder goes back through requestBackImage.
     */
    public final void showBackImage() {
        backImageHolder.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
        backImageHolder.setOnClickListener(this::onBackImageClicked);
        updateErrorRows(1002);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(requireActivity().getResources(), getCheckBitmap(1002));
        backImageHolder.setBackground(bitmapDrawable);
        okButton.setEnabled(canSubmit());
    }

    /**
     * Besides drawing the front image, this reveals the back row so that the second capture can be
     * reached. On tablets the back row is also tinted and made clickable.
     */
    public final void showFrontImage() {
        frontImageHolder.setVisibility(View.VISIBLE);
        frontImage.setVisibility(View.GONE);
        frontImageHolder.setOnClickListener(this::onFrontImageClicked);
        updateErrorRows(1001);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(requireActivity().getResources(), getCheckBitmap(1001));
        frontImageHolder.setBackground(bitmapDrawable);
        backRow.setVisibility(View.VISIBLE);
        backSeparator.setVisibility(View.VISIBLE);
        backRowVisible = true;
        okButton.setEnabled(canSubmit());

        // on tablets, enable the back row
        if (PlatformUtils.isTablet()) {
            int themeColor = ThemeColors.getPrimaryColor();
            backImage.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            backRow.setEnabled(true);
            backRow.setOnClickListener(backRowClickListener);
        }
    }

    /**
     * While paused, the completion is stored as pendingAction 1001 and replayed by onResume.
     * Otherwise finishRequest gets false after a failed 1016 request and for type 1017, and true
     * for every other type.
     */
    @Override
    public void onRequestCompleted() {
        if (isPaused) {
            pendingAction = 1001;
            return;
        }

        pendingAction = -1;
        if ((currentRequestType == 1016) && requestFailed) {
            super.finishRequest(false);
        } else {
            super.finishRequest((currentRequestType != 1017));
        }
    }

    /**
     * Must run before any other view access. It also creates the ImageClearHandler that resetState
     * messages.
     */
    public final void bindViews() {
        backRow = findView(R.id.check_deposit_back_row);
        frontRow = findView(R.id.check_deposit_front_row);
        amountRow = findView(R.id.check_deposit_amount_row);
        toRow = findView(R.id.check_deposit_to_row);
        amountControl = findView(R.id.check_deposit_amount_ctrl);
        maxLimitText = findView(R.id.check_deposit_max_limit);
        okButton = findView(R.id.check_deposit_ok_button);
        frontImageHolder = findView(R.id.check_deposit_front_image_holder);
        backImageHolder = findView(R.id.check_deposit_back_image_holder);
        frontImage = findView(R.id.check_deposit_front_image);
        backImage = findView(R.id.check_deposit_back_image);
        frontRowError = findView(R.id.check_deposit_front_row_error);
        backRowError = findView(R.id.check_deposit_back_row_error);
        backSeparator = findView(R.id.check_deposit_back_seperator);
        frontSeparator = findView(R.id.check_deposit_front_seperator);
        scrollLayout = findView(R.id.check_deposit_scroll_layout);
        limitReachedLayout = findView(R.id.rdc_deposit_limit_reached_id);
        noDepositLayout = findView(R.id.no_deposit_layout);
        clearHandler = new ImageClearHandler();
    }

    /**
     * Under Vertify the bitmap is compressed to PNG at quality 100 and encoded with
     * CompressionHelper, together with the side's additional image data if there is any. Otherwise
     * the stored image bytes for the side are encoded directly. The check request passes 1001 and
     * the deposit request passes 1002.
     */
    public final void attachImageData(RDCCheckInfoObj beanObj, int side) {
        Bitmap bitmap = getCheckBitmap(side);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (BankingBaseFragment2.isVertifyEnabled()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] frontbuffer = baos.toByteArray();
            beanObj.setImageData(new String(CompressionHelper.encode(frontbuffer)));
            byte[] backBuffer;

            if (side == 1001) {
                backBuffer = getFrontAdditionalImageData();
            } else {
                backBuffer = getBackAdditionalImageData();
            }

            if (backBuffer != null) {
                beanObj.setAdditionalImageData(new String(CompressionHelper.encode(backBuffer)));
            }
        } else {
            int length = getCheckImageBytes(side).length;
            beanObj.setImageData(new String(CompressionHelper.encode(getCheckImageBytes(side))));
        }

        try {
            baos.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void onAccountsError(ErrorResponse error) {
        // The text is handed to handleErrorResponse together with the error.
        handleErrorResponse(error, " Epoxy error while retrieving Accounts for Check Deposit.");
    }

    /**
     * Compares the given text with maxDepositAmount. Example: with a max of "5000.00", "6000.00"
     * shows a toast and returns true, and the watcher then resets the field to "0.00"; "25.00"
     * returns false and sets amountEntered.
     */
    public final boolean validateAmount(String beforeChangeValue) {
        boolean hasError = false;

        float maxAmount = Float.parseFloat(maxDepositAmount.trim());
        float enteredAmount = TextUtils.isEmpty(beforeChangeValue) ? 0 : Float.parseFloat(beforeChangeValue.trim().replaceAll("\\s", ""));

        if (maxAmount < enteredAmount) { // max amount reached
            hasError = true;

            Toast toast = Toast.makeText(getHostActivity(), Utils.getStringResource(R.string.RDC_exceed_max_amount), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // On phones the front row is hidden again when no front image exists, because the
            // amount no longer qualifies.
            if (!frontImageClicked && !PlatformUtils.isTablet()) {
                frontRow.setVisibility(View.GONE);
            }
        } else {
            amountControl.setError(null);
            amountEntered = (enteredAmount > 0);
            // Tablets keep the rows visible and toggle their enabled state and tint instead: a
            // positive amount enables the front row in the theme color, and zero greys it out.
            if (PlatformUtils.isTablet()) {
                if (enteredAmount > 0) {
                    int actColor = ThemeColors.getPrimaryColor();
                    frontImage.setColorFilter(actColor, PorterDuff.Mode.SRC_ATOP);
                    frontRow.setEnabled(true);
                    frontRow.setOnClickListener(frontRowClickListener);
                } else {
                    int disColor = ContextCompat.getColor(activityContext, R.color.app_bg_grey);

                    frontImage.setColorFilter(disColor, PorterDuff.Mode.SRC_ATOP);
                    frontRow.setEnabled(false);
                }
            }
        }

        // maxAmountMissing comes from getMaxAmount; when the limit fell back to the resource
        // default, the label is not shown again here.
        if (maxLimitText != null && !maxAmountMissing) { // reset maxLimitText TextView
            maxLimitText.setVisibility(View.VISIBLE);
        }

        return hasError;
    }

    /**
     * Order: row visibility, listeners, limit text, tint, account header, then any images already
     * held, as after recreation. Reached through showLayout.
     */
    public final void setupViews() {
        // On phones a row stays invisible unless the static flag says it was shown before; tablets
        // show both rows.
        if (!frontRowVisible && !PlatformUtils.isTablet()) {
            frontRow.setVisibility(View.INVISIBLE);
        }

        if (!backRowVisible && !PlatformUtils.isTablet()) { // Tablets have back rows
            backRow.setVisibility(View.INVISIBLE);
        }

        updateImageRows();
        amountRow.setOnClickListener(amountRowClickListener);
        amountControl.setOnClickListener(amountFieldClickListener);
        scrollLayout.setOnTouchListener(scrollTouchListener);
        toRow.setOnClickListener(toRowClickListener);
        amountControl.addTextChangedListener(createAmountWatcher());
        updateMaxLimitText();
        okButton.setOnClickListener(okClickListener);
        int disColor;
        int themeColor = ThemeColors.getPrimaryColor();
        if (!PlatformUtils.isTablet()) {
            frontImage.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            backImage.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

            backRow.setOnClickListener(backRowClickListener);
            frontRow.setOnClickListener(frontRowClickListener);

        } else { // on tablets these rows start disabled
            disColor = ContextCompat.getColor(activityContext, R.color.app_bg_grey);

            frontImage.setColorFilter(disColor, PorterDuff.Mode.SRC_ATOP);
            backImage.setColorFilter(disColor, PorterDuff.Mode.SRC_ATOP);

            backRow.setEnabled(false);
            frontRow.setEnabled(false);
        }

        // selectedAccountIndex must already be valid here; it comes from findSelectedIndex or from
        // the saved Bundle.
        if (!accounts.isEmpty()) {
            selectAccount(selectedAccountIndex);
            bindAccountHeader(accounts.get(selectedAccountIndex), selectedAccountIndex);
        }

        // The back image is redrawn only together with a front image, matching the order in which
        // the rows appear.
        if (frontImageClicked) {
            showFrontImage();
            if (backImageClicked) {
                showBackImage();
            }
        }
    }

    /**
     * Lists the accounts in a full-width popup. Choosing one runs onAccountSelected; cancel only
     * dismisses the popup.
     */
    public final void showAccountPicker() {
        String dialogTitle = getString(R.string.Spn_depositInto);
        final Dialog dialog = new Dialog(getActivity(), R.style.transfer_popup);
        dialog.setContentView(R.layout.transfer_popup_layout);

        ListView listView = dialog.findViewById(R.id.list);
        TextView title = dialog.findViewById(R.id.title);
        Button cancelButton = dialog.findViewById(R.id.cancel);
        title.setText(dialogTitle);
        title.setTextColor(ThemeColors.getTitleTextColor());
        // The title background is light grey on a white theme and the secondary color otherwise,
        // then passed through ThemeResolver.adjustColor with 8.
        int bgColor = ThemeColors.getBackgroundColor() == Color.WHITE ? Utils.getColorById(R.color.lightest_grey) : ThemeColors.getSecondaryColor();
        title.setBackgroundColor(ThemeResolver.adjustColor(bgColor, 8));
        AccountTransferAdapter adapter = new AccountTransferAdapter(getActivity(), R.id.tr_acc_amount, accounts, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onAccountSelected(dialog, parent, view, position, id));
        cancelButton.setOnClickListener(v -> onDialogCancel(dialog, v));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        dialog.show();
    }

    public final void clearAccountSelection() {
        selectedAccountId = null;
        selectedAccountName = null;
        selectedAccountNumber = null;
        selectedRdcAccountValue = null;
    }

    /**
     * Precondition: accounts is not empty, since an element is read by index; onRequestSuccess
     * case 1014 only calls this in that case.
     */
    public final void showAccounts() {
        if (!layoutReady) {
            showLayout();
        }

        noDepositLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.VISIBLE);

        // Restores the account stored by onAccountSelected, or the first account when none
        // matches.
        int index = findSelectedIndex(accounts);
        selectAccount(index);
        bindAccountHeader(accounts.get(index), index);
        updateMaxLimitText();
    }

    /**
     * Resets the back side only when no back bitmap exists, so a held image keeps its state.
     */
    public final void clearBackImageState() {
        if (getCheckBitmap(1002) == null) {
            backImageClicked = false;
            backHasError = false;
            backCleared = false;
            backImage.setVisibility(View.VISIBLE);
            backImageHolder.setBackground(null);
            backImageHolder.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * For type 1016 the error always belongs to the front. Otherwise the error's status message
     * names the side (FRONT, BACK or BOTH, compared without regard to case); with no status, error
     * code "30033" clears the amount.
     */
    public final void showServerErrors() {
        ErrorDataContainer errorData = AppSession.getInstance().getError(currentRequestType);

        if (currentRequestType == 1016) {
            setFrontError(errorData);
        } else if (errorData != null) {
            String statusCode = errorData.getStatusMessage();

            if (statusCode != null) {
                if (statusCode.equalsIgnoreCase("FRONT")) {
                    setFrontError(errorData);
                } else if (statusCode.equalsIgnoreCase("BACK")) {
                    setBackError(errorData);
                } else if (statusCode.equalsIgnoreCase("BOTH")) {
                    setFrontError(errorData);
                    setBackError(errorData);
                }
            } else if ("30033".equalsIgnoreCase(errorData.getErrorCode())) {
                amountControl.clearAmount();
            }
        }
    }

    /**
     * A detected amount takes priority and shows the mismatch dialog 108; its entered-amount
     * choice later opens the soft-error dialog through showComponentErrorDialog.
     */
    public final void showMismatchOrErrorDialog() {
        if (detectedAmount != null) {
            showDialog(108);
        } else if (softErrorList != null) {
            showDialog(1000);
        }
    }

    /**
     * A side's error marker is shown exactly when its error flag is set; any other side value does
     * nothing.
     */
    public final void updateErrorRows(int side) {
        switch (side) {
            case 1001:
                if (frontHasError) {
                    frontRowError.setVisibility(View.VISIBLE);
                } else {
                    frontRowError.setVisibility(View.GONE);
                }
                break;
            case 1002:
                if (backHasError) {
                    backRowError.setVisibility(View.VISIBLE);
                } else {
                    backRowError.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each text change refreshes row visibility. After the edit the amount is checked, and an
     * over-limit value is replaced with "0.00".
     */
    public final TextWatcher createAmountWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateImageRows();
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasError = validateAmount(getAmountText());
                if (hasError) {
                    // reset to zero.
                    amountControl.setAmount("0.00");
                }
            }
        };
    }

    /**
     * Replaces the form with the no-data layout: its first line is hidden and its second line gets
     * the no-account message.
     */
    public final void showNoAccounts() {
        okButton.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);

        View lineOne = (TextView) findView(R.id.no_data_line_1);
        TextView lineTwo = findView(R.id.no_data_line_2);

        lineOne.setVisibility(View.GONE);
        lineTwo.setText(Utils.getStringResource(R.string.no_account_found));

        noDepositLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the account list cached in the registration container. It returns an empty list when
     * the container, its details or the list is absent, and otherwise a new ArrayList holding the
     * same elements.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final ArrayList<Account> loadAccounts() {
        ArrayList<Account> accounts = null;
        RDCRegistrationDataContainer registration = (RDCRegistrationDataContainer) AppSession.getInstance()
                .getDataContainer(RDCRegistrationDataContainer.class.getName());

        if (registration != null) {
            AccountDetailsDataContainer adc = registration.getAccountDetailsDataContainer();
            List list;
            if (adc != null && (list = adc.getList()) != null) {
                accounts = new ArrayList<>(list);
            }
        }

        if (accounts == null) {
            accounts = new ArrayList<>();
        }

        return accounts;
    }

    public final void showComponentErrorDialog() {
        if (softErrorList != null) {
            showDialog(1000);
        }
    }

    /**
     * The handler message clears both image backgrounds on a later pass of its looper. Then the
     * base state, the stored images, the RDC flags and the static deposit state are cleared.
     */
    @Override
    public void resetState() {
        if (clearHandler != null) {
            clearHandler.sendEmptyMessage(0);
        }

        super.resetState();
        clearCheckImages();
        clearRdcFlags();
        resetStaticState();
    }

    /**
     * Never returns null. A missing Editable reads as "". The control shows the amount as currency
     * ("$1,250.00"); the number alone is returned ("1250.00").
     */
    public final String getAmountText() {
        Editable editable = amountControl.getText();

        if (editable == null) {
            return "";
        } else {
            return editable.toString().replaceAll("[^0-9.]", "");
        }
    }

    /**
     * Records the side for launchCamera, then requires a positive amount. When no permission
     * request is pending and hasPermission returns true, CAMERA is requested with code 4 and
     * onRequestPermissionsResult launches the camera on a grant; otherwise the camera launches
     * directly.
     */
    public final void startCapture(int side) {
        checkSide = side;

        String strAmount = getAmountText().trim().replaceAll("\\s", "");
        float amount = TextUtils.isEmpty(strAmount) ? 0 : Float.parseFloat(strAmount);

        if (amount > 0) {
            if (!PermissionUtils.isPermissionRequestPending() &&
                    PermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                PermissionUtils.requestPermissionFromFragment(this, Manifest.permission.CAMERA, 4);
            } else {
                launchCamera();
            }
        } else {
            showAlert(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
        }
    }

    /**
     * Fallback chain: the registration container's max amount, then the accept-registration
     * container's, then the deposit_max_amount resource, and using the resource sets
     * maxAmountMissing. Example: a registration with "" and an accept container with "2500.00"
     * returns "2500.00".
     */
    public final String getMaxAmount() {
        String maxAmount = Utils.getStringResource(R.string.deposit_max_amount);
        RDCAcceptRegistrationDataContainer data = (RDCRegistrationDataContainer) AppSession.getInstance()
                .getDataContainer(RDCRegistrationDataContainer.class.getName());

        if (data != null) {
            maxAmount = data.getMaxDepositAmount();

            if (TextUtils.isEmpty(maxAmount)) {
                data = (RDCAcceptRegistrationDataContainer) AppSession.getInstance()
                        .getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());

                if (data != null && !TextUtils.isEmpty(data.getMaxDepositAmount())) {
                    maxAmount = data.getMaxDepositAmount();
                } else {
                    maxAmount = Utils.getStringResource(R.string.deposit_max_amount);
                    maxAmountMissing = true;
                }
            }
        } else {
            maxAmount = Utils.getStringResource(R.string.deposit_max_amount);
            maxAmountMissing = true;
        }

        return maxAmount;
    }

    /**
     * KEY_IMAGE_PROCESSED always carries the front flag, whichever side is shown.
     */
    public final void openReviewScreen(int side, boolean error, VertifyHardErrors vertify) {
        Intent intent = new Intent(getHostActivity(), ReviewSnapActivity.class);

        intent.putExtra("KEY_CHECK_SIDE", side);
        intent.putExtra("KEY_IMAGE_PROCESSED", frontImageClicked);
        intent.putExtra("KEY_CHECK_ERROR", error);
        intent.putExtra("KEY_VERTIFY_ERRORS", vertify);

        // Soft errors are attached to one side only, so the summary is not shown on both review
        // screens.
        if (softErrorSummary != null) {
            RDCImageProcessDataContainer ipData = getImageProcessContainer();
            boolean backApplies = ipData != null && ipData.shouldShowBackImage();
            boolean isFrontOnly = !backApplies;

            // Only attach if this side is the one that actually owns soft errors
            if (side == 1001 && isFrontOnly) {
                // front-only: front owns all soft errors
                intent.putExtra("KEY_SOFT_ERRORS", softErrorSummary);
            } else if (side == 1002 && backApplies) {
                // dual-side: back owns all soft errors
                intent.putExtra("KEY_SOFT_ERRORS", softErrorSummary);
            }
        }

        // server errors are per-side
        if (side == 1001 && frontServerError != null) {
            intent.putExtra("KEY_SERVER_ERRORS", frontServerError);
        } else if (side == 1002 && backServerError != null) {
            intent.putExtra("KEY_SERVER_ERRORS", backServerError);
        }
        startActivity(intent);
    }

    /**
     * Example: a stored id equal to the third account's identifier returns 2; no stored id, or no
     * match, returns 0. Callers that index with the result need a non-empty list.
     */
    public final int findSelectedIndex(List<Account> accounts) {
        PreferenceStore prefs = new PreferenceStore(AppContextHolder.getContext());
        String selected = prefs.getString("KEY_SELECTED_ACCOUNT_ID");

        if (selected != null) {
            for (int i = 0; i < accounts.size(); i++) {
                Account account = accounts.get(i);
                account.getAcctIdentifier();
                if (account.getAcctIdentifier().equals(selected)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Unless the deposit-history shut-off switch is on, the cached RDCTransactionDataContainer is
     * removed from the session.
     */
    public final void clearTransactionCache() {
        if (!ConfigurationRegistry.get(RDCConfiguration.class).getDepositHistory().isShutOffSwitch()) {
            AppSession.getInstance().removeDataContainer(RDCTransactionDataContainer.class.getName());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A clear-cache-account reply goes straight to the confirmation screen and skips the base
        // handler. For arg1 2008, the error stored under arg2 is assigned by side, and a FRONT
        // error that arrives with no front image is dropped without reaching the base handler.
        if (msg.arg2 == BaseRequestCreator.REQUEST_CLEAR_CACHE_ACCOUNT) {
            closeErrorDialogs();
            showConfirmation(getImageProcessContainer());
            return;
        } else if (msg.arg1 == 2008) {
            ErrorDataContainer errorData = AppSession.getInstance().getError(msg.arg2);
            if (errorData != null) {
                String imageSide = errorData.getStatusMessage();
                if ("FRONT".equalsIgnoreCase(imageSide)) {
                    if (frontImageClicked) {
                        setFrontError(errorData);
                    } else {
                        return;
                    }
                } else if ("BACK".equalsIgnoreCase(imageSide)) {
                    setBackError(errorData);
                } else if ("BOTH".equalsIgnoreCase(imageSide)) {
                    setFrontError(errorData);
                    setBackError(errorData);
                }
            }
        }

        super.handleMessage(msg);
    }

    /**
     * May return null when the session holds no such container; onLookAtClicked and
     * openReviewScreen test for that.
     */
    public final RDCImageProcessDataContainer getImageProcessContainer() {
        return AppSession.getInstance().getDataContainer(RDCImageProcessDataContainer.class.getName());
    }

    /**
     * A positive entered amount shows the front row; tablets always show it; with no amount the
     * row hides unless a front image exists. Example: amountEntered true with "25.00" shows the
     * row, while "0.00" leaves it as it is.
     */
    public final void updateImageRows() {
        String strAmount = getAmountText().trim().replaceAll("\\s", "");

        if (amountEntered && !TextUtils.isEmpty(strAmount)) {
            float amount = Float.parseFloat(strAmount);

            // If amount greater than 0 show front rows.
            if (amount > 0) {
                frontRow.setVisibility(View.VISIBLE);
                frontSeparator.setVisibility(View.VISIBLE);
                frontRowVisible = true;
            }
        } else if (PlatformUtils.isTablet()) { // for tablets show front row
            frontRow.setVisibility(View.VISIBLE);
            frontSeparator.setVisibility(View.VISIBLE);
            frontRowVisible = true;
        } else if (!frontImageClicked) {
            frontRow.setVisibility(View.INVISIBLE);
            frontSeparator.setVisibility(View.INVISIBLE);
            frontRowVisible = false;
        }
    }

    /**
     * On the home page the accounts come through GetAccountsCommand, and elsewhere through the
     * account-details request; both record 1073.
     */
    public final void reloadAccounts() {
        if (HomeNavigation.isOnHomePage()) {
            fetchAccountInfo();
        } else {
            loadAccountDetails(true);
        }
    }

    /**
     * Checks run in order and stop at the first failure: an account is chosen; the amount is at
     * least TransferUtils.getMinimumAmount and at most maxDepositAmount; both images are present;
     * there is no front error; the 1016 request is not still current; and there is no back error.
     * Example: with a max of "5000.00", "6000.00" shows the max alert with 5000.00 formatted.
     */
    public final boolean validateDeposit() {
        if (selectedAccountIndex == -1) {
            showAlert(R.string.RDCAlertMessage_select_account, R.string.Dialog_Information_Title);
            return false;
        }

        float maxAmount = Float.parseFloat(maxDepositAmount.trim());
        float amountEntered = Float.parseFloat(getAmountText().trim().replaceAll("\\s", ""));

        if (amountEntered < TransferUtils.getMinimumAmount()) { // 0 amount entered
            showAlert(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
            return false;
        } else if (amountEntered > maxAmount) { // amount entered is greater than max allowed
            String maxAmountString = Utils.formatCurrency(maxDepositAmount);
            showAlertMessage(Utils.getFormattedString(R.string.Invalid_max_ammount_filled, maxAmountString), R.string.Dialog_Information_Title);
            return false;
        } else if (!frontImageClicked || !backImageClicked) { // front back image status not true
            showAlert(R.string.RDCAlertMessage_front_back_image, R.string.Dialog_Information_Title);

            return false;
        } else if (frontHasError) {
            // A Vertify error message is preferred over the server message, and a generic alert is
            // shown when both are empty.
            String errorStr = null;
            if (frontVertifyErrors != null) {
                errorStr = frontVertifyErrors.mStrUserErrorMessage;
            } else {
                errorStr = frontServerError;
            }

            if (TextUtils.isEmpty(errorStr)) {
                showAlert(R.string.RDCAlertMessage_network_error_front_image, R.string.Dialog_Information_Title);
            } else {
                showAlertMessage(errorStr, R.string.AlertTitle_Error);
            }

            return false;
        } else if (currentRequestType == 1016) {
            showAlert(R.string.RDCAlertMessage_front_processing, R.string.Dialog_Information_Title);
            return false;
        } else if (backHasError) {
            String errorStr = null;
            if (backVertifyErrors != null) {
                errorStr = backVertifyErrors.mStrUserErrorMessage;
            } else {
                errorStr = backServerError;
            }

            if (TextUtils.isEmpty(errorStr)) {
                showAlert(R.string.RDCAlertMessage_network_error_front_image, R.string.Dialog_Information_Title);
            } else {
                showAlertMessage(errorStr, R.string.AlertTitle_Error);
            }
            return false;
        }

        return true;
    }

    /**
     * Records the server message when one is given, then shows the back error marker; canSubmit
     * stays false from then on.
     */
    public final void setBackError(ErrorDataContainer errorData) {
        backHasError = true;
        if (errorData != null) {
            backServerError = errorData.getErrorMessage();
        }

        updateErrorRows(1002);
    }

    /**
     * Marks both sides processed, flags the failure for onRequestCompleted, maps the server error
     * onto the sides, and returns true.
     */
    @Override
    public boolean onRequestFailed() {
        setFrontImageProcessed(true);
        setBackImageProcessed(true);
        requestFailed = true;
        showServerErrors();
        return true;
    }

    /**
     * Also sets frontServerErrorSet, which sends the next front check through sendRequest.
     */
    public final void setFrontError(ErrorDataContainer errorData) {
        frontHasError = frontServerErrorSet = true;
        if (errorData != null) {
            frontServerError = errorData.getErrorMessage();
        }

        updateErrorRows(1001);
    }

    /**
     * Pairs codes with messages by position and stops at the shorter list. Both mismatch codes
     * count toward the amount mismatch, the second one also supplies detectedAmount if none is set
     * yet, and every other message becomes a soft error.
     */
    public final void buildErrorMessages() {
        setFrontImageProcessed(false);
        setBackImageProcessed(false);

        Iterator<String> errorCodes = warningCodes.iterator();
        Iterator<String> errorMessages = warningMessages.iterator();
        List<String> softErrors = new ArrayList<>();
        int amountCurrencyMismatchCount = 0;

        while (errorCodes.hasNext() && errorMessages.hasNext()) {
            String code = errorCodes.next();
            String message = errorMessages.next();

            if (code.equalsIgnoreCase(Utils.getStringResource(R.string.errorcode30011))) {
                ++amountCurrencyMismatchCount;
            } else if (code.equalsIgnoreCase(Utils.getStringResource(R.string.errorcode300111))) {
                ++amountCurrencyMismatchCount;

                if (detectedAmount == null) {
                    detectedAmount = message;
                }
            } else {
                softErrors.add(message);
            }
        }

        // When the only two warnings are both mismatch codes, no soft error remains and
        // softErrorList is cleared. A single mismatch puts the RDC_Amount string at the front of
        // the list; for example, one mismatch plus "Signature" gives two bullets.
        if (amountCurrencyMismatchCount == 2 && warningMessages.size() == 2) {
            softErrorList = null;
        } else {
            if (amountCurrencyMismatchCount == 1) {
                softErrors.add(0, Utils.getStringResource(R.string.RDC_Amount));
            }

            // Null messages are filtered out before the bullet formatting and the joins.
            softErrorList = softErrors.stream().filter(Objects::nonNull).map(CheckDepositFragment::formatBullet).collect(Collectors.joining());
            softErrorSummary = softErrors.stream().filter(Objects::nonNull).collect(Collectors.joining(", "));
        }
    }

    /**
     * Codes are read only when messages exist; a null or empty message list leaves the soft-error
     * state as it was.
     */
    public final void applyWarnings(RDCImageProcessDataContainer wrapper) {
        warningMessages = wrapper.getWarningMessage();

        if (warningMessages != null && !warningMessages.isEmpty()) {
            warningCodes = wrapper.getWarningCodes();
            buildErrorMessages();
        }
    }

    @Override
    public void showError(String errorMessage, int errorCode) {
        // While paused, the message and code are kept for onResume, which shows them through the
        // base method.
        if (isPaused) {
            pendingErrorMessage = errorMessage;
            pendingErrorCode = errorCode;
            pendingAction = 1002;
        } else {
            super.showError(errorMessage, errorCode);
            pendingAction = -1;
            currentRequestType = -1;
        }
    }

    public final void hideContent() {
        okButton.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        noDepositLayout.setVisibility(View.GONE);
    }

    /**
     * A deposit is complete when its status is ACCEPTED or HELD_FOR_REVIEW, compared without
     * regard to case, and the confirmation number is not blank. The image-process container must
     * exist.
     */
    public final boolean isDepositComplete() {
        RDCImageProcessDataContainer ipDataContainer = getImageProcessContainer();
        String depositStatus = ipDataContainer.getDepositStatus();

        return ("ACCEPTED".equalsIgnoreCase(depositStatus) || "HELD_FOR_REVIEW".equalsIgnoreCase(depositStatus)) &&
                !Utils.isBlank(ipDataContainer.getConfirmationNumber());
    }

    /**
     * Gate for the OK button, recomputed in showFrontImage and showBackImage.
     */
    public final boolean canSubmit() {
        return frontImageClicked && backImageClicked && !frontHasError && !backHasError;
    }

    @Override
    public void restart() {
        // Deposit state is cleared first, then the account selection, then the base restart runs.
        resetState();
        clearAccountSelection();
        super.restart();
    }

    @Override
    public void onRequestSuccess() {
        // Dispatches on the type recorded when the request was sent. Case 1016 ends in
        // sendDepositRequest when Vertify is off; a complete 1017 reply leads to reloadAccounts,
        // which records 1073; and 1073 opens the confirmation.
        switch (currentRequestType) {
            case 1017:
                applyWarnings(getImageProcessContainer());
                // Warnings outside Vertify stop the flow at the mismatch or soft-error dialog;
                // otherwise an incomplete deposit shows the backend error alert.
                if (!isVertifyEnabled() && warningMessages != null && !warningMessages.isEmpty()) {
                    showMismatchOrErrorDialog();
                } else {
                    if (isDepositComplete()) {
                        clearTransactionCache();
                        currentRequestType = -1;
                        Utils.invalidateAccountDetails();
                        reloadAccounts();
                        return;
                    }
                    showAlert(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
                }

                backServerError = null;
                break;
            case 1016:
                applyWarnings(getImageProcessContainer());
                String status = getImageProcessContainer().getRegisterStatus();
                showMismatchOrErrorDialog();
                frontServerError = null;
                // frontServerErrorSet is set on an OK register status, and outside Vertify on
                // every reply.
                if ("OK".equalsIgnoreCase(status) || !isVertifyEnabled()) {
                    frontServerErrorSet = true;
                }
                currentRequestType = -1;
                if (!isVertifyEnabled()) {
                    requestFailed = false;
                    sendDepositRequest(false);
                }
                break;
            case 1073:
                showConfirmation(getImageProcessContainer());
                break;
            case 1014:
                // Chooses between the no-account layout and the form, then tells the host this
                // step is done; stepListener is assigned in onAttach.
                accounts = loadAccounts();
                if (accounts.isEmpty()) {
                    showNoAccounts();
                } else {
                    showAccounts();
                }
                stepListener.onDepositStepDone();
                break;
            case 1002:
                // A 1002 reply leads to the registration request with includeAll true.
                loadRegistrationInfo(true);
                break;
            default:
                currentRequestType = -1;
                break;
        }
    }

    // ------------------------------------------------------------------------
    // lifecycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // On a fresh start both sides begin in error and without images, and the stored account is
        // looked up. On restore the flags, account index and success view model come from the
        // Bundle keys written in onSaveInstanceState.
        super.onActivityCreated(savedInstanceState);
        setActionBarMode(0);
        bindViews();
        amountControl.clearFocus();
        accounts = loadAccounts();
        if (savedInstanceState == null) {
            frontHasError = backHasError = true;
            frontImageClicked = backImageClicked = amountEntered = false;
            dialogMessage = null;
            selectedAccountIndex = findSelectedIndex(accounts);
            if (amountControl != null) {
                amountControl.clearAmount();
            }
            frontCleared = backCleared = false;
            successViewModel = null;
        } else {
            backImageClicked = savedInstanceState.getBoolean("KEY_BACK_IMAGE_CLICKED", false);
            frontImageClicked = savedInstanceState.getBoolean("KEY_FRONT_IMAGE_CLICKED", false);
            frontHasError = savedInstanceState.getBoolean("KEY_FRONT_HAS_ERROR", true);
            backHasError = savedInstanceState.getBoolean("KEY_BACK_HAS_ERROR", true);
            amountEntered = savedInstanceState.getBoolean("KEY_AMOUNT_ENTERED", false);
            selectedAccountIndex = savedInstanceState.getInt("ITEM_SELECTED");
            frontCleared = savedInstanceState.getBoolean("KEY_FRONT_IS_CLEARED", false);
            backCleared = savedInstanceState.getBoolean("KEY_BACK_IS_CLEARED", false);
            Bundle successBundle = savedInstanceState.getBundle("KEY_SUCCESS_VIEW_MODEL");
            if (successBundle != null) {
                successViewModel = new CheckDepositSuccessViewModel(successBundle);
            } else {
                successViewModel = null;
            }
        }

        if (accounts.size() == 0) {
            showNoAccounts();
        } else {
            showLayout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only cancelled capture results are handled here; outside Vertify the cancel data goes to
        // SubscriptionEventListener.processIntent.
        if (requestCode == 10003 && resultCode == Activity.RESULT_CANCELED) { // User shutdown the activity
            if (!isVertifyEnabled()) {
                SubscriptionEventListener.processIntent(data); // User cancelled
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only DepositCheckActivity hosts get the step callback, and onDetach clears it again.
        if (activity instanceof DepositCheckActivity) {
            stepListener = (DepositStepListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment keeps its static error and request state; only a fresh creation
        // clears it.
        if (savedInstanceState == null) {
            resetStaticState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView, which showDialog posts to.
        rootView = inflater.inflate(R.layout.check_deposit_layout, container, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stepListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 4 matches the request made in startCapture. The pending flag is cleared before the
        // result is acted on.
        if (requestCode == 4) {
            PermissionUtils.setPermissionRequestPending(false);
            if (PermissionUtils.allGranted(grantResults)) {
                launchCamera();
            } else {
                PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.camera_permission_explanation_title, R.string.error_camera_permission_denied);
            }
        }
    }

    @Override
    public void onResume() {
        // Replays what was deferred while paused by calling the base methods directly, which skips
        // the pause checks in this class's overrides.
        super.onResume();
        isPaused = false;

        if (pendingAction == 1001) {
            super.onRequestCompleted();
            pendingAction = -1;
        } else if (pendingAction == 1002) {
            super.showError(pendingErrorMessage, pendingErrorCode);
            pendingAction = -1;
        }

        updateImageRows();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Static fields are not saved here, because they outlive recreation on their own.
        outState.putBoolean("KEY_BACK_IMAGE_CLICKED", backImageClicked);
        outState.putBoolean("KEY_FRONT_IMAGE_CLICKED", frontImageClicked);
        outState.putBoolean("KEY_FRONT_HAS_ERROR", frontHasError);
        outState.putBoolean("KEY_BACK_HAS_ERROR", backHasError);
        outState.putBoolean("KEY_AMOUNT_ENTERED", amountEntered);
        outState.putInt("ITEM_SELECTED", selectedAccountIndex);
        outState.putBoolean("KEY_FRONT_IS_CLEARED", frontCleared);
        outState.putBoolean("KEY_BACK_IS_CLEARED", backCleared);
        if (successViewModel != null) {
            outState.putBundle("KEY_SUCCESS_VIEW_MODEL", successViewModel.toBundle());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Open error dialogs are closed before any dialog is built. Dialog 1000 lists the soft
        // errors behind a single look-at button, 108 gets its buttons in onPrepareDialog, and 1001
        // asks whether to keep things as they are or start over.
        closeErrorDialogs();
        Context context = requireContext();
        int iconData;
        AlertDialog.Builder loBuilder;
        View loLayout;

        switch (id) {
            case 1000:
                iconData = PlatformUtils.getDialogIconResId();
                loBuilder = new AlertDialog.Builder(context);
                loLayout = LayoutInflater.from(context).inflate(R.layout.rdc_almost_there_dailog_layout, null);
                ((TextView) loLayout.findViewById(R.id.Txt_can_see)).setText(Utils.getStringResource(R.string.RDC_can_you_read));
                ((TextView) loLayout.findViewById(R.id.Txt_components)).setText(softErrorList);
                loBuilder.setView(loLayout)
                        .setTitle(Utils.getStringResource(R.string.RDC_Almost_there))
                        .setIcon(iconData)
                        .setCancelable(false)
                        .setPositiveButton(R.string.Look_at, CheckDepositFragment.this::onLookAtClicked);
                return loBuilder.create();
            case 108:
                loBuilder = new AlertDialog.Builder(context);
                loLayout = LayoutInflater.from(context).inflate(R.layout.rdc_dialog, null);
                loBuilder.setView(loLayout)
                        .setCancelable(false);
                loBuilder.setTitle(Utils.getStringResource(R.string.mfa_alert_title_oops));
                return loBuilder.create();
            case 1001:
                loBuilder = new AlertDialog.Builder(context);
                loBuilder.setMessage(dialogMessage)
                        .setTitle(Utils.getStringResource(R.string.AlertTitle_Need_to))
                        .setPositiveButton(R.string.AlertButton_NotChange, CheckDepositFragment.this::onNotChangeClicked)
                        .setNegativeButton(R.string.AlertButton_StartOver, CheckDepositFragment.this::onStartOverClicked);
                return loBuilder.create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (accounts != null && !accounts.isEmpty()) {
                cancelDeposit();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back cancels the deposit only when accounts exist, that is, when the form was shown.
        if (accounts != null && !accounts.isEmpty()) {
            cancelDeposit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reads the outcome for one side, defaulting to the front. accounts is reloaded first, and
        // the back side is reset if its image is gone.
        super.onNewIntent(intent);

        int side = intent.getIntExtra("KEY_CHECK_SIDE", 1001);
        accounts = loadAccounts();
        clearBackImageState();

        if (getCheckBitmap(side) != null) { // Got an image path call back
            // A missing KEY_IMAGE_PROCESSED counts as processed.
            boolean imageProcessed = intent.getBooleanExtra("KEY_IMAGE_PROCESSED", true);

            if (side == 1001) {
                frontCleared = false;
                frontHasError = intent.getBooleanExtra("KEY_CHECK_ERROR", false);

                if (imageProcessed) {
                    setFrontImageProcessed(true);
                    frontServerError = null;
                }

                // A good front image clears any detected amount and, in Vertify mode, sends the
                // front check with the current amount at once. Otherwise the Vertify errors from
                // the intent are kept for the review screen.
                if (!frontHasError && (imageProcessed || !frontServerErrorSet)) {
                    detectedAmount = null;

                    if (isVertifyEnabled()) {// invoke the check image/Evaluate call
                        sendCheckImageRequest(getAmountText());
                    }
                    requestFailed = false;
                    frontVertifyErrors = null;
                } else {// set the error event.
                    frontVertifyErrors = (VertifyHardErrors) intent.getSerializableExtra("KEY_VERTIFY_ERRORS");
                }
                frontImageClicked = true;
                showFrontImage();
                if (backImageClicked) {
                    showBackImage();
                }

                // A tablet holding only the front image gets its back row tinted and clickable.
                if (PlatformUtils.isTablet() && frontImageClicked && !backImageClicked) {
                    int themeColor = ThemeColors.getPrimaryColor();
                    backImage.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                    backRow.setOnClickListener(backRowClickListener);
                }

            } else {
                backCleared = false;

                // A processed back image marks both sides processed and clears the back server
                // error.
                if (imageProcessed) {
                    setBackImageProcessed(true);
                    setFrontImageProcessed(true);
                    backServerError = null;
                }

                backHasError = intent.getBooleanExtra("KEY_CHECK_ERROR", false);

                if (backHasError) {
                    backVertifyErrors = (VertifyHardErrors) intent.getSerializableExtra("KEY_VERTIFY_ERRORS");
                } else {
                    backVertifyErrors = null;
                }

                backImageClicked = true;
                showBackImage();
            }
        } else { // no image came back for this side: reset it
            // With no image for the side, its row goes back to the empty placeholder and its flags
            // are cleared; OK stays disabled until a side returns an image and canSubmit passes
            // again.
            if (side == 1001) {
                frontCleared = true;
                frontRow.setVisibility(View.VISIBLE);
                frontImageHolder.setVisibility(View.VISIBLE);
                frontImageHolder.setBackground(null);
                frontImageHolder.setBackgroundColor(Color.TRANSPARENT);
                frontImage.setVisibility(View.VISIBLE);
                frontRowError.setVisibility(View.GONE);
                frontImageClicked = false;
                frontHasError = false;
            } else {
                backCleared = true;
                backRow.setVisibility(View.VISIBLE);
                backImageHolder.setVisibility(View.VISIBLE);
                backImageHolder.setBackground(null);
                backImageHolder.setBackgroundColor(Color.TRANSPARENT);
                backImage.setVisibility(View.VISIBLE);
                backRowError.setVisibility(View.GONE);
                backImageClicked = false;
                backHasError = false;
            }
            okButton.setEnabled(false);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // The button labels show the detected and entered amounts formatted as currency, and each
        // button is wired to its handler.
        if (id == 108) { // amount mismatch dialog
            TextView txtWaring = dialog.findViewById(R.id.Txt_warning);
            txtWaring.setText(Utils.getStringResource(R.string.rdc_amount_mismatch));

            Button btnPicture = dialog.findViewById(R.id.btn_fromPicture);
            btnPicture.setText(Utils.getFormattedString(R.string.btn_fromPicture, Utils.formatCurrency(detectedAmount)));
            btnPicture.setOnClickListener(this::onFromPictureClicked);

            Button btnEntered = dialog.findViewById(R.id.btn_fromEntered);
            btnEntered.setText(Utils.getFormattedString(R.string.btn_fromEntered, Utils.formatCurrency(getAmountText())));
            btnEntered.setOnClickListener(this::onFromEnteredClicked);

            Button btnAmount = dialog.findViewById(R.id.btn_enterAmount);
            btnAmount.setOnClickListener(this::onEnterAmountClicked);
        }

        super.onPrepareDialog(id, dialog);
    }

    /**
     * Bound to the looper of the thread that creates it in bindViews; any message clears both
     * image backgrounds.
     */
    public final class ImageClearHandler extends Handler {
        public ImageClearHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            frontImageHolder.setBackground(null);
            backImageHolder.setBackground(null);
        }
    }

    /**
     * Implemented by DepositCheckActivity hosts and called after the account-list reply has been
     * shown.
     */
    public interface DepositStepListener {
        void onDepositStepDone();
    }
}
