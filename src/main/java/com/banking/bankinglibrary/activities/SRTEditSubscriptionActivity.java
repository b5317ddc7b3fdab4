/*
 * Hosts the subscription create/edit fragment and relays a recipient added in another activity
 * back to it. onCreate lays out the fragment and picks the title: the EDIT_SUBSCRIPTION_KEY extra
 * selects the edit title and hides the bottom navigation. onActivityResult catches request code
 * 99, and on result code 3 wraps the returned recipient id and hands it to forwardRecipient, which
 * passes it to the fragment.
 */
package com.banking.bankinglibrary.activities;

import recipients.RecipientIdentifier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.session.AppSession;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SRTEditSubscriptionFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.bankinglibrary.utils.Utils;

public class SRTEditSubscriptionActivity extends IFSActivityController {

    /**
     * Looks the fragment up by its container id; when no fragment is attached, the recipient is
     * dropped and the intra-FI recipients data container is removed from the session instead.
     */
    public final void forwardRecipient(RecipientIdentifier recipient) {
        FragmentManager fm = getSupportFragmentManager();

        SRTEditSubscriptionFragment fragment = (SRTEditSubscriptionFragment) fm
                .findFragmentById(R.id.srt_edit_subscription_fragment);
        if (fragment != null) {
            fragment.onRecipientAdded(recipient);
        } else {
            AppSession.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Utils.logDebug("onActivityResult", "requestCode = " + requestCode + ", resultCode = " + resultCode);

        // A request-99 result with null data falls through to the superclass, as do all other
        // request codes.
        if (99 == requestCode && null != data) {
            Utils.logDebug("onActivityResult", "Add recipient completed with result= " + resultCode);

            if (3 == resultCode) {
                Utils.logDebug("onActivityResult", "Add recipient completed.");
                // getStringExtra returns null when the extra is missing, and that null is wrapped
                // as is.
                String recipientId = data.getStringExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY");

                forwardRecipient(new RecipientIdentifier(recipientId));
            } else {
                Utils.logDebug("onActivityResult", "Add recipient aborted!");
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int[] fragmentIds = new int[]{R.id.srt_edit_subscription_fragment};

        setupLayout(R.layout.srt_edit_subscription_activity_layout, fragmentIds);

        // Defaults to the create title; the edit extra is checked only for presence, so its value
        // does not matter.
        int toolbarTitle = R.string.srt_create_subscription_activity_title;
        if (getIntent().hasExtra("EDIT_SUBSCRIPTION_KEY")) {
            toolbarTitle = R.string.srt_edit_subscription_activity_title;
            bottomNav.setVisibility(View.GONE);
        }
        this.actionBar.setTitle(toolbarTitle);

        actionBar.setHomeEnabled(true);

        // show toolbar
        setActionBarVisibility(View.VISIBLE);
    }
}
