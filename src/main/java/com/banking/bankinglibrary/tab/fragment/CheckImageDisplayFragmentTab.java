package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.CheckImageDisplayFragment;

/**
 * This is the extended Tab Layout class of {@link CheckImageDisplayFragment} for handling
 * components which are particular to Android tablets view.
 * 
 * 
 */
public class CheckImageDisplayFragmentTab extends CheckImageDisplayFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tablet layout. attachToRoot is false because the fragment manager attaches the returned
		// view.
		rootView =
				inflaterWithFactory(inflater).inflate(R.layout.check_display_layout_tab, container, false);
		return rootView;
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back runs onBackKeyPressed before finishScreen and consumes the event. Other keys go to
		// the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKeyPressed();

			finishScreen();

			// Return true to say that we handled.
			return true;
		} else {
			return super.handleKeyDown(keyCode, event);
		}

	}
}
