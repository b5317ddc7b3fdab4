/*
 * Base for adapters whose subclasses build the closed and dropdown views through createView and
 * createDropDownView and report picks to an AccountSelectionListener. textSize and selectable are
 * stored for subclasses to read. getItem and getItemId return null and 0 for every position.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import listeners.AccountSelectionListener;

public abstract class BaseDropDownAdapter extends BaseAdapter{
	
	public int textSize;
	public boolean selectable;
	public AccountSelectionListener listener;
	public Context context;
	
	public BaseDropDownAdapter(Context con){
		this.context = con;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public abstract View createView(int position, View convert);
	
	public abstract View createDropDownView(int position, View convert);

	public void setSelectable(boolean selectable){
		this.selectable = selectable;
	}
	
	public void setTextSize(int textSize){
		this.textSize = textSize;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = createDropDownView(position, convertView);
		// The click path needs the row's tag to be an Integer and its parent to be a ListView, and
		// setListener must have been called. The listener is notified before the list's own item
		// click runs.
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectable = true;
				BaseDropDownAdapter.this.listener.onAccountSelected((Integer)v.getTag());
				((ListView)v.getParent()).performItemClick(null,(Integer) v.getTag(), v.getId());
			}
		});
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = createView(position, convertView);
		notifyDataSetChanged();
		return row;
	}
	
	public void setListener(AccountSelectionListener listener) {
		this.listener = listener;
	}

}
