/*
 * Hosts the P2P fragment and its P2PDataManager, and connects the two: manager callbacks and
 * fragment events are passed on to the fragment, and list or request changes go to the manager
 * first and then to the fragment. Payments needing a second check start P2POOBActivity with
 * request code 2, and onActivityResult turns its outcome into a fragment notification or a return
 * to the account detail screen. The view is only set up once the READ_CONTACTS permission is
 * granted, either at once or through request code 6. The fragment's state bundle and the manager's
 * state are saved and restored with the activity.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.P2PFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMoney;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.p2p.P2PDataManager;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import listeners.Cleanable;
import listeners.P2PDataListener;
import accounts.notifications.PermissionUtils;
import result.FragmentResult;
import analytics.AnalyticsTracker;

/**
 * Activity hosting the P2P contacts and payments fragment.
 */

public class P2PActivity extends IFSActivityController implements P2PDataListener {

    public String tag = "P2PACTIVITY";

    /**
     * Created in onCreate with this activity as its listener; methods that call it without a null
     * check depend on onCreate having run.
     */
    public P2PDataManager dataManager;
    /**
     * Read by onRequestPermissionsResult, which runs after onCreate has returned and has no other
     * access to the creation bundle.
     */
    public Bundle savedInstanceState;
    /**
     * Set from the launch intent only on a fresh creation, so it stays false after the activity is
     * recreated.
     */
    public Boolean registeredUser = false;

    // Nav Drawer event handling
    @Override
    public StaticNavigationItem getCurrentNavItem() {
        return StaticNavigationItem.P2P;
    }

    // Fragment event handling
    @Override
    public void onFragmentEvent(int requestId, Bundle args) {
        // The lookup returns null when the fragment manager holds no fragment with that id, so the
        // event is then dropped.
        P2PFragment fragment = getP2PFragment();
        if (fragment != null) {
            fragment.onRequestSuccess(requestId, args);
        }
    }

    @Override
    public void onDataEvent(int requestId, Bundle args, int code) {
        P2PFragment fragment = getP2PFragment();
        if (fragment != null) {
            fragment.onRequestResult(requestId, args, code);
        }
    }

    public void showLoading() {
        if (dataManager != null) {
            dataManager.setLoading(true);
        }
    }

    /**
     * Kept for the fragment across recreation: written under "p2p_fragment_state_bundle" in
     * onSaveInstanceState and read back in onRestoreInstanceState; it may be null.
     */
    public Bundle fragmentStateBundle;

    public Bundle getFragmentStateBundle() {
        return fragmentStateBundle;
    }

    public void setFragmentStateBundle(Bundle fragmentStateBundle) {
        this.fragmentStateBundle = fragmentStateBundle;
    }

    public P2PFragment p2pFragment;

    /**
     * A null lookup is not cached, so later calls look again; once found, the reference is reused
     * for the life of the activity.
     */
    public final P2PFragment getP2PFragment() {
        if (p2pFragment == null) {
            p2pFragment = (P2PFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_p2p);
        }

        return p2pFragment;
    }

    /**
     * Wraps one index as a one-element array, so removeItem(3) runs processItems({3}).
     */
    public void removeItem(int paymentIndex) {
        int[] paymentIndexes = new int[] {paymentIndex};

        processItems(paymentIndexes);
    }

    /**
     * The manager removes the items before the fragment gets the same indexes through
     * onRequestDone, so the fragment sees data already updated.
     */
    public void processItems(int[] paymentIndexes) {
        dataManager.removeItems(paymentIndexes);

        P2PFragment fragment = getP2PFragment();
        if (fragment != null) {
            fragment.onRequestDone(paymentIndexes);
        }
    }

    /**
     * Precondition for this and the other direct getP2PFragment() calls below: the fragment must
     * already be in place.
     */
    public FragmentResult getFragmentResult() {
        return getP2PFragment().getFragmentResult();
    }

    // Data Manager Event Handling
    @Override
    public void onDataStatusChanged(P2PDataManager.P2PDataStatus dataStatus) {
        P2PFragment fragment = getP2PFragment();
        if (fragment != null) {
            fragment.onDataStatusChanged(dataStatus);
        }
    }

    // Fragment message
    public void showFragmentMessage(String message) {
        getP2PFragment().clearTabStack(message);
    }

    // Fragment error
    public void showError(ErrorDataContainer error) {
        getP2PFragment().showServiceError(error);
    }

    // Fragment navigation
    public void navigateToFragment(String tag, Class<?> cls, Bundle args) {
        // Same as navigateToFragmentWithFlag with the flag set to true.
        getP2PFragment().replaceTab(tag, cls, args, true);
    }

    public void navigateToFragmentWithFlag(String tag, Class<?> cls, Bundle args, boolean flag) {
        getP2PFragment().replaceTab(tag, cls, args, flag);
    }

    public void refreshFragmentContent() {
        getP2PFragment().refreshTab();
    }

    public void resetFragment() {
        P2PFragment fragment = getP2PFragment();
        if (fragment != null) {
            fragment.showTabWidget();
        }
    }

    public void updateFragmentView() {
        P2PFragment fragment = getP2PFragment();
        if (fragment != null) {
            fragment.hideTabWidget();
        }
    }

    // Data manager actions
    public void refreshDataManager() {
        dataManager.refresh();
    }

    /**
     * requestIds and args are parallel arrays; the manager applies them before the fragment
     * handles the request state.
     */
    public void updateDataAndFragment(int[] requestIds, Bundle[] args, boolean resetFragment) {
        dataManager.updateData(requestIds, args);

        P2PFragment fragment = getP2PFragment();
        if (fragment != null) {
            fragment.handleRequestState(requestIds, resetFragment);
        }
    }

    /**
     * Wraps one request as one-element arrays, e.g. (7, b, false) becomes ({7}, {b}, false).
     */
    public void updateFragment(int requestId, Bundle args, boolean resetFragment) {
        int[] requestIds = new int[] {requestId};
        Bundle[] requestArgs = new Bundle[] {args};

        updateDataAndFragment(requestIds, requestArgs, resetFragment);
    }

    public void stopDataManager() {
        if (dataManager != null) {
            dataManager.stop();
        }
    }

    /**
     * Stops the manager, opens the account detail screen and finishes; the finish override then
     * also releases the manager.
     */
    public final void returnToAccountDetail() {
        if (dataManager != null) {
            dataManager.stop();
        }

        Intent intent = new Intent(P2PActivity.this, AccountDetailActivity.class);
        startActivity(intent);

        finish();
    }

    public void startPaymentFromContact(P2PContactEntry contact, P2PMoney amount, String paymentId, String trnxId) {
        String contactName = contact.getFullName();
        String contactToken = contact.getContactTokenInfo();
        P2PContactTokenTypeEnum contactType = contact.getType();

        startOobFlow(contactName, contactToken, contactType, amount, paymentId, trnxId);
    }

    /**
     * The in-progress flag is set before launch and cleared in onActivityResult for request code
     * 2; contactType must be non-null for value().
     */
    public void startOobFlow(String contactName, String contactToken, P2PContactTokenTypeEnum contactType, P2PMoney amount, String paymentId, String trnxId) {

        dataManager.setOobInProgress(true);

        // Must match the check in onActivityResult, or the result would go to super.
        final int requestCode = 2; // init_OOB
        Intent intent = new Intent(P2PActivity.this, P2POOBActivity.class);

        // P2POOBActivity reads the payment and transaction ids under these same keys.
        intent.putExtra("p2p_contact_name_key", contactName);
        intent.putExtra("p2p_contact_token_key", contactToken);
        intent.putExtra("p2p_contact_type_key", contactType.value());
        intent.putExtra("p2p_amount_entry_key", amount);
        intent.putExtra("p2p_paymentid_entry_key", paymentId);
        intent.putExtra("p2p_trnxid_entry_key", trnxId);

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Outcomes: RESULT_OK with success continues the payment; a failure flagged
        // OOB_SERVICE_ERROR or OOB_NO_DESTINATIONS goes to handleOobError; any other failure is a
        // FAIL_PAYMENT notification; RESULT_CANCELED leaves for the account detail screen.
        if (requestCode == 2) { // init_oob request

            // Cleared for every response code, including ones that take no further action.
            dataManager.setOobInProgress(false);

            if (responseCode == RESULT_OK) {
                // A missing extra reads as false and is handled as a failure.
                boolean oobSuccess = data.getBooleanExtra("oob_success_key", false);
                if (oobSuccess) {
                    P2PFragment fragment = getP2PFragment();
                    if (fragment != null) {
                        // A false return means the fragment did not handle the notification, so
                        // the activity falls back to the account detail screen.
                        if (!fragment.handleOobNotification(P2POOBNotificationEnum.CONTINUE_PAYMENT, data)) {
                            Utils.logDebug("P2P OOB Error", "No fragment to handle OOB notification.");

                            returnToAccountDetail();
                        }
                    }
                }
                else {
                    // The cast yields null when the extra is absent, and null takes the else
                    // branch below.
                    P2POOBErrorNotificationEnum oobErrorType = (P2POOBErrorNotificationEnum) data.getSerializableExtra("oob_error_type_key");

                    if (P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR == oobErrorType || P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS == oobErrorType) {
                        dataManager.stop();

                        P2PFragment fragment = getP2PFragment();
                        if (fragment != null) {
                            if (!fragment.handleOobError(oobErrorType, data)) {
                                Utils.logDebug("P2P OOB Error", "No fragment to handle OOB error notification");

                                returnToAccountDetail();
                            }
                        }
                    }
                    else {
                        dataManager.stop();

                        P2PFragment fragment = getP2PFragment();
                        // Here a null fragment also leads back to the account detail screen.
                        if (fragment == null || !fragment.handleOobNotification(P2POOBNotificationEnum.FAIL_PAYMENT, data)) {
                            Utils.logDebug("P2P OOB Error", "No fragment to handle OOB notification.");

                            returnToAccountDetail();
                        }
                    }
                }
            }
            else if (responseCode == RESULT_CANCELED) {
                // For example, confirming the on-hold dialog in P2POOBActivity returns
                // RESULT_CANCELED.
                returnToAccountDetail();
            }
        }
        else {
            super.onActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * Returns whatever the fragment's back handling reports.
     */
    public boolean hasPendingChanges() {
        return getP2PFragment().handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataManager = new P2PDataManager(getApplicationContext(), this);
        // kept so the view can be set up once the contacts permission is granted
        this.savedInstanceState = savedInstanceState;

        // Without the permission a dialog is shown; its button requests it with code 6 only if no
        // request is pending, and sets up the view at once only when requestPermission returns
        // true, otherwise onRequestPermissionsResult does so on a grant.
        if (PermissionUtils.checkPermission(getApplicationContext(), "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(Utils.getStringResource(R.string.popmoney_contact_request_title))
                    .setMessage(Utils.getFormattedString(R.string.popmoney_contact_request_message, new Object[] {Utils.getStringResource(R.string.app_name),Utils.getStringResource(R.string.app_name)}))
                    .setPositiveButton(R.string.popmoney_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request the permission only if no request is pending
                            if ((!PermissionUtils.isPermissionRequestPending()) && (PermissionUtils.requestPermission(P2PActivity.this, "android.permission.READ_CONTACTS", 6))) {
                                setupView(savedInstanceState);
                            }
                        }
                    })
                    .show();
        } else {
            setupView(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        // Code 6 matches the request made from the dialog; the pending flag is cleared so a later
        // dialog can ask again.
        if (requestCode == 6) {
            PermissionUtils.setPermissionRequestPending(false);

            if (PermissionUtils.allGranted(grantResults)) {
                setupView(savedInstanceState);
            } else {
                // On denial the view is not set up, and only the denied dialog is shown.
                PermissionUtils.showPermissionDeniedDialog(P2PActivity.this,
                        R.string.contact_permission_explanation_title,
                        R.string.error_contact_permission_denied);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final void setupView(Bundle savedInstanceState) {
        final int layoutid = com.banking.bankinglibrary.R.layout.p2p_activity;
        IFSActivityController.isGridEnabled();

        // When the extra is true, the home button is disabled.
        inBackground = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM",false);
        actionBar.setHomeEnabled(!inBackground);

        final int[] fragmentList = new int[] {R.id.fragment_p2p};
        setupLayout(layoutid, fragmentList);

        // Shown only on a fresh creation, so recreating the activity does not repeat the
        // registration toast.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                registeredUser = intent.getBooleanExtra("P2P_REGISTERED_USER", false);
                if (registeredUser){
                    Context context = getApplicationContext();
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, R.string.p2p_registration_success_message, duration);
                    toast.setGravity(Gravity.BOTTOM, 0, 100);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Any failure is logged, and the puts after the failing call are skipped.
        try {
            super.onSaveInstanceState(outState);

            outState.putBundle("p2p_fragment_state_bundle", fragmentStateBundle);

            if (dataManager != null) {
                dataManager.saveState(outState);
            }
        }
        catch (Throwable error) {
            Utils.logDebug("P2PActivity", "error while saving state: " + error.getMessage());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getBundle returns null when the key is absent, leaving the field null.
        fragmentStateBundle = savedInstanceState.getBundle("p2p_fragment_state_bundle");
        if (dataManager != null) {
            dataManager.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume, after onPause has paused the manager.
        dataManager.refresh();

        AnalyticsTracker.trackActivityStart(this);
        AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_ENTRY_BEGIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dataManager.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        AnalyticsTracker.endSession();

        dataManager.pause();
    }

    /**
     * Releases the manager before finishing, including when returnToAccountDetail has already
     * stopped it.
     */
    @Override
    public void finish() {
        if (dataManager != null) {
            dataManager.release();
        }

        super.finish();
    }

    /**
     * Entries are cleaned in list order before the keyboard is hidden.
     */
    public ArrayList<Cleanable> cleanables = new ArrayList<>();

    @Override
    public void hideKeyboard() {
        for (Cleanable cleanable : cleanables) {
            cleanable.clean();
        }

        super.hideKeyboard();
    }
}
