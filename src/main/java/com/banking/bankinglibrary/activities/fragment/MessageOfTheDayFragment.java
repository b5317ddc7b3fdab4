package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.controller.BankingBaseFragment;

/**
 * Base of the message-of-the-day views (card, floating button): each time the screen shows, the
 * view is redrawn from the current message (MessageOfTheDayManager); a click opens the message.
 */
public abstract class MessageOfTheDayFragment extends BankingBaseFragment {

    /** Redraws the view from the current message of the day. */
    public abstract void refreshView();

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }
}
