/*
 * Shows configuration choices as RecyclerView rows and reports a tapped row's text to an
 * OnConfigSelectedListener, together with the bottom sheet type given at construction.
 * onBindViewHolder turns each item into a string with toString and hands it to the holder. The
 * holder keeps that string so its click handler can report the label that is currently bound.
 */
package com.banking.bankinglibrary.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SRTCreateSubscriptionConfigurationFragment.BottomSheetTypes;
import com.banking.bankinglibrary.tab.components.TextView;

import java.util.List;

/**
 * This class is used to display configuration options in a bottom sheet
 */
public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ConfigViewHolder> {

    /*
     * Interface for configuration selection
     */
    public interface OnConfigSelectedListener {
        void onConfigSelected(String config, BottomSheetTypes type);
    }

    /**
     * The list is untyped: any element works as long as its toString gives the label to show and
     * to report.
     */
    public List<?> items;
    public OnConfigSelectedListener listener;
    public BottomSheetTypes bottomSheetType;

    /*
     * Constructor for the adapter
     */
    public ConfigAdapter(List<?> items, OnConfigSelectedListener listener, BottomSheetTypes bottomSheetType ){

        this.items = items;
        this.listener = listener;
        this.bottomSheetType = bottomSheetType;
    }
    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so it gets RecyclerView
        // layout params but is left for RecyclerView to attach.
        return new ConfigViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.srt_config_bottomsheet_row,parent,false));
    }

    @Override
    public void onBindViewHolder(ConfigViewHolder holder, int position) {
        String configItem = items.get(position).toString();
        holder.bind(configItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*
     * View holder class for this adapter
     */
    public class ConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Holds the text from the last bind and is replaced on each rebind, so a click reports the
         * row's current label.
         */
        public String text;

        /*
         * Text View to show config item
         */
        public TextView textView;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            // One click listener is set per holder at creation and survives rebinding, because
            // onClick reads the text field rather than a captured value.
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.config_text);
        }

        /*
         * Method to bind UI to data
         * @param text to display in the row
         */
        public void bind(final String text){
            this.text = text;
            textView.setText(text);
            textView.setContentDescription(text);
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps do nothing.
            if(listener != null)
                listener.onConfigSelected(text,bottomSheetType);
        }
    }
}
