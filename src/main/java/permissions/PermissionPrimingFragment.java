/*
 * Explains why the app sends notifications, then, when the user agrees, asks for
 * POST_NOTIFICATIONS on Android 13 and later. Allowing, skipping or any answer to the system
 * dialog reports the permission priming condition as handled to the hosting activity, if that
 * activity is a PostLoginConditionListener. The result launcher is a field initializer because
 * registration has to happen before the fragment starts. The button handlers set in
 * onActivityCreated then either launch it or call done directly.
 */
package permissions;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionType;

import listeners.PostLoginConditionListener;

/**
 * Post-login condition that primes the notification permission: says why the app sends
 * notifications, then asks the system for the permission (Android 13 and later) when the user
 * agrees. Either answer handles the condition.
 */
public class PermissionPrimingFragment extends BankingBaseFragment {

    /**
     * The granted flag is ignored, so a denial ends the condition just as a grant does.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> done());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the shared post-login prompt layout; its title, text and button labels are filled
        // in onActivityCreated.
        return rootView = inflater.inflate(R.layout.post_login_prompt_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findView(R.id.post_login_prompt_title)).setText(R.string.permission_priming_title);
        ((TextView) findView(R.id.post_login_prompt_text)).setText(R.string.permission_priming_message);
        Button allow = findView(R.id.post_login_prompt_accept);
        allow.setText(R.string.permission_priming_allow);
        allow.setOnClickListener(v -> {
            // Before Android 13 notifications need no runtime permission, so agreeing ends the
            // condition without a system dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                done();
            }
        });
        Button notNow = findView(R.id.post_login_prompt_skip);
        notNow.setText(R.string.permission_priming_not_now);
        notNow.setOnClickListener(v -> done());
    }

    public final void done() {
        // Does nothing when the host is not a PostLoginConditionListener, or when the fragment is
        // detached and getActivity returns null.
        if (getActivity() instanceof PostLoginConditionListener) {
            ((PostLoginConditionListener) getActivity()).updateConditionStatus(
                    PostLoginConditionType.PERMISSION_PRIMING, PostLoginConditionStatus.HANDLED);
        }
    }
}
