/*
 * Hosts the add-recipient fragment for transfers and turns its outcome into an activity result for
 * the caller. A success event from the shared event bus returns result code 3 with the new
 * recipient id under ADD_INTRA_FI_RECIPIENT_ID_KEY. A failed event or the back key returns code 2
 * with an empty intent. The activity listens to the bus only between onResume and onPause, so
 * results posted while it is paused are not handled here.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import events.AddRecipientResultEvent;

import analytics.AnalyticsTracker;

public class AddIntraFIRecipientActivity extends IFSActivityController {

    @Override
    public boolean onActionItemSelected(int itemId) {
        if (android.R.id.home == itemId) {
            // Closes the soft keyboard before the base class handles the up button.
            hideKeyboard();
        }
        return super.onActionItemSelected(itemId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.add_recipient_screen_title);

        setupLayout(R.layout.add_intra_fi_recipient_activity, new int[]{R.id.fragment_add_recipient});

        AnalyticsTracker.trackState(IfsAppState.TRANSFER_RECIPIENT_ADD);
    }

    @Subscribe
    public void onIntraFIAddSuccessEvent(final AddRecipientResultEvent successEvent) {
        if (successEvent.isSuccess()) {
            AnalyticsTracker.trackState(IfsAppState.TRANSFER_RECIPIENT_ADDED);
            String recipientId = successEvent.getRecipientId();
            Intent intent = new Intent();
            intent.putExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY", recipientId);
            setResult(3, intent);
            finish();
        } else {
            setResult(2, new Intent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here by returning true, so the base handler never runs. Fragments are
        // notified first, then the caller gets code 2.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            notifyFragmentsDestroy();
            setResult(2, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        Utils.getSharedEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getSharedEventBus().register(this);
    }

}
