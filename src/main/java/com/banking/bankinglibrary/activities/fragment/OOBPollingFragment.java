/*
 * Drives an out-of-band verification screen. It starts OOBPollingService with the polling info and
 * registers with AppSession under pollingTag, so status tokens reach onOOBStatus. Each token
 * becomes an analytics state and an event on the shared event bus. An event produced while the
 * fragment is not resumed is parked in the static unsentEvent, saved across rotation, and posted
 * on the next onResume. A resend stops the service, sends the initiate request again and starts a
 * one-shot timer. onNotificationPending restarts polling only when the session's request type
 * equals requestId, and the SMS or voice protocol picks every text and drawable.
 */
package com.banking.bankinglibrary.activities.fragment;

import oobevents.ResendOOBEvent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.events.OOBCompleteEvent;
import com.banking.bankinglibrary.events.OOBInvalidResponseEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBRestartPollingEvent;
import com.banking.bankinglibrary.events.OOBTimeoutResponseEvent;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.services.OOBPollingService;
import com.banking.bankinglibrary.utils.Utils;

import mfa.MfaStatusFragment;

import app.session.AppSession;

import analytics.AnalyticsTracker;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OOB Polling Fragment
 */
public class OOBPollingFragment extends BankingBaseFragment implements MfaStatusFragment {
    /**
     * Fixed once when the class loads, so every instance registers with AppSession, and clears
     * that registration, under the same key.
     */
    public static final long pollingTag = System.currentTimeMillis();
    /**
     * Static, so one queued event is shared by all instances and outlives a fragment destroyed by
     * rotation; only one is held, and a later event overwrites an earlier one.
     */
    public static Serializable unsentEvent = null;
    /**
     * Set once an INVALID status has been shown; it stops repeat invalid events and alerts, and
     * ResendOOBEvent carries it.
     */
    public boolean invalidAttempt;
    public boolean isSms;
    public boolean resumed;
    /**
     * True from startPollingTimer until cancelPollingTimer; saved so a recreated fragment
     * schedules the timer again.
     */
    public boolean timerRunning;

    // request Id for handling errors
    public int requestId = -1;
    /**
     * Null when no timer is pending; startPollingTimer uses that null to avoid scheduling twice.
     */
    public Timer pollingTimer;
    /**
     * Handed to OOBPollingService under the "oob_pollling_info_obj_key" extra; startPollingService
     * does nothing while it is null.
     */
    public Parcelable pollingInfo;
    public String countryCode;
    public String contactId;
    public String phoneNumber;
    public OobStringResources stringResources;
    public OobTrackingStates trackingStates;

    /**
     * ACCEPTED posts OOBCompleteEvent(true), DENIED and EXCEEDED post OOBCompleteEvent(false),
     * TIMEDOUT posts a timeout event, and INVALID posts only while invalidAttempt is false.
     * INITIATED only logs, any other token falls back to the base error handling when an errorMsg
     * is given, and a null token does nothing.
     */
    @Override
    public void onOOBStatus(String token, Message errorMsg) {

        if (token != null) {
            if ("ACCEPTED".equals(token)) {
                Utils.logDebug("OOB_STATUS_ACCEPTED", token);
                AnalyticsTracker.trackState(trackingStates.successState);
                postOrQueueEvent(new OOBCompleteEvent(true));
            } else if ("DENIED".equals(token)) {
                Utils.logDebug("OOB_STATUS_DENIED", token);
                AnalyticsTracker.trackState(trackingStates.denyState);
                postOrQueueEvent(new OOBCompleteEvent(false));
            } else if ("EXCEEDED".equals(token)) {
                Utils.logDebug("OOB_STATUS_EXCEEDED", token);
                AnalyticsTracker.trackState(trackingStates.exceededAttemptsState);
                postOrQueueEvent(new OOBCompleteEvent(false));
            } else if ("TIMEDOUT".equals(token)) {
                Utils.logDebug("OOB_STATUS_TIMEDOUT", token);
                AnalyticsTracker.trackState(trackingStates.timeOutState);
                postOrQueueEvent(new OOBTimeoutResponseEvent());
            } else if ("INVALID".equals(token)) {
                Utils.logDebug("OOB_STATUS_INVALID", token);

                // only trigger the invalid event and alert if we haven't displayed it yet
                if (!invalidAttempt) {
                    AnalyticsTracker.trackState(trackingStates.invalidResponseState);
                    postOrQueueEvent(new OOBInvalidResponseEvent());
                    // Sets invalidAttempt, so later INVALID tokens only log until
                    // onActivityCreated resets the flag on a fresh launch.
                    showInvalidAttemptText();
                }

            } else if ("INITIATED".equals(token)) {
                Utils.logDebug("OOB_STATUS_INITIATED", token);
            } else {
                Utils.logDebug("OOB Status Unknown", token);

                // send the error if it exists
                if (errorMsg != null) {
                    // Calls the base class directly, so this class's own handleErrorMessage
                    // override and its arg1 branch are skipped for unknown tokens.
                    super.handleErrorMessage(errorMsg);
                }
            }
        }
    }

    /**
     * Cancels and forgets the timer so a later startPollingTimer can schedule a fresh one; with no
     * timer pending it does nothing. It runs both from onDestroy and from the timer's own
     * background thread.
     */
    public final void cancelPollingTimer() {
        if (pollingTimer != null) {
            pollingTimer.cancel();
            timerRunning = false;
            pollingTimer = null;
        }
    }

    /**
     * Posts or queues the specified event for processing.
     *
     * @param event the event
     */
    public final void postOrQueueEvent(Serializable event) {
        // A null event is ignored, which lets onResume pass unsentEvent whether or not one is
        // queued.
        if (event != null) {
            // onPause has unregistered this fragment from the bus, so while paused the event is
            // held; onResume hands it back here after registering again.
            if (!resumed) {
                unsentEvent = event;
            }
            // send off the event
            else {
                // Emptied before posting, so an event replayed from onResume is not posted a
                // second time on the next resume.
                unsentEvent = null;
                Utils.getSharedEventBus().post(event);
            }
        }
    }

    /**
     * The request type becomes requestId; shouldShowError reports it and onNotificationPending
     * compares it with the session's request type. A null object leaves everything unchanged.
     */
    public final void resendInitiateRequest(InitOOBwithDestInfoObj initOOBwithDestInfoObj) {
        if (initOOBwithDestInfoObj != null) {
            Utils.logDebug("Resend Initiate OOB Request", "For Destination: " + contactId);

            requestId = initOOBwithDestInfoObj.getRequestType();
            // The channel follows the protocol read at launch, and contactId and phoneNumber come
            // from the launch intent or the saved bundle.
            initOOBwithDestInfoObj.setChannelType(isSms ? "SMS" : "VOICE");
            initOOBwithDestInfoObj.setIdType(contactId);
            initOOBwithDestInfoObj.setContactInfo(phoneNumber);
            sendRequest(initOOBwithDestInfoObj, true);
        }
    }

    /**
     * Stops polling, resends the initiate request and restarts the timer.
     */
    public void resendOob(InitOOBwithDestInfoObj initOOBwithDestInfoObj) {
        // Cancel the existing polling service call
        stopPollingService();

        // resend the initiate request
        resendInitiateRequest(initOOBwithDestInfoObj);

        // disable the resend button until this finishes
        ((Button) findView(R.id.btn_sendAgain)).setEnabled(false);

        // set the new text
        if (isSms) {
            setProgressMessage(stringResources.sendingAgainText);
        } else {
            setProgressMessage(stringResources.callingAgainText);
        }
        showDialogById(102);

        // Start up the timer.
        startPollingTimer();
    }

    /**
     * Sets the polling information and starts it
     *
     * @param pollingInfo - the parcelable version of the polling object
     */
    public void setPollingInfo(Parcelable pollingInfo) {
        // Stored before startPollingService runs, because that method returns without doing
        // anything while pollingInfo is null.
        this.pollingInfo = pollingInfo;

        // Start up the polling service
        startPollingService();
    }

    /**
     * Registering null under pollingTag replaces this fragment as AppSession's listener before the
     * base logout runs.
     */
    @Override
    public void onBeforeLogout() {
        // unregister the listeners
        AppSession.getInstance().registerListener(pollingTag, null);

        super.onBeforeLogout();
    }

    /**
     * Sets the resend button text, the header drawable and three texts for the current protocol,
     * and attaches this fragment as the button's click listener. Because it runs after creation
     * and again when polling restarts, it also replaces any invalid-attempt text.
     */
    public final void updateButtonAndText() {
        Button resendButton = findView(R.id.btn_sendAgain);
        resendButton.setOnClickListener(this);

        TextView messageHeader = findView(R.id.txt_messageHeader);
        TextView messageText = findView(R.id.txt_messageText);
        TextView awhileText = findView(R.id.txt_awhileText);
        RelativeLayout contactInfoHeader = findView(R.id.descriptionParent);

        // update the button and text based on the protocol
        if (isSms) {
            contactInfoHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_us));
            resendButton.setText(stringResources.textAgainText);
            awhileText.setText(stringResources.beenAwhileText);
            messageHeader.setText(stringResources.textUsBackText);
            messageText.setText(stringResources.textMessageText);
        } else {
            contactInfoHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_us));
            resendButton.setText(stringResources.callAgainText);
            awhileText.setText(stringResources.beenAwhileCallText);
            messageHeader.setText(stringResources.callMessageText);
            messageText.setText(stringResources.callComingText);
        }
    }

    /**
     * Always sets invalidAttempt and the click listener, but only the SMS protocol gets the
     * invalid-response texts; with voice the screen text stays as it was. The button text is
     * resolved through Utils.getStringResource, while the other texts take the resource id
     * directly.
     */
    public final void showInvalidAttemptText() {
        // update the invalid state and re-register the listener
        invalidAttempt = true;
        Button resendButton = findView(R.id.btn_sendAgain);
        resendButton.setOnClickListener(this);

        TextView messageHeader = findView(R.id.txt_messageHeader);
        TextView messageText = findView(R.id.txt_messageText);
        RelativeLayout contactInfoHeader = findView(R.id.descriptionParent);

        // update the button and text based on the protocol
        if (isSms) {
            contactInfoHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_us));
            resendButton.setText(Utils.getStringResource(stringResources.textAgainHeader));
            messageHeader.setText(stringResources.tryAgainEscalation);
            messageText.setText(stringResources.invalidResponseText);
        }
    }

    /**
     * Does nothing until setPollingInfo has supplied the info. It registers with AppSession before
     * starting the service, so this fragment is the listener under pollingTag once the service
     * runs.
     */
    public final void startPollingService() {
        // make sure the pollingInfo has been set
        if (pollingInfo != null) {
            Utils.logDebug("OOBPollingFragment", "Start Polling Service");

            // register as a listener
            AppSession.getInstance().registerListener(pollingTag, this);

            // start up the polling service
            Intent pollingIntent = new Intent(context, OOBPollingService.class);
            pollingIntent.putExtra("oob_pollling_info_obj_key", pollingInfo);
            startService(pollingIntent);
        }
    }

    /**
     * An arg1 of 2008 becomes an OOBRequestErrorEvent tagged with the session's current request
     * type and is queued like any other event; every other message goes to the base handler.
     */
    @Override
    public void handleErrorMessage(Message errorMsg) {
        Utils.logDebug("OOB Polling Service Error", errorMsg.toString());

        if (errorMsg.arg1 == 2008) {
            postOrQueueEvent(new OOBRequestErrorEvent(AppSession.getInstance().getRequestType()));
        } else {
            super.handleErrorMessage(errorMsg);
        }
    }

    /**
     * Schedules a single run after the oob_dialog_duration integer resource, read as milliseconds
     * by Timer.schedule; that run clears the pending state and cancels the timer. While a timer
     * exists this does nothing, so repeated resends do not stack timers.
     */
    public final void startPollingTimer() {
        if (pollingTimer == null) {
            pollingTimer = new Timer();
            timerRunning = true;

            // schedule the timer task to be canceled after the OOB dialog duration
            pollingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    clearPendingState();
                    // java.util.Timer lets a task cancel its own timer, and nulling pollingTimer
                    // here lets the next resend schedule again.
                    stopTimerFromTask(OOBPollingFragment.this);
                }
            }, Utils.getIntegerResource(R.integer.oob_dialog_duration));
        }
    }

    @Override
    public void setCurrentRequestId(int reqId) {
        this.requestId = reqId;
    }

    /**
     * Stops the service through an explicit Intent, whether or not it is running.
     */
    public final void stopPollingService() {
        // stop the polling service
        Intent pollingIntent = new Intent(context, OOBPollingService.class);
        context.stopService(pollingIntent);
    }

    public static void stopTimerFromTask(OOBPollingFragment oob) {
        oob.cancelPollingTimer();
    }

    /**
     * Turns the resend button back on and reports the failed requestId. requestId then drops to
     * -1, so a late onNotificationPending for the old request no longer matches. It returns false
     * in every case.
     */
    @Override
    public boolean shouldShowError() {
        Utils.logDebug("OOB Polling Handle Error", "RequestID: " + requestId);

        // turn the resend button back on and report the failed request
        ((Button) findView(R.id.btn_sendAgain)).setEnabled(true);
        postOrQueueEvent(new OOBRequestErrorEvent(requestId));
        requestId = -1;
        return false;
    }

    /**
     * requestId stays -1 until a resend or setCurrentRequestId sets it. The texts are reset before
     * OOBRestartPollingEvent is posted, so the header fragment and this one return to the polling
     * state together, and the service starts last.
     */
    @Override
    public void onNotificationPending() {
        // if they match, restart the polling service and send the event
        if (AppSession.getInstance().getRequestType() == requestId) {
            Utils.logDebug("On Post Request", "Restart Polling Service");

            super.onNotificationPending();

            // if they match then update the button and text and start the polling service
            updateButtonAndText();
            postOrQueueEvent(new OOBRestartPollingEvent());
            startPollingService();
        } else {
            Utils.logDebug("On Post Request", "Unexpected server response: " + AppSession.getInstance().getRequestType());
        }
    }

    /**
     * On a fresh launch it reads the destination and protocol from the launch intent and clears
     * all attempt state, including the static queue; after recreation it restores the same fields
     * from the bundle. A missing protocol extra means voice on launch, while a missing saved key
     * means SMS, because of the default of true.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            Intent i = getLaunchIntent();
            contactId = i.getStringExtra("oob_contact_id_key");
            phoneNumber = i.getStringExtra("oob_phone_number_key");
            countryCode = i.getStringExtra("oob_country_code_key");
            isSms = "SMS".equals(i.getStringExtra("oob_protocol_key"));
            requestId = -1;
            invalidAttempt = false;
            timerRunning = false;
            unsentEvent = null;

            // start the polling service because we are not rotating so it needs to be started up
            startPollingService();
        } else {
            // retrieve the saved values from the bundle
            contactId = savedInstanceState.getString("oob_contact_id_key");
            phoneNumber = savedInstanceState.getString("oob_phone_number_key");
            countryCode = savedInstanceState.getString("oob_country_code_key");
            isSms = savedInstanceState.getBoolean("oob_protocol_key", true);
            requestId = savedInstanceState.getInt("oob_current_request_key");
            invalidAttempt = savedInstanceState.getBoolean("oob_invalid_attempt_key");
            timerRunning = savedInstanceState.getBoolean("oob_timer_running_key");

            // only update the unsent events if our local one is not null
            if (unsentEvent == null) {
                // After a process restart the static is null, so the bundle's copy fills the
                // queue; within a live process any event still in the static field is kept.
                unsentEvent = savedInstanceState.getSerializable("oob_unsent_event_key");
            }

            // restart the timer
            if (timerRunning) {
                // A new instance has no timer, so this schedules a full-length run rather than the
                // time that was left.
                startPollingTimer();
            }
        }

        // update the button and text to be correct for rotation
        updateButtonAndText();
    }

    /**
     * The resend button only posts ResendOOBEvent with the protocol and invalid flag; no request
     * is sent from here.
     */
    @Override
    public void onClick(View view) {
        if (R.id.btn_sendAgain == view.getId()) {
            Utils.getSharedEventBus().post(new ResendOOBEvent(isSms, invalidAttempt));
        } else {
            super.onClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = inflaterWithFactory(inflater);
        rootView = inflater.inflate(R.layout.oob_polling_layout, null);

        // instantiate the resources class
        stringResources = new OobStringResources();
        // Both holders are built in onCreateView, before onActivityCreated and the status
        // callbacks read them.
        trackingStates = new OobTrackingStates();

        return rootView;
    }

    @Override
    public void onPause() {
        // Unregister from the event bus
        Utils.getSharedEventBus().unregister(this);
        // Cleared after unregistering, so from here on postOrQueueEvent queues instead of posting.
        resumed = false;

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // stop the timer so it does not fire on this instance after it is gone
        cancelPollingTimer();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Register with the event bus
        Utils.getSharedEventBus().register(this);
        // Set before the replay, so postOrQueueEvent posts the queued event instead of queuing it
        // again.
        resumed = true;

        // if we have an unsent event from rotating then send it
        postOrQueueEvent(unsentEvent);

        super.onResume();
    }

    /**
     * Writes, under the same keys, each field that onActivityCreated restores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("oob_contact_id_key", contactId);
        outState.putString("oob_phone_number_key", phoneNumber);
        outState.putString("oob_country_code_key", countryCode);
        outState.putBoolean("oob_protocol_key", isSms);
        outState.putInt("oob_current_request_key", requestId);
        outState.putBoolean("oob_invalid_attempt_key", invalidAttempt);
        outState.putBoolean("oob_timer_running_key", timerRunning);
        outState.putSerializable("oob_unsent_event_key", unsentEvent);
    }

    /**
     * Analytics states that onOOBStatus reports for each outcome token.
     */
    public class OobTrackingStates {
        public IfsAppState exceededAttemptsState = IfsAppState.TRACK_POPMONEY_OOB_EXCEEDED_ATTEMPTS;
        public IfsAppState invalidResponseState = IfsAppState.TRACK_POPMONEY_OOB_INVALID_RESPONSE;
        public IfsAppState timeOutState = IfsAppState.TRACK_POPMONEY_OOB_TIME_OUT;
        public IfsAppState denyState = IfsAppState.TRACK_POPMONEY_OOB_DENY;
        public IfsAppState successState = IfsAppState.TRACK_POPMONEY_OOB_SUCCESS;
    }

    /**
     * String resource ids for both protocols; textAgainHeader and textAgainText hold the same id.
     */
    public class OobStringResources {
        public int sendingAgainText = R.string.poll_oob_sending_again;
        public int callingAgainText = R.string.poll_oob_calling_again;
        public int textAgainText = R.string.poll_oob_text_again;
        public int beenAwhileText = R.string.poll_oob_been_awhile_text;
        public int textUsBackText = R.string.poll_oob_text_us_back;
        public int textMessageText = R.string.poll_oob_text_message;
        public int textAgainHeader = R.string.poll_oob_text_again;
        public int tryAgainEscalation = R.string.poll_oob_try_again_escalation;
        public int invalidResponseText = R.string.poll_oob_text_message_invalid_response;
        public int callAgainText = R.string.poll_oob_call_again;
        public int beenAwhileCallText = R.string.poll_oob_been_awhile_call;
        public int callComingText = R.string.poll_oob_call_coming;
        public int callMessageText = R.string.poll_oob_call_message;
    }
}
