/*
 * Shows a list of CheckableOption rows in which rows equal to the stored selection are checked.
 * setSelected stores the option and triggers a redraw. getView then sets each row's check state by
 * equality with that option, and getSelectedPosition finds its index by the same equality.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.CheckableOption;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeColors;
import android.widget.Checkable;

public class CheckableOptionAdapter extends ArrayAdapter<CheckableOption> {
    /**
     * Replaced by the list passed to the constructor. The null checks in getCount, getItem and
     * getItemId cover a null list.
     */
    public List<CheckableOption> items = new ArrayList<CheckableOption>();
    public CheckableOption selected;
    public Context context;
 
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
    
    public CheckableOptionAdapter(Context context, List<CheckableOption> items) {
            super(context, R.layout.checkable_option_layout, items);
           
            this.items = items;
            this.context = context;
    }
 
    /**
     * Linear scan by equals. With three items and selected equal to the second, the loop breaks at
     * i = 1. With no match it ends at i = 3, which equals getCount, so it returns -1.
     */
    public int getSelectedPosition() {
	   int i;
	   for (i = 0; i < getCount(); i++) {
	      CheckableOption item = getItem(i);
	      if (item != null && item.equals(this.selected)) {
	         break;
	      }
	   }
	   return i == getCount() ? -1 : i;
	}

    @Override
    public CheckableOption getItem(int pos) {
        return items != null ? items.get(pos) : null;
    }
 
    @Override
    public long getItemId(int pos) {
        // Ids come from the item's hashCode, so items with equal hash codes share an id.
        return items != null ? items.get(pos).hashCode() : 0;
    }
    public void setSelected(CheckableOption selected) {
        this.selected = selected;

        // The redraw makes getView reapply the check state to every visible row.
        this.notifyDataSetChanged();
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final CheckableOption item = getItem(position);
 
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            view = vi.inflate(R.layout.checkable_option_layout, parent, false);
        }
        TextView label  = (TextView)view.findViewById(R.id.checkable_option_label);
        // Labels are parsed as HTML, so markup returned by getLabel is rendered instead of shown
        // as text.
        label.setText(Html.fromHtml(item.getLabel()));
        ImageView icon  = (ImageView)view.findViewById(R.id.checkable_option_icon);
        // The icon tint is reapplied from the theme on every bind.
        icon.setColorFilter(ThemeColors.getIconTintColor());

        
        // The check is set in both branches because recycled rows keep their last state; the root
        // of the row layout must be Checkable.
        if (item.equals(selected)) {
            ((Checkable)view).setChecked(true);
         } else {
             ((Checkable)view).setChecked(false);
         }

        return view;
    }
 
}
