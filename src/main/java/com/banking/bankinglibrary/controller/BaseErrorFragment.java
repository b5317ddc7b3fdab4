package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;

import app.session.AppSession;
import layout.LayoutInflaterFactory;

/**
 * Base of the fragments shown in the P2P screen's tabs (P2PFragment). The host passes them the
 * results of the requests they started, the out-of-band verification outcome, back keys and
 * refreshes; every hook returns false (not handled) or does nothing unless overridden.
 */
public abstract class BaseErrorFragment extends BankingBaseFragment {

    /** Button bar shown under the tab content (0: none). */
    public int buttonBarMode;
    /** State of the tab's pending request (0: none pending). */
    public int requestState;

    /** The inflater for this fragment's layouts; with the grid layout, through the app's factory. */
    public LayoutInflater inflaterWithFactory(LayoutInflater template) {
        if (IFSActivityController.isGridEnabled()) {
            LayoutInflater inflater = template.cloneInContext(getActivity());
            inflater.setFactory(new LayoutInflaterFactory());
            return inflater;
        }
        return template;
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** The P2P settings of the bank, as loaded into the session. */
    public P2PFIDataContainer getFiDataContainer() {
        return (P2PFIDataContainer) AppSession.getInstance().getDataContainer(P2PFIDataContainer.class.getName());
    }

    /** The user's P2P payments, as loaded into the session. */
    public P2PPaymentsDataContainer getPaymentsDataContainer() {
        return (P2PPaymentsDataContainer) AppSession.getInstance().getDataContainer(P2PPaymentsDataContainer.class.getName());
    }

    public void setButtonBarMode(int mode) {
        buttonBarMode = mode;
    }

    public void updateRequestState(int state) {
        requestState = state;
    }

    /** The tab switched away from this fragment; replaced tells whether it is discarded. */
    public void onRemovedFromTab(boolean replaced) {
    }

    /** A request of this tab finished; status is the result code (2001 when it succeeded). */
    public void handleRequestResult(int requestId, Bundle data, int status) {
        onDialogResult(requestId, data, status == NetworkEventListener.Status.COMPLETED.getCode());
    }

    public void handleRequestSuccess(int requestId, Bundle data, boolean success) {
        onDialogResult(requestId, data, success);
    }

    /** The outcome of request requestId that this tab started. */
    public void onDialogResult(int requestId, Bundle data, boolean success) {
    }

    /** BACK while this tab is shown; true when handled. */
    public boolean handleBackKey() {
        return handleBackPressed();
    }

    public boolean handleBackPressed() {
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onOobNotification(P2POOBNotificationEnum event, Intent intent) {
        return false;
    }

    public boolean onOobError(P2POOBErrorNotificationEnum error, Intent intent) {
        return false;
    }

    /** The host asks the tab to redraw from the data it has. */
    public void refreshContent() {
    }

    /** The host's data was reloaded; the tab reads it again. */
    public void reloadData() {
        refreshContent();
    }

    /** Selects the host's tab (or page) with this index. */
    public void selectTab(int index) {
        if (getActivity() instanceof AbstractTabFragment.TabListener) {
            ((AbstractTabFragment.TabListener) getActivity()).onTabChanged(index);
        }
    }
}
