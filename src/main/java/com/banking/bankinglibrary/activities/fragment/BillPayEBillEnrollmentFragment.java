/*
 * Runs the e-bill enrollment screen for one payee as a small state machine. LOADING sends an
 * enrollment request carrying only the payee id. The reply either finishes the screen (COMPLETE)
 * or shows a form built by a view factory (IN_PROGRESS), and failures show an error panel or a
 * dialog. showState is the single place that switches panels and sends requests, and replies,
 * errors, form callbacks and the retry icon all route through it. Payee, state, form state and
 * data are saved in onSaveInstanceState and read back in onActivityCreated, which relies on
 * onCreateView having set fragmentView.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.billpay.BillPayEBillEnrollmentData;
import com.banking.bankinglibrary.billpay.EBillEnrollmentListener;
import com.banking.bankinglibrary.billpay.EBillEnrollmentView;
import com.banking.bankinglibrary.billpay.EBillEnrollmentViewFactory;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandlerProvider;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillEnrollmentRequestInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.DataContainerManager;

import errors.ErrorHandlerFactory;

import app.session.AppSession;

/**
 *Handle the flow of Electronic bill enrollment
 */
public class BillPayEBillEnrollmentFragment extends BankingBaseFragment implements EBillEnrollmentListener {

    /**
     * Keys used to save and restore the enrollment state
     */
    public final String knownServiceErrorKey = "EBILL_ENROLLMENT_KNOWN_SERVICE_ERROR";
    public final String loadingErrorMessageKey = "EBILL_ENROLLMENT_LOADING_ERROR_MESSAGE";
    public final String requestStateKey = "EBILL_ENROLLMENT_REQUEST_STATE";
    public final String stateKey = "EBILL_ENROLLMENT_STATE";
    public final String formBundleKey = "EBILL_ENROLLMENT_BUNDLE";
    public final String dataKey = "EBILL_ENROLLMENT_DATA_KEY";
    /**
     * Status marking a finished enrollment; isEnrollmentComplete compares it ignoring case, so
     * "complete" also matches.
     */
    public final String completeValue = "COMPLETE";

    /** The inflated fragment layout (rootView is the form's container inside it). */
    public View fragmentView;
    public View loadingView;
    public View errorView;
    public LinearLayout rootView;
    /**
     * Created once by EBillEnrollmentViewFactory on the first IN_PROGRESS display and reused; each
     * later display asks it for a fresh child view.
     */
    public EBillEnrollmentView enrollmentForm;
    /**
     * Kept across replies by getOrUpdateEnrollmentData and parceled on save, so a restored
     * IN_PROGRESS form can be rebuilt without a new request.
     */
    public BillPayEBillEnrollmentData enrollmentData;

    /**
     * E-bill enrollment state to be preserved, used to display forms or errors.
     */
    public enum EBillEnrollmentState {
        LOADING,
        ERROR,
        IN_PROGRESS,
        COMPLETE;
    }

    public ImageView tryAgainIcon;
    public TextView errorText;
    /**
     * Starts as LOADING, so a fresh screen sends its first request when onActivityCreated calls
     * showState.
     */
    public EBillEnrollmentState state = EBillEnrollmentState.LOADING;
    /**
     * Applied to the form only once, on the first IN_PROGRESS display after a restore, while
     * restoringState is true.
     */
    public Bundle formSavedState = new Bundle();
    /**
     * Guards sendEnrollmentRequest so at most one request is outstanding; onMessageReceived clears
     * it.
     */
    public boolean requestSent = false;
    public boolean restoringState = false;

    public String payeeId = "";
    public String payeeDisplayName = "";

    /**
     * Becomes true only when a LOADING failure maps to a known error string with a non-empty
     * message; the ERROR panel then hides the retry controls.
     */
    public boolean knownServiceError = false;
    public String errorMessage = Utils.getStringResource(R.string.ebill_enrollment_error_text);

    /**
     * Shows an error dialog whose back action closes the screen
     */
    @Override
    public void onSubmitFailed(){
        // The BACK action makes the listener from createErrorActionListener close the screen when
        // the dialog reports it.
        ErrorDialogFragment.newInstance(new ErrorStatus(ErrorStatus.Action.BACK, ErrorHandlerProvider.getInstance().getDefaultError()),
                createErrorActionListener() )
                .show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    /**
     * To remove the Enrollment Form if it's open
     * @param rootView the root view of the form
     */
    public final void removeEnrollmentForm(LinearLayout rootView) {
        // Safe to call before a form exists: a null root or a missing form id leaves the layout
        // unchanged.
        if (rootView != null) {
            final View form = rootView.findViewById(R.id.bill_pay_ebill_enrollment_form_id);
            if (form != null) {
                rootView.removeView(form);
            }
        }
    }

    /**
     * Prepare the request info object.
     * @param enrollmentData the object containing the POST data for enrollment.
     */
    public final BillPayEBillEnrollmentRequestInfoObj buildRequestInfo(EBillEnrollmentData enrollmentData) {
        final BillPayEBillEnrollmentRequestInfoObj enrollmentRequest = new BillPayEBillEnrollmentRequestInfoObj();
        // With null data, as passed by the LOADING state, the request carries only payeeId; a form
        // submit passes its own data instead.
        enrollmentRequest.setEnrollmentData((enrollmentData == null) ? new EBillEnrollmentData(payeeId) : enrollmentData);
        return enrollmentRequest;
    }

    /**
     * Creates the enrollment data, or updates it with the given container if it already exists
     */
    public final BillPayEBillEnrollmentData getOrUpdateEnrollmentData(EBillEnrollmentDataContainer dataContainer) {

        // The display name is used only when the object is first created; later replies only
        // refresh its container.
        if (enrollmentData == null) {
            enrollmentData = new BillPayEBillEnrollmentData(payeeDisplayName,dataContainer);
        } else {
            enrollmentData.update(dataContainer);
        }
        return enrollmentData;
    }

    /**
     * Actions to perform when dialog fragment is displayed on an error.
     * @return error action listener
     */
    public final ErrorDialogFragment.ErrorActionListener createErrorActionListener() {
        return new ErrorDialogFragment.ErrorActionListener() {

            @Override
            public void onErrorAction(ErrorStatus.Action errorAction) {
                // Any other action leaves the screen open.
                if (ErrorStatus.Action.BACK.equals(errorAction)) {
                    closeScreen();
                }
            }
        };
    }

    /**
     * Used to handle the message from the network call
     * @param msg the received message to be handled.
     */
    @Override
    public void onMessageReceived(Message msg) {
        // Cleared before any dispatch, so every reply, success or failure, lets showState or
        // onSubmitted send again.
        requestSent = false;
        restartFlow();

        // Replies whose arg1 is not 2002 go to the base class; only 2002 replies are checked for
        // the enrollment request id in arg2.
        if (msg.arg1 != 2002) {
            super.onMessageReceived(msg);
        } else {
            switch (msg.arg2) {

                case BaseRequestCreator.REQUEST_BILL_PAY_EBILL_ENROLLMENT:
                    enrollmentData = getOrUpdateEnrollmentData(DataContainerManager.getEBillEnrollmentDataContainer());

                    // A COMPLETE status ends the screen; any other status shows the form again
                    // with its inputs reset.
                    if (isEnrollmentComplete(enrollmentData)) {
                        AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_EBILL_ENROLL);
                        state = EBillEnrollmentState.COMPLETE;
                    } else {
                        state = EBillEnrollmentState.IN_PROGRESS;
                        enrollmentData.resetForm();
                    }

                    showState(state);
                    break;

                default:
                    break;
            }
        }
    }


    public final boolean isEnrollmentComplete(BillPayEBillEnrollmentData enrollmentData) {
        // Null data maps to an empty status, so the result is false; for example "Complete" gives
        // true and "PENDING" gives false.
        String status = enrollmentData != null ? enrollmentData.getStatus() : "";
        return completeValue.equalsIgnoreCase(status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is wrapped before inflating; fragmentView is kept because bindViews and the
        // ERROR state look up views in it.
        inflater = inflaterWithFactory(inflater);
        fragmentView = inflater.inflate(R.layout.ebill_enrollment_fragment_layout, container, false);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On restore, the saved state is shown again. A pending request does not survive
        // recreation, so a restored LOADING state sends it again.
        if (savedInstanceState != null) {
            // Missing keys fall back to empty payee fields and the default error text.
            payeeId = savedInstanceState.getString("PAYEE_ID", "");
            payeeDisplayName = savedInstanceState.getString("PAYEE_DISPLAY_NAME", "");
            knownServiceError = savedInstanceState.getBoolean(knownServiceErrorKey, false);
            errorMessage = savedInstanceState.getString(loadingErrorMessageKey,
                    Utils.getStringResource(R.string.ebill_enrollment_error_text));
            requestSent = false;
            state = (EBillEnrollmentState)savedInstanceState.getSerializable(stateKey);
            // May be null when no form existed at save time; showState checks for that before
            // applying it.
            formSavedState = savedInstanceState.getBundle(formBundleKey);
            enrollmentData = (BillPayEBillEnrollmentData) savedInstanceState.getParcelable(dataKey);
            restoringState = true;
        } else {
            // Without extras the payee fields stay empty, so the first request is built with an
            // empty payeeId.
            final Intent intent = getLaunchIntent();

            if (intent.getExtras() != null) {
                payeeId = intent.getExtras().getString("PAYEE_ID", "");
                payeeDisplayName = intent.getExtras().getString("PAYEE_DISPLAY_NAME", "");
            }
        }

        AnalyticsTracker.trackState(IfsAppState.TRACK_EBILL_ENROLLMENT_LAUNCH);
        // Views must be bound before showState, which uses loadingView, rootView and errorView.
        bindViews(fragmentView);
        showState(state);
    }

    /**
     * Submit the enrollment data to the webservice.
     *
     * @param enrollmentData the object containing the POST data for enrollment.
     */
    public final void sendEnrollmentRequest(BillPayEBillEnrollmentRequestInfoObj enrollmentData, boolean interruptible) {
        // A second call while a request is outstanding is dropped, not queued, so repeated taps or
        // state changes send only once.
        if (!requestSent) {
            sendRequest(enrollmentData, interruptible);
            requestSent = true;
        }
    }


    @Override
    public void onSubmitted(EBillEnrollmentData enrollmentData) {
        // Sent with interruptible false, unlike the initial LOADING request, which passes true.
        sendEnrollmentRequest(buildRequestInfo(enrollmentData), false);
    }

    /**
     * Tracks the enrollment and finishes with the completed state
     */
    @Override
    public void onComplete() {
        AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_EBILL_ENROLL);
        state = EBillEnrollmentState.COMPLETE;
        showState(state);
    }

    /**
     * To store the state info when app is in background
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("PAYEE_ID", payeeId);
        savedInstanceState.putString("PAYEE_DISPLAY_NAME", payeeDisplayName);
        savedInstanceState.putBoolean(knownServiceErrorKey, knownServiceError);
        savedInstanceState.putString(loadingErrorMessageKey, errorMessage);
        // Saved, but onActivityCreated does not read it; the restored flag is always false.
        savedInstanceState.putBoolean(requestStateKey, requestSent);
        savedInstanceState.putSerializable(stateKey, state);

        // Form state is saved only once a form exists; otherwise the restore gets no bundle and
        // skips applying it.
        if (enrollmentForm != null) {
            savedInstanceState.putBundle(formBundleKey, enrollmentForm.saveState());
        }
        savedInstanceState.putParcelable(dataKey, enrollmentData);
    }

    /**
     * To get the error message
     * @param status error status
     */
    public final String getErrorMessage(ErrorStatus status) {

        // An empty result makes handleErrorMessage keep the current error text and leave the retry
        // controls visible.
        if (status != null && status.getErrorInfo() != null) {
            return status.getErrorInfo().getMessage();
        }
        return "";
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, whereas the COMPLETE state sets
        // RESULT_OK first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeScreen();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void handleErrorMessage(Message msg) {
        final ErrorDataContainer errorEvent = AppSession.getInstance().getError(msg.arg2);
        final NetworkEventListener.Status status = NetworkEventListener.Status.fromValue(msg.arg1);
        final ErrorHandler errorHandler = ErrorHandlerFactory.get(ErrorHandler.class);
        // The handler turns the raw network status and the session's error entry for arg2 into an
        // action and message.
        final ErrorStatus error = errorHandler.handleError(status, errorEvent);

        if (ErrorStatus.Action.SESSION_TIMEOUT.equals(error.getAction())) {
            // A session timeout bypasses both the error panel and the dialog.
            handleSessionTimeout(2);
        } else {

            // Only a failure before any form is shown replaces the screen with the error panel.
            if (state == EBillEnrollmentState.LOADING) {
                final boolean knownError = Utils.hasErrorStringResource(errorEvent);
                final String message = getErrorMessage(error);

                // Both conditions are needed: for example, a known error with an empty message
                // keeps the default text and leaves retry enabled.
                if (knownError && !TextUtils.isEmpty(message)) {
                    knownServiceError = true;
                    errorMessage = message;
                }
                showState(EBillEnrollmentState.ERROR);
            } else {
                // The form is already shown, so the error goes into a dialog.
                ErrorDialogFragment.newInstance(error, null)
                        .show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
            }
        }
    }

    public View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The panel is hidden before LOADING runs again, because the LOADING case only shows
            // the loading view.
            errorView.setVisibility(View.GONE);
            setStateFromRetry(EBillEnrollmentState.LOADING);
        }
    };

    public final void bindViews(View view) {
        loadingView = view.findViewById(R.id.enrollment_loading_view);
        errorView = view.findViewById(R.id.enrollment_error_view);
        rootView = view.findViewById(R.id.enrollment_root_view);
        errorText = view.findViewById(R.id.bill_pay_error_state_text);
        // Default text that the ERROR state overwrites with errorMessage.
        errorText.setText(Utils.getStringResource(R.string.bill_pay_error_state_message));
        tryAgainIcon = view.findViewById(R.id.bill_pay_try_again_icon);
        tryAgainIcon.setOnClickListener(retryClickListener);
    }

    private void setStateFromRetry(EBillEnrollmentState state){
        showState(state);
    }


    public final void showState(EBillEnrollmentState fragmentState) {
        // The field is updated first, so onSaveInstanceState records the state actually shown.
        state = fragmentState;

        switch (state) {
            case LOADING :
                loadingView.setVisibility(View.VISIBLE);
                // The request goes through sendEnrollmentRequest, so re-entering LOADING while a
                // request is outstanding sends nothing new.
                sendEnrollmentRequest(buildRequestInfo(null),true);
                break;

            case IN_PROGRESS :
                loadingView.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);

                // Fills the data from the shared container when nothing was restored or the
                // restored data lacks its container.
                if (enrollmentData == null || enrollmentData.getDataContainer() == null) {
                    enrollmentData = getOrUpdateEnrollmentData(DataContainerManager.getEBillEnrollmentDataContainer());
                }

                if (enrollmentForm == null) {
                    enrollmentForm = EBillEnrollmentViewFactory.createView(enrollmentData, BillPayEBillEnrollmentFragment.this);

                }
                // Removing the previous form by its id keeps a single form in rootView when
                // IN_PROGRESS is shown more than once.
                removeEnrollmentForm(rootView);
                final View form = enrollmentForm.createView(getActivity(), enrollmentData);
                form.setId(R.id.bill_pay_ebill_enrollment_form_id);

                // The flag is cleared even when no bundle was saved, so saved input is applied at
                // most once.
                if (restoringState) {
                    if (formSavedState != null) {
                        enrollmentForm.onCreate(getActivity(), formSavedState);
                    }
                    restoringState = false;
                }
                rootView.addView(form);
                break;

            case ERROR :
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorText.setText(errorMessage);

                // With a known service error, retry is hidden, since the panel shows the service's
                // own message.
                if (knownServiceError) {
                    fragmentView.findViewById(R.id.bill_pay_try_again_text).setVisibility(View.GONE);
                    fragmentView.findViewById(R.id.bill_pay_try_again_icon).setVisibility(View.GONE);
                }
                break;

            case COMPLETE :
                // The result is set before closing so the launching activity receives RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                closeScreen();
                break;

            default:
                break;
        }
    }
}
