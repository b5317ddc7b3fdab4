package com.banking.bankinglibrary.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.services.P2PService;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;
import callbacks.P2PResultListener;
import listeners.P2PDataListener;

/**
 * Holds the P2P screen's data (the answers of its data requests, by request id) and its status,
 * and tells the listener of every status change and data update. While stopped or paused, or
 * while an out-of-band check is in progress, refreshes are held back.
 *
 * A load runs P2PService twice: the P2P user and FI (1032, 1033) first; for an active user then
 * the accounts, contacts and payments (1034, 1035, 1036). Each answer reaches the listener as a
 * data event, and the end of each batch sets the status the answers call for.
 */
public class P2PDataManager implements NetworkEventListener, P2PResultListener {

    private static final int[] USER_REQUESTS = {BaseRequestCreator.REQUEST_P2P_USER, BaseRequestCreator.REQUEST_P2P_FI};
    private static final int[] DATA_REQUESTS = {BaseRequestCreator.REQUEST_P2P_ACCOUNTS, BaseRequestCreator.REQUEST_P2P_CONTACTS, BaseRequestCreator.REQUEST_P2P_PAYMENTS};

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

    private final Context context;
    /** The request types of the batch running, and those of its requests that failed. */
    private int[] running;
    private final List<Integer> failed = new ArrayList<>();
    /** The screen's request batches waiting for the running batch to end, with their bundles. */
    private final List<int[]> queuedIds = new ArrayList<>();
    private final List<Bundle[]> queuedArgs = new ArrayList<>();

    public P2PDataManager(Context context, P2PDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts P2PService on a batch of request types, each with its bundle (null: none). */
    public void request(int[] requestTypes, Bundle[] args) {
        running = requestTypes;
        failed.clear();
        AppSession.getInstance().registerListener(P2PService.serviceKey, this);
        Intent intent = new Intent(context, P2PService.class);
        intent.putExtra("p2p_service_requesttypes", requestTypes);
        for (int i = 0; i < requestTypes.length; i++) {
            intent.putExtra(Integer.toString(i), args != null && args[i] != null ? args[i] : new Bundle());
        }
        context.startService(intent);
    }

    /** One answer of the batch: 2001 success, 2002 failure (P2PService's codes); arg2 its type. */
    @Override
    public void onNetworkEvent(Message msg) {
        if (msg.arg1 != 2001) {
            failed.add(msg.arg2);
        }
        data.put(msg.arg2, msg.getData());
        if (listener != null && !stopped) {
            listener.onDataEvent(msg.arg2, msg.getData(), msg.arg1);
        }
    }

    @Override
    public void onRequestsCompleted(long requestId) {
        int[] batch = running;
        running = null;
        if (stopped || batch == null) {
            return;
        }
        AppSession session = AppSession.getInstance();
        if (batch == USER_REQUESTS) {
            P2PUserDataContainer user = session.getDataContainer(P2PUserDataContainer.class.getName());
            if (failed.contains(BaseRequestCreator.REQUEST_P2P_USER) || user == null) {
                setStatus(P2PDataStatus.INVALID_P2P_USER);
            } else if (failed.contains(BaseRequestCreator.REQUEST_P2P_FI)) {
                setStatus(P2PDataStatus.INVALID_P2P_FI);
            } else if ("UNREGISTERED".equals(user.getStatus())) {
                setStatus(P2PDataStatus.UNREGISTERED_P2P_USER);
            } else if ("TC_INCOMPLETE".equals(user.getStatus())) {
                setStatus(P2PDataStatus.REGISTERED_P2P_USER_TC_INCOMPLETE);
            } else if ("SUSPENDED".equals(user.getStatus())) {
                setStatus(P2PDataStatus.SUSPENDED_P2P_USER);
            } else {
                setStatus(P2PDataStatus.LOADING_P2P_ACCOUNTS_AND_CONTACTS);
                // Each list is read again from its first page.
                session.removeDataContainer(P2PContactsDataContainer.class.getName());
                session.removeDataContainer(P2PPaymentsDataContainer.class.getName());
                request(DATA_REQUESTS, null);
            }
        } else if (batch == DATA_REQUESTS) {
            P2PAccountsDataContainer accounts = session.getDataContainer(P2PAccountsDataContainer.class.getName());
            if (failed.contains(BaseRequestCreator.REQUEST_P2P_ACCOUNTS)) {
                setStatus(P2PDataStatus.INVALID_P2P_ACCOUNTS);
            } else if (failed.contains(BaseRequestCreator.REQUEST_P2P_CONTACTS)) {
                setStatus(P2PDataStatus.INVALID_P2P_CONTACTS);
            } else if (accounts == null || accounts.getAccounts().isEmpty()) {
                setStatus(P2PDataStatus.NO_P2P_ACCOUNTS);
            } else {
                setStatus(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);
            }
        }
        if (running == null && !queuedIds.isEmpty()) {
            request(queuedIds.remove(0), queuedArgs.remove(0));
        }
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
        if (running == null) {
            request(USER_REQUESTS, null);
        }
    }

    /** Sends the screen's requests (send money, cancel, save a contact), each with its bundle. */
    public void updateData(int[] requestIds, Bundle[] args) {
        if (running != null) {
            queuedIds.add(requestIds);
            queuedArgs.add(args);
            return;
        }
        request(requestIds, args);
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
        AppSession.getInstance().removeListener(P2PService.serviceKey);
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
