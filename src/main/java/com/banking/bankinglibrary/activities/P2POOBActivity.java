/*
 * Runs the second check for one payment on behalf of P2PActivity: the payment and transaction ids
 * come from the launch intent or from saved state and are set on OOBInitiateFragment at each
 * resume, together with the session's default product guid. While resumed it listens on the shared
 * event bus, and each event ends the screen a different way. A polling event hands off to
 * P2POOBPollingActivity and forwards the pending result to it; no-destination and request errors
 * return RESULT_OK with an error type; the on-hold dialog's confirmation returns RESULT_CANCELED.
 * Back and home do not leave directly but show that dialog.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.OOBInitiateFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.OOBDialogConfirmationEvent;
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBStartPollingEvent;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import events.CannotAccessNumbersEvent;
import app.session.AppSession;
import analytics.AnalyticsTracker;

public class P2POOBActivity extends IFSActivityController {

    /**
     * Null when the launch intent carries no such extras.
     */
    public String paymentId;
    public String trnxId;

    /**
     * Returns "" when there is no session or no extra parameter map, and null when the map lacks
     * the key.
     */
    public final String getStateHandle() {
        AppSession session = AppSession.getInstance();
        if (session != null) {
            HashMap<String,String> data = session.getExtraParams();
            if (data != null) {
                return data.get(Utils.getStringResource(R.string.intuit_ifs_statehandle));
            }
        }
        return "";
    }

    /**
     * The OK button carries OOBDialogConfirmationEvent(2), the type onDialogConfirmation handles
     * as cancel; the negative button carries no event.
     */
    public final void showOnHoldDialog() {
        MultiButtonDialogFragment mbdf = MultiButtonDialogFragment.newInstanceWithEvents(Utils.getStringResource(R.string.p2p_on_hold_title),
                Utils.getStringResource(R.string.p2p_on_hold_msg),
                Utils.getStringResource(R.string.AlertButton_OK), new OOBDialogConfirmationEvent(2),
                Utils.getStringResource(R.string.dialog_fragment_negative_button), null);
        mbdf.show(getSupportFragmentManager(), getClass().getName());
    }

    @Override
    public boolean onActionItemSelected(int itemId) {
        // The home button goes through the on-hold dialog instead of closing the screen.
        if (android.R.id.home == itemId) {
            showOnHoldDialog();
            return true;
        }
        return super.onActionItemSelected(itemId);
    }

    @Subscribe
    public void OnOOBStartPolling(OOBStartPollingEvent oobStartPollingEvent) {
        Intent intent = new Intent(P2POOBActivity.this, P2POOBPollingActivity.class);
        // With this flag the polling activity takes over the result owed to P2PActivity, which
        // lets this activity finish straight after starting it.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        ContactInfo info = oobStartPollingEvent.getContactInfo();
        intent.putExtra("oob_phone_number_key", info.getContactInfo());
        intent.putExtra("oob_protocol_key", info.getProtocol());
        intent.putExtra("oob_contact_id_key",info.getIDType());
        intent.putExtra("oob_country_code_key", info.getCountryCode());

        intent.putExtra("oob_payment_id_key", paymentId);
        intent.putExtra("trnxid_key", trnxId);

        String stateHandle = getStateHandle();
        intent.putExtra("state_handle_key", stateHandle);

        startActivity(intent);

        finish();
    }

    @Override
    public void logout() {
        super.logout();
    }

    @Subscribe
    public void cannotAccessNumbers(CannotAccessNumbersEvent cannotAccessNumbersEvent) {
        showOnHoldDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final int layoutid = R.layout.p2p_oob_activity;

        actionBar.setNavigationEnabled(true);
        actionBar.setTitleText(Utils.getStringResource(R.string.p2p_oob_init));
        actionBar.setBackItemHidden(0);

        final int[] fragmentList = new int[] {R.id.fragment_P2POOBHeader, R.id.fragment_P2POOBFragment};
        setupLayout(layoutid, fragmentList);

        // A fresh start reads the intent keys; a recreation reads the keys written in
        // onSaveInstanceState.
        if (bundle == null) {
            Intent intent = getIntent();

            if (intent != null) {
                paymentId = intent.getStringExtra("p2p_paymentid_entry_key");
                trnxId = intent.getStringExtra("p2p_trnxid_entry_key");
            }
        }
        else {
            paymentId = bundle.getString("p2p_oob_payment_id_key");
            trnxId = bundle.getString("p2p_oob_trnx_id_key");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        outstate.putString("p2p_oob_payment_id_key", paymentId);
        outstate.putString("p2p_oob_trnx_id_key", trnxId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and shows the on-hold dialog, so the screen is never left
        // without a result choice.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            showOnHoldDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so events posted while paused are not delivered here.
        Utils.getSharedEventBus().unregister(this);

        super.onPause();
        AnalyticsTracker.endSession();
    }

    @Override
    public void onResume() {
        // New info objects are built on each resume, so the fragment always gets the current ids
        // before super.onResume runs.
        OOBInitiateFragment frag = (OOBInitiateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_P2POOBFragment);
        if (frag != null) {
            OOBDestinationsInfoObj destinationData = new OOBDestinationsInfoObj();
            destinationData.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
            frag.setDestinationsInfo(destinationData);

            InitOOBHighRiskInfoObj object = new InitOOBHighRiskInfoObj();
            object.setPaymentId(paymentId);
            object.setTrnxId(trnxId);
            object.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
            frag.setHighRiskInfo(object);
        }

        Utils.getSharedEventBus().register(this);

        super.onResume();

        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_INITIATE_OOB_ACTIVITY);
    }

    @Subscribe
    public void onOOBNoDestinations(OOBNoDestinationsEvent oobNoDestinationsEvent) {
        Intent intent = new Intent();
        // The success flag comes from the event; P2PActivity reads the error type when it is
        // false, and OOB_NO_DESTINATIONS leads it to stop the manager and call handleOobError.
        intent.putExtra("oob_success_key", oobNoDestinationsEvent.isSuccess());
        intent.putExtra("oob_payment_id_key", paymentId);
        intent.putExtra("trnxid_key", trnxId);
        String stateHandle = getStateHandle();
        intent.putExtra("state_handle_key", stateHandle);
        intent.putExtra("oob_error_type_key", P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS);
        // RESULT_OK is used even for errors so that P2PActivity reads the extras; RESULT_CANCELED
        // would send it straight to the account detail screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe
    public void onOOBRequestError(OOBRequestErrorEvent oobRequestErrorEvent) {
        Intent intent = new Intent();
        intent.putExtra("oob_success_key", oobRequestErrorEvent.isSuccess());
        intent.putExtra("oob_payment_id_key", paymentId);
        intent.putExtra("trnxid_key", trnxId);

        String stateHandle = getStateHandle();
        intent.putExtra("state_handle_key", stateHandle);
        // P2PActivity treats this type like OOB_NO_DESTINATIONS: it stops the manager and passes
        // the error to handleOobError.
        intent.putExtra("oob_error_type_key", P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Subscribe
    public void onDialogConfirmation(OOBDialogConfirmationEvent event) {
        // Type 2 cancels and type 1 logs out; any other type is ignored.
        switch (event.getType()) {
            // cancel
            case 2: {
                // No data is attached, and P2PActivity answers RESULT_CANCELED by returning to the
                // account detail screen.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }

            // log the user out
            case 1: {
                logout();
                break;
            }

            default:
                break;
        }

    }
}
