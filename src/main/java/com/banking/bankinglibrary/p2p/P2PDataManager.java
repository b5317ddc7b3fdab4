package com.banking.bankinglibrary.p2p;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import listeners.P2PDataListener;

/**
 * Holds the P2P screen's data (the answers of its data requests, by request id) and its status,
 * and tells the listener of every status change and data update. While stopped or paused, or
 * while an out-of-band check is in progress, refreshes are held back.
 */
public class P2PDataManager {

    /** Where the P2P data stands: loading steps, the user's and FI's standing, the data's state. */
    public enum P2PDataStatus {
        NONE,
        LOADING_P2P_USER,
        LOADING_P2P_FI,
        VALID_P2P_USER,
        ACTIVE_P2P_USER_AND_FI,
        LOADING_P2P_DATA_REFRESH,
        LOADING_P2P_ACCOUNTS_AND_CONTACTS,
        ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS,
        ON_HOLD_MOBILE_P2P_USER_IN_OOB,
        ON_HOLD_P2P_USER,
        ON_HOLD_MOBILE_P2P_USER,
        ON_HOLD_CUSTOMER_SERVICE_P2P_USER,
        SUSPENDED_P2P_USER,
        ON_HOLD_WEB_P2P_USER,
        LOW_BALANCE_P2P_ACCOUNTS,
        VALID_P2P_ACCOUNTS_AND_CONTACTS,
        INVALID_P2P_USER,
        INVALID_P2P_FI,
        INVALID_P2P_CONTACTS,
        INVALID_P2P_ACCOUNTS,
        NO_P2P_ACCOUNTS,
        UNREGISTERED_P2P_USER,
        REGISTERED_P2P_USER_TC_INCOMPLETE
    }

    private static final String KEY_STATUS = "p2p_data_status";
    private static final String KEY_REMOVED = "p2p_removed_items";

    private P2PDataListener listener;
    private P2PDataStatus status = P2PDataStatus.NONE;
    private final SparseArray<Bundle> data = new SparseArray<>();
    private final List<Integer> removedItems = new ArrayList<>();
    private boolean stopped;
    private boolean paused;
    private boolean oobInProgress;

    public P2PDataManager(Context context, P2PDataListener listener) {
        this.listener = listener;
    }

    private void setStatus(P2PDataStatus newStatus) {
        status = newStatus;
        if (listener != null) {
            listener.onDataStatusChanged(newStatus);
        }
    }

    /** Shows the loading state: the first load loads the user, later ones refresh the data. */
    public void setLoading(boolean loading) {
        if (loading) {
            setStatus(status == P2PDataStatus.NONE ? P2PDataStatus.LOADING_P2P_USER
                    : P2PDataStatus.LOADING_P2P_DATA_REFRESH);
        }
    }

    /** Starts a new load unless stopped or an out-of-band check is in progress. */
    public void refresh() {
        paused = false;
        if (stopped || oobInProgress) {
            return;
        }
        setLoading(true);
    }

    /** Stores each request's answer and tells the listener, in order. */
    public void updateData(int[] requestIds, Bundle[] args) {
        for (int i = 0; i < requestIds.length; i++) {
            Bundle bundle = args != null && i < args.length ? args[i] : null;
            data.put(requestIds[i], bundle);
            if (listener != null && !stopped) {
                listener.onDataEvent(requestIds[i], bundle, 0);
            }
        }
    }

    /** Remembers the payments removed from the list, so a restored screen leaves them out too. */
    public void removeItems(int[] paymentIndexes) {
        for (int index : paymentIndexes) {
            removedItems.add(index);
        }
    }

    public void setOobInProgress(boolean inProgress) {
        oobInProgress = inProgress;
        if (inProgress) {
            setStatus(P2PDataStatus.ON_HOLD_MOBILE_P2P_USER_IN_OOB);
        }
    }

    public void stop() {
        stopped = true;
    }

    public void pause() {
        paused = true;
    }

    /** Drops the data and the listener; the manager tells nobody after this. */
    public void release() {
        stopped = true;
        data.clear();
        removedItems.clear();
        listener = null;
    }

    public void destroy() {
        release();
    }

    public void saveState(Bundle outState) {
        outState.putString(KEY_STATUS, status.name());
        int[] removed = new int[removedItems.size()];
        for (int i = 0; i < removed.length; i++) {
            removed[i] = removedItems.get(i);
        }
        outState.putIntArray(KEY_REMOVED, removed);
    }

    public void restoreState(Bundle savedState) {
        String saved = savedState.getString(KEY_STATUS);
        if (saved != null) {
            status = P2PDataStatus.valueOf(saved);
        }
        int[] removed = savedState.getIntArray(KEY_REMOVED);
        if (removed != null) {
            removedItems.clear();
            for (int index : removed) {
                removedItems.add(index);
            }
        }
    }

}
