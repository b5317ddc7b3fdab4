/*
 * Lists strings like ArrayAdapter but replaces its filter with one whose performFiltering returns
 * null and whose publishResults does nothing.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

public class StringFilterAdapter extends ArrayAdapter<String> {
	
	

	public StringFilterAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, objects);
	
	}

	// Filtering is disabled: the filter never produces results.
	@Override
	public Filter getFilter() {
		
		  // A new filter object is returned on each call; the adapter's data stays unchanged
		  // whatever constraint it is given.
		  Filter filter = new Filter() {    

				@Override
				public FilterResults performFiltering(CharSequence arg0) {
					

					 return null;
				}

				@Override
				public void publishResults(CharSequence arg0, FilterResults arg1) {
					
				}
	          
	        };
		
		return filter;
	}
	
	
	

}
