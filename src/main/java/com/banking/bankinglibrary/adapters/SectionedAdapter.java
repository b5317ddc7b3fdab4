/*
 * Lists ListItem objects in picker rows with sticky section headers and fast-scroll section
 * indexing. setup, run from the constructor, records the section titles of the given list in
 * sectionKeys. The header, index and row methods then all read the same items list. Section
 * lookups map between positions in items and indices in sectionKeys. sectionKeys is filled only by
 * setup, so titles changed or items added afterwards are not reflected in the section index.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import theme.ThemeColors;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import items.ListItem;

public class SectionedAdapter<T extends ListItem> extends ArrayAdapter<T>
		implements StickyListHeadersAdapter, SectionIndexer {

	/**
	 * One entry per item with a non-empty title, in list order. A title shared by several items
	 * therefore appears once per item, and lookups use its first occurrence.
	 */
	public final ArrayList<String> sectionKeys = new ArrayList<String>();

	public ArrayList<T> items;

	public Context	context;
	public LayoutInflater	inflater;

	public SectionedAdapter(Context context, int textViewResourceId,
			ArrayList<T> objects) {
		super(context, textViewResourceId, objects);
		setup(context, objects);
	}

	public final void setup(Context context, ArrayList<T> objects) {
		this.items = objects;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (T item : objects) {
			String title = item.getSectionTitle();
			// Empty or null titles are skipped, so such items have no section index.
			if (!TextUtils.isEmpty(title)) {
				sectionKeys.add(title);
			}
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_header_layout, null);
		}
		TextView headerText = (TextView) convertView
				.findViewById(R.id.header_text);
		headerText.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
		headerText.setText(item.getSectionTitle());
		return convertView;
	}

	/**
	 * Items with equal titles get equal ids, which groups adjacent rows under one sticky header.
	 */
	@Override
	public long getHeaderId(int position) {

		return getItem(position).getSectionTitle().hashCode();

	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	/**
	 * Out-of-range indices are clamped: with three keys, 5 becomes 2 and -1 becomes 0. Items are
	 * then scanned for the first one with that title, and 0 is returned if none matches.
	 */
	@Override
	public int getPositionForSection(int i) {

		if (i >= sectionKeys.size())
			i = sectionKeys.size() - 1;
		else if (i < 0)
			i = 0;

		String curHeader = sectionKeys.get(i);
		for (int j = 0; j < items.size(); ++j) {
			T item = items.get(j);
			if (curHeader.equals(item.getSectionTitle())) {
				return j;
			}
		}

		return 0;
	}

	/**
	 * The position is clamped to the item range the same way, then the item's title is looked up
	 * in sectionKeys. An item with an empty title gives -1, and a repeated title gives its first
	 * key index.
	 */
	@Override
	public int getSectionForPosition(int i) {
		if (i >= items.size())
			i = items.size() - 1;
		else if (i < 0)
			i = 0;

		T item = getItem(i);
		return sectionKeys.indexOf(item.getSectionTitle());
	}

	@Override
	public Object[] getSections() {
		// Copies the keys into a new array, so changing the result does not change sectionKeys.
		return sectionKeys.toArray(new String[sectionKeys.size()]);
	}

	/**
	 * Each optional view is first hidden and then shown only when this item needs it, so a reused
	 * row does not keep views from its previous item.
	 */
	@Override
	public View getView(int position, View convertView,
			android.view.ViewGroup parent) {
		View row = convertView;
		final PickerViewHolder holder;

		if (row == null) {
			holder = new PickerViewHolder();
			row = inflater.inflate(R.layout.bill_pay_picker_item_cell, null);
			holder.setPrimaryInfo((TextView) row
					.findViewById(R.id.bill_pay_picker_cell_primary_info));
			holder.setPrimaryLabel((TextView) row
					.findViewById(R.id.bill_pay_picker_cell_primary_label));
			holder.setSecondaryInfo((TextView) row
					.findViewById(R.id.bill_pay_picker_cell_secondary_info));
			holder.setSecondaryConjunction((TextView) row
					.findViewById(R.id.bill_pay_picker_cell_secondary_conjunction));
			holder.setSecondaryLabel((TextView) row
					.findViewById(R.id.bill_pay_picker_cell_secondary_label));
			holder.setIcon((ImageView) row.findViewById(R.id.image_icon));
			row.setTag(holder);
		} else {
			holder = (PickerViewHolder) row.getTag();
		}

		T listItem = getItem(position);
		holder.getPrimaryInfo().setVisibility(View.GONE);

		String primaryInfo = listItem.getNumber();
		// Primary info appears only for a non-null, non-blank number.
		if (primaryInfo != null
				&& !TextUtils.isEmpty(primaryInfo.trim())) {
			holder.getPrimaryInfo().setVisibility(View.VISIBLE);
			holder 
					.getPrimaryInfo().setText(primaryInfo);
			holder.getPrimaryInfo().setContentDescription(primaryInfo);
		}
		holder.getPrimaryLabel().setText(listItem.getName());
		holder.getPrimaryLabel().setContentDescription(listItem.getName());

		if (listItem.hasEBill()) {
			setIcon(holder.getIcon(), R.drawable.ebill,
					Utils.getStringResource(R.string.bill_pay_payee_options_e_bill));
		} else {
			holder.getIcon().setVisibility(View.GONE);
		}

		holder.getSecondaryLabel().setText(listItem.getSecondaryLabel());
		holder.getSecondaryLabel().setContentDescription(
				listItem.getSecondaryLabel());

		holder.getSecondaryInfo().setVisibility(View.GONE);
		holder.getSecondaryConjunction().setVisibility(View.GONE);

		// Secondary info and its conjunction are shown or hidden together.
		if (listItem.showsSecondaryInfo()) {
			holder.getSecondaryInfo().setVisibility(View.VISIBLE);
			holder.getSecondaryConjunction().setVisibility(View.VISIBLE);
			holder.getSecondaryInfo().setText(
					listItem.getSecondaryInfo());
			holder.getSecondaryInfo().setContentDescription(
					listItem.getSecondaryInfo());
		}

		return row;
	}

	/**
	 * Shows the image tinted with the theme icon color and sets its spoken description.
	 */
	public final void setIcon(ImageView image, int id, String desc) {
		image.setVisibility(View.VISIBLE);
		image.setImageResource(id);
		image.setColorFilter(ThemeColors.getIconColor());
		image.setContentDescription(desc);
	}

	/**
	 * Holds the row's views so reused rows skip lookups; getView stores it as the row tag.
	 */
	public static class PickerViewHolder {
		public TextView primaryInfo;
		public TextView primaryLabel;

		public TextView secondaryInfo;
		public TextView secondaryConjunction;
		public TextView secondaryLabel;

		public ImageView icon;

		public TextView getPrimaryInfo() {
			return primaryInfo;
		}

		public void setPrimaryInfo(TextView primaryInfo) {
			this.primaryInfo = primaryInfo;
		}

		public TextView getPrimaryLabel() {
			return primaryLabel;
		}

		public void setPrimaryLabel(TextView primaryLabel) {
			this.primaryLabel = primaryLabel;
		}

		public TextView getSecondaryInfo() {
			return secondaryInfo;
		}

		public void setSecondaryInfo(TextView secondaryInfo) {
			this.secondaryInfo = secondaryInfo;
		}

		public TextView getSecondaryConjunction() {
			return secondaryConjunction;
		}

		public void setSecondaryConjunction(TextView secondaryConjunction) {
			this.secondaryConjunction = secondaryConjunction;
		}

		public TextView getSecondaryLabel() {
			return secondaryLabel;
		}

		public void setSecondaryLabel(TextView secondaryLabel) {
			this.secondaryLabel = secondaryLabel;
		}

		public ImageView getIcon() {
			return icon;
		}

		public void setIcon(ImageView icon) {
			this.icon = icon;
		}
	}

}
