/*
 * Shows the P2P error screen inside P2PActivity. It makes one of three layouts visible (service
 * error, no destinations, or hold), chosen from the error type in the fragment arguments, and
 * offers buttons to call support or go back to accounts. onActivityCreated caches the host
 * activity and wires the views and fonts; onResume, back and the accounts buttons all rely on that
 * cached host. Calling support reads the phone number from the FI data container and either dials
 * or asks for CALL_PHONE, whose answer returns in onRequestPermissionsResult with request code 5.
 * Going to accounts stops the host's data manager, routes home and finishes the host.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import routing.RouterInterface;

import fonts.FontLoader;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

public class P2PErrorFragment extends P2PErrorBase {

    /**
     * Set by P2PErrorFragmentInjector during onAttach; navigateToAccounts passes it to
     * HomeNavigation.routeToHome.
     */
    public RouterInterface accountLauncher;

    /**
     * Cached in onActivityCreated; onResume and navigateToAccounts dereference it, so both assume
     * the host is a P2PActivity and that onActivityCreated has already run.
     */
    public P2PActivity p2pActivity;
    public Typeface instructionTypeface;
    public Typeface labelTypeface;
    public Typeface detailTypeface;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cached first because every later call here uses it; view binding and fonts
        // then work on the layout inflated in onCreateView.
        p2pActivity = (P2PActivity) getActivity();
        p2pActivity.showFragmentMessage(Utils.getStringResource(R.string.p2p_activities_tab_tag));
        p2pActivity.showFragmentMessage(Utils.getStringResource(R.string.p2p_pay_tab_tag));
        resetView();
        bindErrorViews();
        refreshP2PState();
        loadTypefaces();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflaterWithFactory(inflater);
        // Inflates with no parent, so layout params that a container would supply are not applied;
        // the view is kept in rootView as well as returned.
        return rootView = localInflater.inflate(R.layout.p2p_activities_error_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the phone-call request that callSupport sends. The pending flag is cleared
        // first so a later tap can ask again. When everything is granted, the number is read again
        // from the FI data container, and a null container means no call; a denial shows the
        // explanation dialog.
        if (requestCode == 5) {
            PermissionUtils.setPermissionRequestPending(false);
            if (PermissionUtils.allGranted(grantResults)) {
                final P2PFIDataContainer data = getFiDataContainer();
                if (data != null) {
                    Utils.callPhone(data.getPhoneNumber());
                }
            } else {
                PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.phonecall_permission_explanation_title,
                        R.string.error_phonecall_permission_denied);
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes the host's content before the superclass resume; this needs p2pActivity, which
        // onActivityCreated has set.
        p2pActivity.refreshFragmentContent();
        super.onResume();
    }

    @Override
    public boolean handleBackPressed() {
        navigateToAccounts();
        return true;
    }

    public final void navigateToAccounts() {
        // Stops the host's data manager before routing home, then finishes through finishActivity.
        p2pActivity.stopDataManager();
        HomeNavigation.routeToHome(accountLauncher, getActivity(), createAccountDetailIntent());
        finishActivity();
    }

    public final Intent createAccountDetailIntent() {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing AccountDetailActivity forward
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * Each listener factory returns a fresh anonymous listener that forwards to a static handler
     * taking the fragment, and that handler calls the instance method.
     */
    public final View.OnClickListener createCallClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallSupportClicked(P2PErrorFragment.this);
            }
        };
    }

    public final View.OnClickListener createViewActivitiesListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewActivitiesClicked(P2PErrorFragment.this);
            }
        };
    }

    public final View.OnClickListener createGoToAccountsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoToAccountsClicked(P2PErrorFragment.this);
            }
        };
    }

    public static void onCallSupportClicked(P2PErrorFragment fragment) {
        fragment.callSupport();
    }

    /**
     * Leads to onNoopAction, whose body is empty, so the view-activities button has no effect on
     * this screen.
     */
    public static void onViewActivitiesClicked(P2PErrorFragment fragment) {
        fragment.onNoopAction();
    }

    public final void onNoopAction() {
    }

    public static void onGoToAccountsClicked(P2PErrorFragment fragment) {
        fragment.navigateToAccounts();
    }

    public final void callSupport() {
        try {
            Utils.logDebug("P2PFragment", "Call Support");
            // Does nothing when the container is null, the number is empty or the device has no
            // telephony. Otherwise, depending on the pending flag and
            // PermissionUtils.hasPermission, it either sends the CALL_PHONE request (code 5) or
            // dials; an ActivityNotFoundException from dialing is only logged.
            final P2PFIDataContainer fiDC = getFiDataContainer();

            if (fiDC != null) {
                final String phoneNumber = fiDC.getPhoneNumber();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (PlatformUtils.hasTelephony()) {
                        if (!PermissionUtils.isPermissionRequestPending() &&
                                PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE)) {
                            // Answered in onRequestPermissionsResult with request code 5
                            PermissionUtils.requestPermissionFromFragment(this,
                                    Manifest.permission.CALL_PHONE, 5);
                        } else {
                            Utils.callPhone(phoneNumber);
                        }
                    }
                }
            }
        } catch (ActivityNotFoundException ex) {
            Utils.logDebug("debug", "Call failed" + ex.getMessage());
        }
    }

    public void resetView() {
        selectTab(0);
    }

    public final void refreshP2PState() {
        p2pActivity.refreshFragmentContent();
    }

    public final void bindErrorViews() {
        final Bundle myData = getArguments();
        // Defaults to OOB_ERROR_NONE (the hold layout) when there are no arguments. If arguments
        // exist but lack the key, getSerializable yields null and showErrorLayout makes no layout
        // visible.
        P2POOBErrorNotificationEnum type = P2POOBErrorNotificationEnum.OOB_ERROR_NONE;
        if (myData != null) {
            type = (P2POOBErrorNotificationEnum) myData.getSerializable("p2p_error_type_key");
        }
        showErrorLayout(type);

        // Listeners go on the buttons of all three layouts, whichever is visible: two call
        // buttons, one view-activities button and three go-to-accounts buttons.
        Button callusBtn = findView(R.id.Btn_callus);
        callusBtn.setOnClickListener(createCallClickListener());
        callusBtn = findView(R.id.Btn_callustoVerify);
        callusBtn.setOnClickListener(createCallClickListener());
        Button viewActivity = findView(R.id.Btn_ViewActivities);
        viewActivity.setOnClickListener(createViewActivitiesListener());

        Button gotoAccounts = findView(R.id.Btn_GotoSummary);
        gotoAccounts.setOnClickListener(createGoToAccountsListener());
        gotoAccounts = findView(R.id.Btn_GotoAccounts);
        gotoAccounts.setOnClickListener(createGoToAccountsListener());
        gotoAccounts = findView(R.id.Btn_verifyToAccounts);
        gotoAccounts.setOnClickListener(createGoToAccountsListener());
    }

    /**
     * Only sets the matching layout to VISIBLE and never hides the others; an unmatched type,
     * including null, changes nothing.
     */
    public final void showErrorLayout(P2POOBErrorNotificationEnum type) {
        if (P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR == type) {
            View errorView = findView(R.id.error_layout);
            errorView.setVisibility(View.VISIBLE);
        } else if (P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS == type) {
            View verifyView = findView(R.id.verify_layout);
            verifyView.setVisibility(View.VISIBLE);
        } else if (P2POOBErrorNotificationEnum.OOB_ERROR_NONE == type) {
            View holdView = findView(R.id.hold_layout);
            holdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads three typefaces from FontLoader into the fields, then applies the detail face to the
     * phone text and the instruction face to the instruction text of each of the three layouts.
     */
    public final void loadTypefaces() {
        instructionTypeface = FontLoader.load(context, 13);
        labelTypeface = FontLoader.load(context, 11);
        detailTypeface = FontLoader.load(context, 2);

        TextView phone = findView(R.id.p2p_detailText);
        phone.setTypeface(detailTypeface);
        TextView instructionsView = findView(R.id.hold_instructions);
        instructionsView.setTypeface(instructionTypeface);
        instructionsView = findView(R.id.error_instructions);
        instructionsView.setTypeface(instructionTypeface);
        instructionsView = findView(R.id.verify_instructions);
        instructionsView.setTypeface(instructionTypeface);
    }
}
