package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.controller.AbstractTabFragment;

/** A part of the mobile cash withdrawal screen: its layout and the one text that tells what is going on. */
abstract class MCWStatusFragment extends AbstractTabFragment {

    private final int layoutId;
    private final int statusId;

    MCWStatusFragment(int layoutId, int statusId) {
        this.layoutId = layoutId;
        this.statusId = statusId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    void showStatus(int messageId) {
        TextView status = findView(statusId);
        if (status != null) {
            status.setText(messageId);
        }
    }
}
