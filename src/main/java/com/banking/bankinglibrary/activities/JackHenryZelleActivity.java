/*
 * Hosts the Jack Henry Zelle screen. The fragment in the layout asks the activity, through the
 * ZelleListener callback, to launch the Zelle SDK for an account. The activity launches it with
 * the fiId, screen type, pId and environment taken from the registered JHAConfiguration. Network
 * errors and error containers are mapped by ErrorStatusMapper into an ErrorStatus and shown in an
 * ErrorDialogFragment. Dismissing that dialog or going back from it closes the activity, and first
 * cancels the fragment's payment when the errorStatus field carries the ZTK_TIMEOUT code.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.ZelleFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.userConfiguration.JHAConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.utils.Utils;

import java.util.HashMap;

import app.config.ConfigurationRegistry;
import errormapping.ErrorStatusMapper;
import errors.ErrorHandlerFactory;
import formatting.DateFormatter;
import app.session.AppSession;
import zelle.ZellePaymentSDKError;
import zelle.ZelleSdk;
import zellecallback.SdkCallback;

public class JackHenryZelleActivity extends IFSActivityController implements ZelleFragment.ZelleListener {

    public final ErrorStatusMapper errorStatusMapper = ErrorHandlerFactory.create(ErrorStatusMapper.class);

    public ZelleFragment zelleFragment;
    public ErrorStatus errorStatus;

    /**
     * Only BACK and DISMISS close the screen; any other action leaves it open. The timeout check
     * reads the errorStatus field, not the status the dialog was built with. It compares the
     * stored error code string with the enum constant's name, so it matches the text "ZTK_TIMEOUT"
     * and not the numeric code.
     */
    private void handleErrorAction(ErrorStatus.Action action) {
        if(ErrorStatus.Action.BACK.equals(action) || ErrorStatus.Action.DISMISS.equals(action)) {
            if (errorStatus != null && errorStatus.getDetails() != null && errorStatus.getDetails().getErrorCode() != null && errorStatus.getDetails().getErrorCode().equals(ZellePaymentSDKError.ZTK_TIMEOUT.name())){
                zelleFragment.cancelPayment();
            }
            finish();
        }
    }

    @Override
    public void showErrorDialog(ErrorStatus status) {
        ErrorDialogFragment.newInstance(status, action -> handleErrorAction(action))
            .show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    public final void launchZelle(String accountId) {
        JHAConfiguration configuration = ConfigurationRegistry.get(JHAConfiguration.class);
        if (configuration != null) {
            // Orientation is fixed to "PORTRAIT", and the callback passed to the SDK overrides
            // nothing.
            ZelleSdk.launch(this, configuration.getFiId(), accountId, configuration.getScreenType().getValue(), new SdkCallback() {}, configuration.getPId(), "PORTRAIT", configuration.getEnvironmentId());
        } else {
            // With no JHAConfiguration registered the SDK cannot be launched, so the mapper's
            // default error is shown instead.
            ErrorStatus errorStatus = errorStatusMapper.defaultError();
            showErrorDialog(errorStatus);
        }

    }

    @Override
    public void onNetworkError(NetworkEventListener.Status status, int transactionType) {
        // Errors are looked up in the session by transaction type; when none is stored, no dialog
        // appears.
        ErrorDataContainer errorDataContainer = AppSession.getInstance().getError(transactionType);
        if (errorDataContainer != null) {
            // A USER_ERROR with a blank message is given the generic Zelle unexpected-error text
            // before mapping, so that case still has a message.
            if ("USER_ERROR".equals(errorDataContainer.getErrorType()) && Utils.isBlank(errorDataContainer.getErrorMessage())) {
                errorDataContainer.setErrorMessage(Utils.getStringResource(R.string.AlertMessage_ZelleUnexpectedError));
            }
            ErrorStatus errorStatus = errorStatusMapper.mapError(errorDataContainer);
            // Network errors always get the Sorry title, while onErrorContainer keeps the mapper's
            // title. getDetails() is dereferenced without a null check here.
            errorStatus.getDetails().setTitleId(R.string.AlertTitle_Sorry);
            showErrorDialog(errorStatus);
        }
    }

    @Override
    public void onErrorContainer(ErrorDataContainer container) {
        ErrorStatus errorStatus = errorStatusMapper.mapError(container);
        showErrorDialog(errorStatus);
    }

    @Override
    public void onZelleLaunch(String accountId) {
        launchZelle(accountId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout(R.layout.activity_jack_henry_zelle, new int[]{R.id.jha_zelle_fragment});

        // Hide the header when the screen is opened from the bottom navigation menu
        inBackground = this.getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHeaderVisible(!inBackground);

        // The title comes from the navigation item found under the key JackHenryZelle when its
        // label is not blank; otherwise the existing title stays.
        Item item = NavigationManager.INSTANCE.findNavigationItem("JackHenryZelle");
        if(item != null && DateFormatter.isNotBlank(item.fetchLabel())){
            actionBar.setTitleText(item.fetchLabel());
        }

        // The fragment is declared in the layout, so it can only be found after setupLayout.
        // handleErrorAction uses this reference to cancel a payment.
        zelleFragment = (ZelleFragment) getSupportFragmentManager().findFragmentById(R.id.jha_zelle_fragment);

        Utils.markFeatureKnown("jack_henry_zelle_feature");
    }

    @Override
    public void onResume() {
        // A pending errorStatus is shown once on resume and then cleared, so the next resume does
        // not show it again.
        if(errorStatus != null) {
            showErrorDialog(errorStatus);
            errorStatus = null;
        }
        super.onResume();
    }

    /**
     * Zelle SDK error kinds, each with a numeric code. handleErrorAction compares against the
     * constant names, not these numbers.
     */
    public enum ZellePaymentSDKError {
        ZTK_TIMEOUT(1000),
        SDK_EXCEPTION(1002),
        SDK_ERROR(1003),
        SDK_ACCESS_DENIED(1004),
        ZTK_SSO_ERROR(1010),
        ZTK_ACCESS_DENIED(1011),
        SDK_ENVIRONMENT_ERROR(1005),
        ZTK_FIID_ENV_ERROR(1012),
        ZTK_INVALID_ACCOUNTS(1013);

        private final int errorCode;
        public static final HashMap<Integer,ZellePaymentSDKError> errorsByCode = new HashMap<>();

        ZellePaymentSDKError(final int errorCode){
            this.errorCode = errorCode;
        }

        public int getErrorCode(){ return errorCode;}
    }
}
