package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.AbstractTabFragment;

/**
 * The error state a screen shows in place of its content when it cannot load (bill pay start-up
 * failed): a notice that the service is not available.
 */
public class ErrorStateFragment extends AbstractTabFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.error_state_fragment, container, false);
        return rootView;
    }
}
