package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BaseErrorFragment;

import java.util.List;

/**
 * A tab of the P2P screen that lists rows from the session (p2p_tab_list_layout), with a text of its
 * own when there are none; refreshContent builds the rows and hands them to showRows.
 */
public abstract class P2PListTabFragment extends BaseErrorFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.p2p_tab_list_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshContent();
    }

    protected final void showRows(List<String> rows, int emptyTextId) {
        showRows(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows), emptyTextId);
    }

    protected final void showRows(ListAdapter rows, int emptyTextId) {
        ListView list = rootView.findViewById(R.id.p2p_tab_list);
        list.setAdapter(rows);
        TextView empty = rootView.findViewById(R.id.p2p_tab_empty);
        empty.setText(emptyTextId);
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
