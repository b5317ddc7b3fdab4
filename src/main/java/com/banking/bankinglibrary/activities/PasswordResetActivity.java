/*
 * Hosts the password reset fragment with navigation disabled and a non-back up icon. When login
 * configuration is enabled, the title comes from the configured password label for the current
 * locale, or from a default string when none is set.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;
import analytics.AnalyticsTracker;

public class PasswordResetActivity extends IFSActivityController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title stays empty when login configuration is disabled, and setTitleText then
		// receives "".
		String title="";
		if(Utils.isLoginConfigEnabled()){
			LoginPageConfiguration mLoginPageConfiguration = FiConfigs.getConfiguration(LoginPageConfiguration.class);
			// Every link in the chain is checked for null: configuration, label map and localized
			// label. Example: a configured label for the current locale goes into the formatted
			// title string; a missing label falls back to R.string.change_password_title.
			if(mLoginPageConfiguration!=null && mLoginPageConfiguration.getPasswordLabelsMap()!=null
					&& mLoginPageConfiguration.getPasswordLabelsMap().getStringForLocale(Utils.getSupportedLocale())!=null){
				//Fi Configurable
				title = Utils.getFormattedString(R.string.change_password_title_fi_configurable, mLoginPageConfiguration.getPasswordLabelsMap().getStringForLocale(Utils.getSupportedLocale()));
			}else{
				//Default Strings
				title = Utils.getStringResource(R.string.change_password_title);
			}
		}
		actionBar.setTitleText(title);
		int layout = R.layout.password_reset_activity;
		int[] fragments = { R.id.fragment_password_reset  };
		super.setupLayout(layout, fragments);

		// Navigation is turned off after setupLayout, with an icon that shows no back arrow. The
		// user is kept on this screen rather than led away through the action bar.
		actionBar.setNavigationEnabled(false);
		actionBar.setUpIndicator(R.drawable.drawer_no_back_icon);
		super.setActionBarVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base class builds the menu, and returning true keeps it displayed.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.endSession();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.trackActivityStart(this);
		AnalyticsTracker.trackState(IfsAppState.TRACK_PASSWORD_RESET);
	}

}
