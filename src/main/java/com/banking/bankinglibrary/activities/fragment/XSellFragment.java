/*
 * Shows the logout offers before logging out. The continue button calls logout(false). On first
 * creation, the fragment requests the logout messages with the FIID and the default product GUID.
 * When the answer is pending, the messages for MOBILE_LOGOUT are placed in a child
 * PromotionsFragment. If there are none, only the continue button remains.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.MessageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessagesDataContainer;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import app.home.PromotionsFragment;
import app.session.AppSession;

/**
 * The screen of XSellActivity, reached on logout while cross-sell is on
 * (navigateToXSellOrLogout): the bank's logout offers (1096) in a PromotionsFragment, and a
 * button that goes on to log out.
 */
public class XSellFragment extends BankingBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.xsell_fragment, container, false);
        rootView.findViewById(R.id.xsell_continue).setOnClickListener(v -> logout(false));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only on first creation. After recreation, the child fragment manager restores
        // any PromotionsFragment already added.
        if (savedInstanceState == null) {
            MessagesInfoObj messagesInfoObj = new MessagesInfoObj(MessageRequestTypeEnum.MESSAGE_LOGOUT);
            messagesInfoObj.setFIID(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
            messagesInfoObj.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
            sendRequest(messagesInfoObj, true);
        }
    }

    @Override
    public void onNotificationPending() {
        MessagesDataContainer messages = (MessagesDataContainer) AppSession.getInstance()
                .getDataContainer(MessagesDataContainer.class.getName());
        // Returns when no messages are stored or the promotions are already shown, so repeated
        // notifications neither add a second fragment nor replace the first.
        if (messages == null || getChildFragmentManager().findFragmentById(R.id.xsell_promotions) != null) {
            return;
        }
        ArrayList<MessageDataContainer> offers = new ArrayList<>(messages.getMessagesByLocations(MessageLocation.MOBILE_LOGOUT));
        if (!offers.isEmpty()) {
            Bundle args = new Bundle();
            args.putParcelableArrayList(PromotionsFragment.PROMO_MESSAGES, offers);
            PromotionsFragment promotions = new PromotionsFragment();
            promotions.setArguments(args);
            // commitNow adds the fragment at once, so a later notification's findFragmentById
            // check finds it.
            getChildFragmentManager().beginTransaction().replace(R.id.xsell_promotions, promotions).commitNow();
        }
    }
}
