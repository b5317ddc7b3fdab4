package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;

import java.util.List;

/**
 * A generic adapter that displays a single no-data cell with the first
 * item's text, or a custom view when one is given.
 * 
 * 
 */
public class NoDataAdapter extends ArrayAdapter<String> {
	
	/**
	 * Shows one no-data cell or a caller-supplied view for every row.
	 */
	public Context context;
	// 0 shows the default no-data cell.
	public int displayMode;
	public List<String> items;
	public View customView;
	
	public NoDataAdapter(Context context, int displayMode, List<String> items){
		super(context,0,items);
		this.context = context;
		this.items = items;
		this.displayMode = displayMode;
	}
	
	public NoDataAdapter(Context context,  View customView,List<String> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		this.customView = customView;

	}
    
	public View createNoDataView() {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	return inflater.inflate(R.layout.nodata_cell, null);
    }
    
    /**
     * Every row is disabled, so the no-data cell cannot be clicked or selected.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
         
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
    
    /**
     * A null list still counts as one row.
     */
    @Override
    public int getCount() {
    	if(items == null)
    		return 1;
    	else
    		return items.size();
    }
    
    // Recycling is not handled; a fresh no-data cell is inflated each time.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		
		// The custom view is returned as-is for every position.
		if(this.customView != null){
			return this.customView;
		}
		else if(displayMode == 0){
			row = createNoDataView();
			
			TextView text = row.findViewById(R.id.TextView01);
			// Every position shows the first item's text. The row id is set to the position.
			if(items != null){
				String item = items.get(0);
				text.setText((item));
			}
			row.setId(position);
		}
		else{
			row = (convertView != null) ? convertView : createNoDataView();
		}
		
		return row;
	}
}
