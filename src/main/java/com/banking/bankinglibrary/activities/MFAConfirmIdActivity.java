package com.banking.bankinglibrary.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;
import java.util.Map;

import app.session.AppSession;

/**
 * Second factor at login: lists the phone numbers the bank holds for the user (MFADataContainer)
 * with a "text me" and a "call me" choice each. The choice sends the out-of-band request to that
 * number; once it is out, MFAPollStatusActivity polls until the user has answered. A user with an
 * authenticator app can enter its code instead; "update your phone numbers" opens the numbers to edit.
 */
public class MFAConfirmIdActivity extends MFAConfirmIdActivityBase implements NetworkEventListener {

    public Intent pollIntent;
    public long requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setNavigationEnabled(false);
        actionBar.setTitleText(Utils.getStringResource(R.string.mfa_secure_login));
        MFADataContainer mfaData = (MFADataContainer) AppSession.getInstance()
                .getDataContainer(MFADataContainer.class.getName());
        // A user with an authenticator app may also enter its code here (MFAVerifyCodeFragment).
        if (mfaData != null && mfaData.getTotpTokenId() != null) {
            setupLayout(R.layout.mfa_confirm_id_totp_activity, new int[] {R.id.fragment_mfaVerifyCode});
        } else {
            setupLayout(R.layout.mfa_confirm_id_activity, null);
        }
        showNumbers();
        // The numbers themselves are edited on MFAAddChannelActivity's list.
        findViewById(R.id.btn_update_numbers).setOnClickListener(
                v -> startActivity(new Intent(this, MFAAddChannelActivity.class)));
    }

    public final void showNumbers() {
        MFADataContainer mfaData = (MFADataContainer) AppSession.getInstance()
                .getDataContainer(MFADataContainer.class.getName());
        LinearLayout rows = findViewById(R.id.mfa_confirm_numbers);
        rows.removeAllViews();
        List<String> numbers = mfaData != null ? mfaData.getDisplayNumberList() : null;
        if (numbers == null) {
            return;
        }
        for (String key : numbers) {
            View row = getLayoutInflater().inflate(R.layout.mfa_confirm_id_row, rows, false);
            ContactInfo sms = mfaData.getSmsMap().get(key);
            ContactInfo call = mfaData.getCallMap().get(key);
            ContactInfo shown = sms != null ? sms : call;
            ((TextView) row.findViewById(R.id.txt_phone_num))
                    .setText(shown != null ? Utils.formatPhoneNumber(shown.getContactInfo()) : key);
            bindChoice(row.findViewById(R.id.btn_text_me), sms, true);
            bindChoice(row.findViewById(R.id.btn_call_me), call, false);
            rows.addView(row);
        }
    }

    private void bindChoice(Button button, ContactInfo contact, boolean sms) {
        if (contact == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(v -> sendOobRequest(contact, sms));
    }

    /** Asks the bank to send the request to the chosen number (InitOOBwithDest, 1027). */
    public final void sendOobRequest(ContactInfo contact, boolean sms) {
        pollIntent = new Intent(this, MFAPollStatusActivity.class);
        pollIntent.putExtra("keyIdType", contact.getIDType());
        pollIntent.putExtra("phoneNumber", contact.getContactInfo());
        pollIntent.putExtra("keyProtocalStatus", sms);
        pollIntent.putExtra("START_POLL_SERVICE", true);

        InitOOBwithDestInfoObj infoObj = new InitOOBwithDestInfoObj();
        infoObj.setIdType(contact.getIDType());
        infoObj.setChannelType(sms ? "SMS" : "VOICE");
        infoObj.setContactInfo(contact.getContactInfo());
        requestId = send(this, infoObj);
    }

    @Override
    public void onNetworkEvent(Message msg) {
        onSent(this, requestId, pollIntent, msg);
    }

    /** Sends an out-of-band request (1026, 1027) for the screen, whose onNetworkEvent hears the answer; gives its id. */
    static <T extends Activity & NetworkEventListener> long send(T screen, InitOOBwithDestInfoObj infoObj) {
        AppSession session = AppSession.getInstance();
        session.setRequestType(infoObj.getRequestType());
        session.putInfoObj(infoObj, infoObj.getRequestId());
        session.registerListener(infoObj.getRequestId(), screen);
        Intent intent = new Intent(screen.getApplicationContext(), NetworkService.class);
        intent.putExtra("requestId", infoObj.getRequestId());
        screen.startService(intent);
        return infoObj.getRequestId();
    }

    /** The request went out: the poll screen takes over. Otherwise the error is shown on the screen. */
    static void onSent(Activity screen, long requestId, Intent pollIntent, Message msg) {
        AppSession.getInstance().removeListener(requestId);
        if (msg.arg1 == 2002) {
            screen.startActivity(pollIntent);
            screen.finish();
        } else {
            ErrorDataContainer error = msg.arg1 == 2008 ? AppSession.getInstance().getError(msg.arg2) : null;
            new AlertDialog.Builder(screen)
                    .setTitle(R.string.mfa_alert_title_sorry)
                    .setMessage(error != null && error.getErrorMessage() != null
                            ? error.getErrorMessage() : screen.getString(R.string.AlertMessage_ServiceUnavailable))
                    .setPositiveButton(R.string.AlertButton_OK, null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.app_header_logout).setTitle(getString(R.string.mfa_start_over));
        Utils.hideLogoutMenuItems(menu);
        return true;
    }
}
