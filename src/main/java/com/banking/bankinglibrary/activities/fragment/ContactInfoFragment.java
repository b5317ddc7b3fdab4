/*
 * A post-login condition screen. It reads the condition type from its arguments and titles the
 * prompt with it. If PostLoginUtils gives a valid standalone-SSO remedy URL for the profile status
 * of the same name, it loads that page in a WebView with JavaScript on and SSO headers. Continue
 * reports the condition as HANDLED to a host that implements PostLoginConditionListener. The skip
 * button is hidden, so Continue is the only way forward this screen offers.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionType;
import com.banking.bankinglibrary.utils.HeaderUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.net.URL;

import accounts.notifications.PostLoginUtils;
import listeners.PostLoginConditionListener;

/**
 * Post-login condition for the contact details the bank asks the user to confirm (login ID,
 * e-mail address, TCPA consent): shows the bank's page for the status (its standalone SSO remedy)
 * and marks the condition handled when the user continues.
 */
public class ContactInfoFragment extends BankingBaseFragment {

    /**
     * Set in onCreate before the view is built; its constant's name must match a ProfileStatusType
     * constant for the remedy lookup.
     */
    public PostLoginConditionType conditionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments EMAIL is used; arguments that lack the key give null.
        conditionType = args != null
                ? (PostLoginConditionType) args.getSerializable("POST_LOGIN_CONDITION_TYPE") : PostLoginConditionType.EMAIL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.post_login_prompt_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findView(R.id.post_login_prompt_title)).setText(PostLoginUtils.getConditionTitle(conditionType));
        ((TextView) findView(R.id.post_login_prompt_text)).setText(R.string.contact_info_prompt_message);
        // The status type is found by name, so valueOf throws IllegalArgumentException when
        // ProfileStatusType has no constant with the condition type's name.
        URL url = PostLoginUtils.getRemedyUrl(ProfileStatus.ProfileStatusType.valueOf(conditionType.name()),
                ProfileStatus.Remedy.RemedyType.STANDALONE_SSO);
        // Without a valid URL the web view stays as laid out, and only the title and text show.
        if (Utils.isValidUrl(url)) {
            WebView webView = findView(R.id.post_login_prompt_web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps page navigation inside this WebView instead of handing
            // links to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url.toString(), HeaderUtils.buildSsoHeaders());
        }
        Button accept = findView(R.id.post_login_prompt_accept);
        accept.setText(R.string.post_login_continue);
        accept.setOnClickListener(v -> {
            // If the host does not implement the listener, the tap does nothing.
            if (getActivity() instanceof PostLoginConditionListener) {
                ((PostLoginConditionListener) getActivity()).updateConditionStatus(conditionType, PostLoginConditionStatus.HANDLED);
            }
        });
        // Hiding skip leaves Continue as the only way to close the condition from this screen.
        findView(R.id.post_login_prompt_skip).setVisibility(View.GONE);
    }
}
