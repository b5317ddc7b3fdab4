/*
 * Shows sort choices as rows with a main text, a subtext and a radio mark. Each item is a string
 * split on "~" into a name and a value. The radio is checked on the row whose position matches the
 * index saved under LIST_SELECTED_INDEX.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.banking.bankinglibrary.R;

import accounts.notifications.PreferencesHelper;

public class SortByAdapter extends ArrayAdapter<String>{
 
    public Context context;
 
	public SortByAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            view = vi.inflate(R.layout.list_sortby_row, null);
        }
 
           String item 			= this.getItem(position);        
           // For example, "Date~Newest" shows Date with Newest below it, and an item with no "~"
           // clears the subtext. Text after a second "~" is not shown.
           String[] nameValue 		= item.split("~");
           //name
           TextView mainText 		= (TextView) view.findViewById(R.id.txt_maintext);
           mainText.setText(nameValue[0]);
           //value
           TextView subText 		= (TextView)view.findViewById(R.id.txt_subtext);
           if(nameValue.length>1)
       		subText.setText(nameValue[1]);
           else
        	   subText.setText("");
           //radio
           RadioButton radiomark 	= (RadioButton)view.findViewById(R.id.radio_sort_list);
           // The preference is read for every row, so a changed selection appears once the list
           // redraws. Both branches set the radio because rows are recycled.
           int savedSelection = PreferencesHelper.getInt("LIST_SELECTED_INDEX");
           if(position == savedSelection)
        	   radiomark.setChecked(true);
           else
        	   radiomark.setChecked(false);
        return view;
    }
}
