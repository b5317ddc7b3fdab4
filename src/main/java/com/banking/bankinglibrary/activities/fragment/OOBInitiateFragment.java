/*
 * Runs the two requests of an out-of-band check in order. First the destinations request, whose
 * answer becomes one button per contact; then the high-risk start for the contact tapped.
 * currentRequestId records which request is outstanding, with -1 for none. onNotificationPending
 * and shouldShowError compare it with each request's type to tell which one ended, reset it, and
 * post the outcome to the shared event bus, so the activity decides what follows.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent;
import com.banking.bankinglibrary.events.OOBRequestErrorEvent;
import com.banking.bankinglibrary.events.OOBStartPollingEvent;
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj;
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * The start of a P2P out-of-band check: it asks for the user's destinations (the activity hands in
 * the request with setDestinationsInfo), shows one button per phone number and channel, and sends
 * the high-risk OOB start (setHighRiskInfo) for the one tapped. The outcome goes to the activity
 * as OOBStartPollingEvent, OOBNoDestinationsEvent or OOBRequestErrorEvent.
 */
public class OOBInitiateFragment extends BankingBaseFragment {

    private OOBDestinationsInfoObj destinationsInfo;
    private InitOOBHighRiskInfoObj highRiskInfo;
    private ContactInfo selectedContact;
    /**
     * -1 means no request is in flight; otherwise it holds the type of the request awaiting its
     * answer, and that also blocks a second start.
     */
    private int currentRequestId = -1;
    private LinearLayout destinationList;

    public void setDestinationsInfo(OOBDestinationsInfoObj info) {
        this.destinationsInfo = info;
    }

    public void setHighRiskInfo(InitOOBHighRiskInfoObj info) {
        this.highRiskInfo = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oob_initiate_fragment, container, false);
        destinationList = view.findViewById(R.id.oob_destination_list);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity hands in the requests in its onResume, before this runs.
        if (destinationsInfo != null && currentRequestId == -1 && destinationList.getChildCount() == 0) {
            // Set before sending, so the answer can be matched to this request.
            currentRequestId = destinationsInfo.getRequestType();
            sendRequestWithDelay(destinationsInfo);
        }
    }

    @Override
    public void onNotificationPending() {
        super.onNotificationPending();
        // Each answer is matched against the request in flight, so a pending notification for any
        // other request changes nothing here.
        if (destinationsInfo != null && currentRequestId == destinationsInfo.getRequestType()) {
            // Reset before acting, so a new tap is accepted and a later error is not charged to
            // this request.
            currentRequestId = -1;
            showDestinations();
        } else if (highRiskInfo != null && currentRequestId == highRiskInfo.getRequestType()) {
            currentRequestId = -1;
            Utils.getSharedEventBus().post(new OOBStartPollingEvent(selectedContact));
        }
    }

    @Override
    public boolean shouldShowError() {
        // A failure while one of these requests is pending becomes an OOBRequestErrorEvent
        // carrying its type. Returning false keeps the default error display from also appearing;
        // with nothing pending, the base class decides.
        if (currentRequestId != -1) {
            Utils.getSharedEventBus().post(new OOBRequestErrorEvent(currentRequestId));
            currentRequestId = -1;
            return false;
        }
        return super.shouldShowError();
    }

    private void showDestinations() {
        OOBDestinationDataContainer container = (OOBDestinationDataContainer) AppSession.getInstance()
                .getDataContainer(OOBDestinationDataContainer.class.getName());
        List<ContactInfo> contacts = new ArrayList<>();
        if (container != null) {
            // SMS contacts are added before call contacts, so their buttons come first; within
            // each group, order follows the map's values.
            contacts.addAll(container.getSmsMap().values());
            contacts.addAll(container.getCallMap().values());
        }
        // With no container, or both maps empty, the activity is told there is nowhere to send the
        // check, and the list is left as it is.
        if (contacts.isEmpty()) {
            Utils.getSharedEventBus().post(new OOBNoDestinationsEvent());
            return;
        }
        // Cleared before adding, so a repeated answer does not double the buttons.
        destinationList.removeAllViews();
        for (final ContactInfo contact : contacts) {
            // In the app's button colours (a plain Button made in code is the platform's grey).
            Button button = new MaterialButton(requireContext());
            // Any protocol other than exactly "SMS" gets the call label.
            int label = "SMS".equals(contact.getProtocol()) ? R.string.oob_initiate_text_me : R.string.oob_initiate_call_me;
            // The label's placeholder is filled with the contact's number.
            button.setText(getString(label, contact.getContactInfo()));
            button.setOnClickListener(v -> startOob(contact));
            destinationList.addView(button);
        }
    }

    private void startOob(ContactInfo contact) {
        // Ignored until the high-risk request has been handed in, and while any request is
        // pending, so a double tap sends only one start.
        if (highRiskInfo == null || currentRequestId != -1) {
            return;
        }
        // Kept so the polling event can name the contact once the answer arrives.
        selectedContact = contact;
        // The request object is filled in place, so each tap overwrites the three fields from the
        // previous choice.
        highRiskInfo.setChannelType(contact.getProtocol());
        highRiskInfo.setIdType(contact.getIDType());
        highRiskInfo.setContactInfo(contact.getContactInfo());
        currentRequestId = highRiskInfo.getRequestType();
        sendRequestWithDelay(highRiskInfo);
    }
}
