/*
 * Shows a post-login prompt for the TOTP_PROMPT condition and reports it to the host activity. The
 * layout is inflated in onCreateView and filled in onActivityCreated: a title from PostLoginUtils,
 * a fixed message and two buttons. Both buttons call done(), so the condition is marked HANDLED
 * whichever one the user taps.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionType;

import accounts.notifications.PostLoginUtils;
import listeners.PostLoginConditionListener;

/**
 * Post-login condition that invites the user to set up an authenticator app (TOTP) as second
 * factor. The set-up itself happens on the bank's side; either choice handles the condition.
 */
public class TotpPromptFragment extends BankingBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.post_login_prompt_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findView(R.id.post_login_prompt_title))
                .setText(PostLoginUtils.getConditionTitle(PostLoginConditionType.TOTP_PROMPT));
        ((TextView) findView(R.id.post_login_prompt_text)).setText(R.string.totp_prompt_message);
        // The accept and skip buttons differ only in their labels; a tap on either one ends the
        // condition in the same way.
        Button accept = findView(R.id.post_login_prompt_accept);
        accept.setText(R.string.post_login_continue);
        accept.setOnClickListener(v -> done());
        Button skip = findView(R.id.post_login_prompt_skip);
        skip.setText(R.string.totp_prompt_not_now);
        skip.setOnClickListener(v -> done());
    }

    public final void done() {
        // If the host does not implement PostLoginConditionListener, a tap does nothing. A
        // detached fragment, where getActivity() is null, also fails the instanceof test and does
        // nothing.
        if (getActivity() instanceof PostLoginConditionListener) {
            ((PostLoginConditionListener) getActivity()).updateConditionStatus(
                    PostLoginConditionType.TOTP_PROMPT, PostLoginConditionStatus.HANDLED);
        }
    }
}
