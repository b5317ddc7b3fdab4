/*
 * Walks the user through the post-login conditions (contact info, PIN, disclosures, permission
 * priming, TOTP) one fragment at a time, then routes to the home screen. onCreate loads the
 * conditions from PostLoginUtils, each marked NOT_HANDLED, and calls proceedToNextCondition. That
 * picks the first unhandled condition in list order and shows its fragment in
 * R.id.profile_status_layout_root. A fragment reports back through updateConditionStatus. Once a
 * condition is HANDLED the next one is shown, and when none remain the activity routes home and
 * finishes.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.ContactInfoFragment;
import com.banking.bankinglibrary.activities.fragment.DisclosureFragment;
import com.banking.bankinglibrary.activities.fragment.PinPromptFragment;
import com.banking.bankinglibrary.activities.fragment.TotpPromptFragment;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionType;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import badges.BadgeCounter;
import features.FeatureFlags;
import listeners.PostLoginConditionListener;
import routing.RouterInterface;
import accounts.notifications.PostLoginUtils;
import permissions.PermissionPrimingFragment;
import app.session.AppSession;

import java.util.ArrayList;
import java.util.List;

public class PostLoginConditionsActivity extends PostLoginConditionsBase implements PostLoginConditionListener {

    /**
     * Router passed to HomeNavigation.routeToHome once every condition is handled; it is not
     * assigned anywhere in this class.
     */
    public RouterInterface navigator;

    /**
     * Ordered list that decides the sequence of prompts. A condition counts as done only when its
     * status is HANDLED.
     */
    public List<PostLoginCondition> conditions = new ArrayList<>();

    @Override
    public boolean shouldSaveFragments() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = R.layout.post_login_conditions_activity_layout;
        setupLayout(layout, null);
        setActionBarVisibility(View.VISIBLE);
        // The list is rebuilt on each creation, saved state included, so every condition starts
        // again as NOT_HANDLED.
        conditions = loadPostLoginConditions();
        proceedToNextCondition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem logout = menu.findItem(R.id.app_header_logout);
        // The logout item is relabeled as start over before Utils.hideLogoutMenuItems runs on the
        // menu.
        logout.setTitle(getString(R.string.mfa_start_over));
        Utils.hideLogoutMenuItems(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the condition fragment added by showFragment, so it is not left attached when
        // this activity goes away.
        removeFragmentById(R.id.profile_status_layout_root);
    }

    @Override
    public boolean onActionItemSelected(int menuItemId) {
        if (android.R.id.home == menuItemId) {
            hideKeyboard();
        }
        return super.onActionItemSelected(menuItemId);
    }

    @Override
    public void updateConditionStatus(PostLoginConditionType type, PostLoginConditionStatus status) {
        // Every condition with the matching type is updated, not just the first. Only a HANDLED
        // status moves the flow forward; other statuses are stored and nothing else happens.
        for (PostLoginCondition condition : conditions) {
            if (condition.getType() == type) {
                condition.setStatus(status);
                if(status == PostLoginConditionStatus.HANDLED){
                    proceedToNextCondition();
                }
            }
        }
    }

    public final void proceedToNextCondition(){
        // Example: for [EMAIL, PIN], the contact fragment shows first. Once EMAIL is marked
        // HANDLED, the PIN fragment shows. Once PIN is HANDLED, nothing is left, so the user goes
        // home. An empty list routes home at once.
        if(hasUnhandledConditions()){
            handleCondition(getNextUnhandledCondition());
        }else{
            HomeNavigation.routeToHome(navigator, this, createAccountDetailIntent());
            // Finishing after routing removes this activity from the back stack, so back from home
            // does not return to the prompts.
            finish();
        }
    }

    public final Intent createAccountDetailIntent() {
        Intent intent = new Intent(PostLoginConditionsActivity.this, AccountDetailActivity.class);
        // The account detail screen is asked to show a loading dialog unless the check below
        // removes the flag.
        intent.putExtra("SHOW_LOADING_DIALOG", true);
        // get(0) is evaluated only when TIN mode is on and the list is not empty. The loading
        // dialog flag is dropped when the first condition is the TOTP
        // prompt.
        if (AppSession.getInstance().isTinModeEnabled() && !conditions.isEmpty() && conditions.get(0).getType() == PostLoginConditionType.TOTP_PROMPT) {
            intent.removeExtra("SHOW_LOADING_DIALOG");
        }
        return intent;
    }

    public List<PostLoginCondition> loadPostLoginConditions(){
        // A new list is built and every status is reset. Conditions left in any state by an
        // earlier pass are all shown again.
        List<PostLoginCondition> postLoginConditions = new ArrayList<>();
        for (PostLoginCondition condition : PostLoginUtils.getPostLoginConditions()) {
            condition.setStatus(PostLoginCondition.PostLoginConditionStatus.NOT_HANDLED);
            postLoginConditions.add(condition);
        }
        return postLoginConditions;
    }

    public void handleCondition(PostLoginCondition postLoginCondition){
        // A null condition is ignored, which is what getNextUnhandledCondition returns when all
        // are handled.
        if(postLoginCondition == null){
            return;
        }
        switch(postLoginCondition.getType()){
            case LOGINID:
            // The three contact types share one fragment, which reads the type from its arguments
            // to decide what to ask for.
            case EMAIL:
            case TCPA:
                showContactFragment(postLoginCondition.getType());
                break;
            case PIN:
                showPinFragment();
                break;
            case SECONDARY_DISCLOSURE:
            case E_SIGN:
                showDisclosureFragment(postLoginCondition.getType());
                break;
            case PERMISSION_PRIMING:
                // When neither badge counting nor the feature flag is enabled, the condition is
                // marked handled without any UI. That call goes through updateConditionStatus,
                // which moves straight on to the next condition.
                if (BadgeCounter.getInstance().isEnabled() || FeatureFlags.isPermissionPrimingEnabled()) {
                    showPermissionPrimingFragment();
                } else {
                    updateConditionStatus(PostLoginConditionType.PERMISSION_PRIMING, PostLoginConditionStatus.HANDLED);
                }
                break;
            case TOTP_PROMPT:
                showTotpPromptFragment();
                break;
            // Types not listed show no fragment, and the flow advances only if something else
            // marks them handled.
            default:
                break;
        }
    }

    public final void showContactFragment(PostLoginConditionType type){
        Fragment contactFragment = new ContactInfoFragment();
        Bundle args = new Bundle();
        // Each fragment receives its condition type under "POST_LOGIN_CONDITION_TYPE", which it
        // can pass back to updateConditionStatus.
        args.putSerializable("POST_LOGIN_CONDITION_TYPE", type);
        contactFragment.setArguments(args);
        showFragment(contactFragment);
    }

    public final void showPinFragment(){
        Fragment pinPromptFragment = new PinPromptFragment();
        Bundle args = new Bundle();
        args.putSerializable("POST_LOGIN_CONDITION_TYPE", PostLoginConditionType.PIN);
        pinPromptFragment.setArguments(args);
        showFragment(pinPromptFragment);
    }

    public final void showTotpPromptFragment() {
        Fragment totpPromptFragment = new TotpPromptFragment();
        Bundle args = new Bundle();
        args.putSerializable("POST_LOGIN_CONDITION_TYPE", PostLoginConditionType.TOTP_PROMPT);
        totpPromptFragment.setArguments(args);
        showFragment(totpPromptFragment);
    }

    public final void showPermissionPrimingFragment() {
        Fragment permissionPrimingFragment = new PermissionPrimingFragment();
        Bundle args = new Bundle();
        args.putSerializable("POST_LOGIN_CONDITION_TYPE", PostLoginConditionType.PERMISSION_PRIMING);
        permissionPrimingFragment.setArguments(args);
        showFragment(permissionPrimingFragment);
    }

    public final void showDisclosureFragment(PostLoginConditionType type) {
        Fragment disclosureFragment = new DisclosureFragment();
        Bundle args = new Bundle();
        args.putSerializable("POST_LOGIN_CONDITION_TYPE", type);
        disclosureFragment.setArguments(args);
        showFragment(disclosureFragment);
    }
    
    public final void showFragment(Fragment fragment){
        // A fragment that is not an AbstractTabFragment is not added, so nothing appears for that
        // condition.
        if(fragment instanceof AbstractTabFragment)
            addFragmentOpt((AbstractTabFragment) fragment, R.id.profile_status_layout_root, false);
    }

    public boolean hasUnhandledConditions(){
        // Any status other than HANDLED counts as pending, null included.
        for(PostLoginCondition postLoginCondition : conditions)
            if(postLoginCondition.getStatus() != PostLoginConditionStatus.HANDLED)
                return true;
        return false;
    }

    public PostLoginCondition getNextUnhandledCondition(){
        // Uses the same test as hasUnhandledConditions and returns the first match in list order,
        // so both methods agree on which condition comes next.
        for(PostLoginCondition postLoginCondition : conditions)
            if(postLoginCondition.getStatus() != PostLoginConditionStatus.HANDLED)
                return postLoginCondition;
        return null;
    }
}
