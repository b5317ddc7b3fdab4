/*
 * Error screen for a failed P2P registration with two actions: call support at the number in
 * FISpecificConfiguration, or return home through the router Hilt provides. The router is resolved
 * in onAttach, the views and listeners are wired in onActivityCreated, and the call button is
 * hidden when there is no number or no telephony. A call may go through a CALL_PHONE permission
 * request; its answer arrives in onRequestPermissionsResult under request code 5, which then
 * dials.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.AppComponent;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BaseErrorFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;

import fonts.FontLoader;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

import routing.RouterInterface;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * P2P registration error screen.
 */
public class P2PRegistrationErrorFragment extends BaseErrorFragment {

    /**
     * Set in onAttach, before onActivityCreated wires the verify button that uses it.
     */
    public RouterInterface verifyTarget;

    public static void callSupportFromListener(P2PRegistrationErrorFragment fragment) {
        fragment.callSupport();
    }

    public final View.OnClickListener callClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                P2PRegistrationErrorFragment.callSupportFromListener(P2PRegistrationErrorFragment.this);
            }
        };
    }

    /**
     * Does nothing unless a number is configured and the device has telephony. Otherwise it either
     * requests CALL_PHONE under request code 5 or dials at once, depending on the pending-request
     * and permission checks. An ActivityNotFoundException is only logged.
     */
    public final void callSupport() {

        try {
            Utils.logDebug("P2PFragment", "Call Support");

            FISpecificConfiguration fisc = FiConfigs.getConfiguration(FISpecificConfiguration.class);
            String phoneNum = fisc.getPhone().getPhoneNumber();
            Utils.logDebug("P2PRegistrationErrorFragment", phoneNum);
            if (!TextUtils.isEmpty(phoneNum) && PlatformUtils.hasTelephony()) {
                if (!PermissionUtils.isPermissionRequestPending()
                        && PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE)) {
                    PermissionUtils.requestPermissionFromFragment(this, Manifest.permission.CALL_PHONE, 5);
                } else {
                    dialSupportNumber();
                }
            }
        } catch (ActivityNotFoundException e) {
            Utils.logDebug("debug", "Call failed" + e.getMessage());
        }
    }

    /**
     * Reads the configuration again on every call, so the number dialed is the one configured at
     * that moment.
     */
    public final void dialSupportNumber() {
        FISpecificConfiguration fisc = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        String phoneNum = fisc.getPhone().getPhoneNumber();
        Utils.callPhone(phoneNum);
    }

    /**
     * Routes through verifyTarget with no extra data, then finishes the hosting activity.
     */
    private void onVerifyClick(View view) {
        // route to the configured target
        HomeNavigation.routeToHome(verifyTarget, getActivity(), null);

        finishActivity();
    }

    public final View.OnClickListener verifyClickListener() {
        return view -> onVerifyClick(view);
    }

    public void resetView() {
        updateRequestState(0);
    }

    public Typeface holdTypeface;
    public Typeface headerTypeface;
    public Typeface detailTypeface;

    /**
     * Needs the inflated rootView for findView, which is why it runs from onActivityCreated.
     */
    public final void loadTypefaces() {
        holdTypeface = FontLoader.getTypeface(context, 13);
        headerTypeface = FontLoader.getTypeface(context, 11);
        detailTypeface = FontLoader.getTypeface(context, 2);

        ((TextView) findView(R.id.p2p_detailText)).setTypeface(detailTypeface);
        ((TextView) findView(R.id.hold_instructions)).setTypeface(holdTypeface);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The router the way back to the accounts takes, as Hilt injects it: the application's.
        verifyTarget = ((AppComponent) ((GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent()).router();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetView();

        // load the custom fonts
        loadTypefaces();

        Button buttonCallUs = findView(R.id.Btn_callus);
        buttonCallUs.setOnClickListener(callClickListener());

        Button buttonVerify = findView(R.id.Btn_verifyTosummary);
        buttonVerify.setOnClickListener(verifyClickListener());

        // Uses the same number-and-telephony test as callSupport, so the call button stays visible
        // only when callSupport can act.
        FISpecificConfiguration fisc = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        String phoneNum = fisc.getPhone().getPhoneNumber();
        if (TextUtils.isEmpty(phoneNum) || !PlatformUtils.hasTelephony()) {
            buttonCallUs.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = inflaterWithFactory(inflater);
        rootView = inflater.inflate(R.layout.p2p_registration_error_layout,
                null);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only request code 5 is handled. The pending flag is cleared before the results are read, so
     * a later callSupport can ask again; a denial shows the explanation dialog instead of dialing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                PermissionUtils.setPermissionRequestPending(false);
                if (PermissionUtils.allGranted(grantResults)) {
                    dialSupportNumber();
                } else {
                    PermissionUtils.showPermissionDeniedDialog(getActivity(),
                            R.string.phonecall_permission_explanation_title,
                            R.string.error_phonecall_permission_denied);
                }
                break;
        }
    }

}
