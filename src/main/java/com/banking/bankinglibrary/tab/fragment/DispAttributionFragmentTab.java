package com.banking.bankinglibrary.tab.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.DispAttributionFragment;

/**
 * This is the extended Tab Layout class of {@link DispAttributionFragment} for handling components
 * which are particular to Android tablets view.
 * 
 * 
 */
public class DispAttributionFragmentTab extends DispAttributionFragment {

	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, layout_* attributes on the root of this layout are not applied. The
		// fragment manager attaches the view.
		rootView =
				inflaterWithFactory(inflater).inflate(R.layout.disp_attribution_common_tab, null);

		return rootView;
	}
}
