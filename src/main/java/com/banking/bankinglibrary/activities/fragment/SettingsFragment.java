package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity;
import com.banking.bankinglibrary.activities.PushNotificationActivity;
import com.banking.bankinglibrary.activities.QuickAccessActivity;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * The settings list of SettingsActivity: quick access (quick balance and the watch), biometric
 * login and, once logged in, account alerts. Each row opens its screen. The alerts screen is
 * started for a result, so SettingsActivity hears when Google Play services are missing (1001).
 */
public class SettingsFragment extends HiltBaseFragment implements AdapterView.OnItemClickListener {
    /** The screen each row opens, in row order. */
    public final List<Intent> targets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_fragment_layout, container, false);
        return rootView;
    }

    /** The rows are rebuilt on each resume, since logging in or out changes them. */
    @Override
    public void onResume() {
        super.onResume();
        final List<String> labels = new ArrayList<>();
        targets.clear();
        addRow(labels, R.string.settings_quick_access, QuickAccessActivity.class);
        addRow(labels, R.string.settings_biometric_login, FingerPrintSettingsActivity.class);
        if (AppSession.getInstance().isLoggedIn()) {
            addRow(labels, R.string.notifications_screen_title, PushNotificationActivity.class);
        }
        final ListView list = findView(R.id.settings_list);
        list.setAdapter(new ArrayAdapter<>(getHostContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
    }

    public final void addRow(List<String> labels, int labelId, Class<?> screen) {
        labels.add(Utils.getStringResource(labelId));
        targets.add(new Intent(getHostContext(), screen));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent target = targets.get(position);
        if (PushNotificationActivity.class.getName().equals(target.getComponent().getClassName())) {
            requireActivity().startActivityForResult(target, 1001);
        } else {
            startActivity(target);
        }
    }

    /** This screen has no injected fields. */
    @Override
    public Object generatedComponent() {
        return (SettingsVisitor) fragment -> {
        };
    }
}
