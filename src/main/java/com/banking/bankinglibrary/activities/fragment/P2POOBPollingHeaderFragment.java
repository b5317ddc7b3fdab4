/*
 * Header over the polling screen that tells the user which number the text or call goes to. It is
 * built from the phone number, country code and protocol in the launch intent or saved bundle.
 * While resumed it listens on the shared event bus. An invalid-response event turns the SMS header
 * into a wrong-code warning with an attention icon, and the restart-polling event that
 * OOBPollingFragment posts from onNotificationPending brings the normal text back.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.events.OOBInvalidResponseEvent;
import com.banking.bankinglibrary.events.OOBRestartPollingEvent;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

public class P2POOBPollingHeaderFragment extends AbstractTabFragment {
    public boolean isSms;
    public String countryCode;
    public String phoneNumber;

    /**
     * It hides the attention icon first, so a restart clears an earlier wrong-code alert. For
     * example, countryCode "1" and phoneNumber "5551234567" become "+1 5551234567" before
     * Utils.formatPhoneNumber runs; an empty or null countryCode leaves the number as it is.
     */
    public final void showPollingText() {
        TextView txtHeader = findView(R.id.txt_header_text);
        ImageView imgAttention = findView(R.id.img_attention);

        // make sure the red attention is off
        imgAttention.setVisibility(View.GONE);

        // Update the text based on the phone number and protocol
        String formattedNum = phoneNumber;

        // Only add the country code and spaces if its not empty
        if (!TextUtils.isEmpty(countryCode)) {
            formattedNum = "+" + countryCode + " " + formattedNum;
        }

        // Format the text
        formattedNum = Utils.formatPhoneNumber(formattedNum);

        // now set the text
        if (isSms) {
            txtHeader.setText(Utils.getFormattedString(R.string.p2p_oob_text_you_at, formattedNum));
        } else {
            txtHeader.setText(Utils.getFormattedString(R.string.p2p_oob_calling_you_at, formattedNum));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            Intent i = getLaunchIntent();
            phoneNumber = i.getStringExtra("oob_phone_number_key");
            countryCode = i.getStringExtra("oob_country_code_key");
            // Any protocol other than the exact string "SMS", including a missing one, is treated
            // as voice.
            isSms = "SMS".equals(i.getStringExtra("oob_protocol_key"));
        } else {
            // retrieve the saved values from the bundle
            phoneNumber = savedInstanceState.getString("oob_phone_number_key");
            countryCode = savedInstanceState.getString("oob_country_code_key");
            // A missing saved key restores as SMS, the opposite of the launch default above.
            isSms = savedInstanceState.getBoolean("oob_protocol_key", true);
        }

        showPollingText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.p2p_oob_polling_header_layout, null);

        return rootView;
    }

    /**
     * Only the SMS protocol reacts; with voice the header is left unchanged. showPollingText later
     * undoes this change.
     */
    @Subscribe
    public void onInvalidResponse(OOBInvalidResponseEvent oobInvalidResponseEvent) {
        TextView txtHeader = findView(R.id.txt_header_text);

        // Update the text and show the red attention icon
        if (isSms) {
            txtHeader.setText(Utils.getStringResource(R.string.p2p_oob_alert_title_wrong_code));
            ImageView imgAttention = findView(R.id.img_attention);
            imgAttention.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paired with the registration in onResume, so bus events reach this header only while it is
     * resumed; nothing missed meanwhile is replayed here.
     */
    @Override
    public void onPause() {
        // Unregister from the event bus
        Utils.getSharedEventBus().unregister(this);

        super.onPause();
    }

    /**
     * Rebuilds the normal header from the stored fields, hiding the attention icon again.
     */
    @Subscribe
    public void onRestartPolling(OOBRestartPollingEvent oobRestartPollingEvent) {
        showPollingText();
    }

    @Override
    public void onResume() {
        // Register with the event bus
        Utils.getSharedEventBus().register(this);

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("oob_phone_number_key", phoneNumber);
        outState.putString("oob_country_code_key", countryCode);
        outState.putBoolean("oob_protocol_key", isSms);
    }

    @Override
    public boolean handleBackAction() {
        return false;
    }

    /**
     * Returns null for every id; this header builds no dialogs.
     */
    @Override
    public Dialog createDialogById(int id) {
        return null;
    }
}
