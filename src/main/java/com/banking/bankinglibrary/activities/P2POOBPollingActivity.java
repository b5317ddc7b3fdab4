/*
 * Runs the waiting screen shown while a person-to-person payment waits for an out-of-band (text or
 * voice) confirmation, and reports the outcome to the caller through setResult. onCreate builds a
 * VerifyOOBHighRiskInfoObj from intent extras on first launch, or restores it from the saved
 * state, and hands it to the OOBPollingFragment. The activity is on the event bus only between
 * onResume and onPause. While it is registered, completion, error, timeout and resend events
 * arrive through the @Subscribe methods. Those methods either finish with a result or open a
 * dialog, and the dialog's buttons post OOBDialogConfirmationEvent or DialogRejectionEvent back to
 * this activity.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.OOBPollingFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.events.OOBCompleteEvent;
import com.banking.bankinglibrary.events.OOBDialogConfirmationEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBTimeoutResponseEvent;
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.bankinglibrary.model.request.beans.VerifyOOBHighRiskInfoObj;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import oobevents.ResendOOBEvent;
import app.session.AppSession;
import analytics.AnalyticsTracker;

public class P2POOBPollingActivity extends IFSActivityController{

    /**
     * Payment id, transaction id, state handle and contact details of the pending challenge. It is
     * read when a result is returned and when a new challenge is requested, and it survives
     * recreation through onSaveInstanceState.
     */
    public VerifyOOBHighRiskInfoObj oobInfo;

    /**
     * Custom action bar title; it is filled only when Utils.isBmaEnabled() is true.
     */
    public String titleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layout = R.layout.p2p_oob_polling_activity;
        super.actionBar.setNavigationEnabled(true );
        super.actionBar.setTitleResId(R.string.p2p_oob_init);
        super.actionBar.setBackItemHidden(0);

        int[] fragments = { R.id.fragment_P2POOBHeader, R.id.fragment_P2POOBFragment };
        // The fragment ids passed here must include R.id.fragment_P2POOBFragment, because the cast
        // and lookup at the end of onCreate and in onDialogConfirmation find the polling fragment
        // by that id.
        super.setupLayout(layout, fragments);

        // A null bundle means a fresh launch, so every field comes from the intent extras and
        // analytics starts. On recreation the whole object is taken from the parcel instead, and
        // no analytics state is tracked again here.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            oobInfo = new VerifyOOBHighRiskInfoObj();
            oobInfo.setStateHandle(intent.getStringExtra("state_handle_key"));
            oobInfo.setPaymentId(intent.getStringExtra("oob_payment_id_key"));
            oobInfo.setTrnxId(intent.getStringExtra("trnxid_key"));
            oobInfo.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
            oobInfo.setContactInfo(intent.getStringExtra("oob_phone_number_key"));
            oobInfo.setChannelType(intent.getStringExtra("oob_protocol_key"));
            oobInfo.setIdType(intent.getStringExtra("oob_contact_id_key"));

            AnalyticsTracker.trackActivityStart(this);

            // The channel type extra picks the analytics state: "VOICE" gives the voice polling
            // state, and any other value, null included, gives the text polling state.
            if("VOICE".equals(oobInfo.getChannelType())) {
                AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_OOB_VOICE_POLLING);
            }
            else {
                AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_OOB_TEXT_POLLING);
            }
        }
        else {
            oobInfo = savedInstanceState.getParcelable("oob_pollling_info_obj_key");
        }

        if (Utils.isBmaEnabled()){
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                titleId = intent.getStringExtra(Utils.getStringResource(R.string.title_id));
            } else {
                titleId = savedInstanceState.getString(Utils.getStringResource(R.string.title_id));
            }
            // Null or empty titles leave the title set earlier from R.string.p2p_oob_init.
            if (titleId != null && !titleId.isEmpty()) {
                super.actionBar.setTitleText(titleId);
            }
        }

        ((OOBPollingFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_P2POOBFragment)).setPollingInfo(oobInfo);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void  onPause() {
        // Unregistering before super.onPause stops the handlers below from finishing the activity
        // or showing dialogs while it is not in the foreground.
        Utils.getEventBus().unregister(this);
        super.onPause();
        AnalyticsTracker.endSession();
    }

    @Override
    public void  onResume() {
        // Registering in onResume rather than onCreate pairs with the unregister in onPause.
        // Events posted while the activity is paused are not received by it.
        Utils.getEventBus().register(this);
        super.onResume();
        AnalyticsTracker.trackActivityStart(this);
    }

    @Override
    public boolean onActionItemSelected(int menuItemId){
        // The Up button goes through the same confirmation dialog as the hardware back key rather
        // than leaving straight away.
        if (android.R.id.home == menuItemId) {
            //this will pop out an alert to confirm users don't want to go back.
            showKeepGoingDialog();
            return true;
        }
        return super.onActionItemSelected(menuItemId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity only closes through one of the
        // result paths below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //this will pop out an alert to confirm users don't want to go back.
            showKeepGoingDialog();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // oobInfo and titleId are written here, and the restore branches in onCreate read them back
        // under the same keys.
        outState.putParcelable("oob_pollling_info_obj_key", oobInfo);
        outState.putString(Utils.getStringResource(R.string.title_id), titleId);
    }

    @Subscribe
    public void onOOBComplete(OOBCompleteEvent event) {
        // Success and service error both return RESULT_OK with the same ids. The caller tells them
        // apart by "oob_error_type_key": OOB_ERROR_NONE here, OOB_SERVICE_ERROR in
        // onOOBRequestError.
        Intent intentData = new Intent();

        intentData.putExtra("oob_success_key", event.getStatus());
        intentData.putExtra("oob_payment_id_key", oobInfo.getPaymentId());
        intentData.putExtra("trnxid_key", oobInfo.getTrnxId());
        intentData.putExtra("state_handle_key", oobInfo.getStateHandle());
        intentData.putExtra("oob_error_type_key", P2POOBErrorNotificationEnum.OOB_ERROR_NONE);
        setResult(RESULT_OK, intentData);
        finish();
    }

    @Subscribe
    public void onOOBRequestError(OOBRequestErrorEvent event) {
        Intent intentData = new Intent();

        intentData.putExtra("oob_success_key", event.getStatus());
        intentData.putExtra("oob_payment_id_key", oobInfo.getPaymentId());
        intentData.putExtra("trnxid_key", oobInfo.getTrnxId());
        intentData.putExtra("state_handle_key", oobInfo.getStateHandle());
        intentData.putExtra("oob_error_type_key", P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR);
        setResult(RESULT_OK, intentData);
        finish();
    }

    @Subscribe
    public void onOOBTimeout(OOBTimeoutResponseEvent event) {

        // Try again posts OOBDialogConfirmationEvent(1), which onDialogConfirmation turns into a
        // new challenge. The negative button posts DialogRejectionEvent, which cancels the flow in
        // onDialogRejection.
        DialogFragment retryDialog = MultiButtonDialogFragment.newInstanceWithEvents(
                Utils.getStringResource(R.string.poll_oob_alert_title_sorry),
                Utils.getStringResource(R.string.poll_oob_didnt_get_respose_in_time),
                Utils.getStringResource(R.string.poll_oob_try_again),
                new OOBDialogConfirmationEvent(1),
                Utils.getStringResource(R.string.dialog_fragment_negative_button),
                new DialogRejectionEvent());

        retryDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    @Subscribe
    public void onOOBSendAgain(ResendOOBEvent event) {
        DialogFragment confirmDialog = null;

        // All three branches differ only in title and message text. Each confirms with action 1
        // and passes a null rejection event for the negative button, so declining does not cancel
        // the activity.
        if(event.isTextOption()){

            if(event.isTextNotEligible()){//not eligible for text
                confirmDialog = MultiButtonDialogFragment.newInstanceWithEvents(
                        Utils.getStringResource(R.string.poll_oob_text_me_again),
                        Utils.getStringResource(R.string.poll_oob_invalid_text_msg),
                        Utils.getStringResource(R.string.AlertButton_OK),
                        new OOBDialogConfirmationEvent(1),
                        Utils.getStringResource(R.string.dialog_fragment_negative_button),
                        null);
            }
            else{//eligible for text
                confirmDialog = MultiButtonDialogFragment.newInstanceWithEvents(
                        Utils.getStringResource(R.string.poll_oob_text_me_again),
                        Utils.getStringResource(R.string.poll_oob_allow_text_msg),
                        Utils.getStringResource(R.string.AlertButton_OK),
                        new OOBDialogConfirmationEvent(1),
                        Utils.getStringResource(R.string.dialog_fragment_negative_button),
                        null);
            }

        }
        else{
            confirmDialog = MultiButtonDialogFragment.newInstanceWithEvents(
                        Utils.getStringResource(R.string.poll_oob_call_again),
                        Utils.getStringResource(R.string.poll_oob_allow_call_msg),
                        Utils.getStringResource(R.string.AlertButton_OK),
                        new OOBDialogConfirmationEvent(1),
                        Utils.getStringResource(R.string.dialog_fragment_negative_button),
                        null);
        }

        confirmDialog.show(getSupportFragmentManager(), getClass().getName());
    }

    @Subscribe
    public void onDialogConfirmation(OOBDialogConfirmationEvent event){
        // 1 requests a new OOB challenge, 3 logs out; other actions need no handling here
        switch (event.getAction()) {
            case 1:
                // The new request reuses the payment and transaction ids of the current challenge
                // but reads the customer id again from AppSession. The polling fragment then
                // performs the resend.
                InitOOBHighRiskInfoObj initOOBHighRiskInfo = new InitOOBHighRiskInfoObj();
                initOOBHighRiskInfo.setPaymentId(oobInfo.getPaymentId());
                initOOBHighRiskInfo.setTrnxId(oobInfo.getTrnxId());
                initOOBHighRiskInfo.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
                OOBPollingFragment pollingFragment = ((OOBPollingFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_P2POOBFragment));
                pollingFragment.resendOob(initOOBHighRiskInfo);
                break;
            case 3:
                logout();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onDialogRejection(DialogRejectionEvent event) {
        // The result carries no extras, so the caller gets only RESULT_CANCELED with no ids.
        setResult(RESULT_CANCELED);
        finish();
    }

    //this will pop out an alert to confirm users don't want to go back.
    public final void showKeepGoingDialog(){
        // The dialog confirms with action 2, which onDialogConfirmation falls through to its
        // default case.
        DialogFragment confirmDialog = ConfirmationDialogFragment.newInstance(
                Utils.getStringResource(R.string.poll_oob_alert_title_keep_going), /***alert title***/
                Utils.getStringResource(R.string.poll_oob_alert_message_keep_going),/***alert message***/
                new OOBDialogConfirmationEvent(2));
        confirmDialog.show(getSupportFragmentManager(), getClass().getName());
    }
}
