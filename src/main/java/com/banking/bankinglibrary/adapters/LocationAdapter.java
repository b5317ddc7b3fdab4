package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.location.Location;

import java.util.List;

import accounts.notifications.LocationUtils;

/**
 * Array adapter for location rows. The list kept here is the same one handed to the superclass, so
 * getItem reads the items ArrayAdapter holds.
 */
public class LocationAdapter extends ArrayAdapter<Location> {
	public LayoutInflater inflater;
	public List<Location> locations;

	public LocationAdapter(Context context, int textViewResId, List<Location> objects) {
		super(context, textViewResId, objects);
		this.locations = objects;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Reads the stored list directly, so position must be within 0..size-1.
	 */
	@Override
	public Location getItem(int position) {
		return locations.get(position);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View row = convertView;
		LocationViewHolder viewHolder = null;

		// A new row gets its holder attached as the tag. A recycled row must already carry one,
		// because its tag is cast back below.
		if (convertView == null) {
			viewHolder = new LocationViewHolder();
			row = inflater.inflate(R.layout.locationlist_cell_layout, parent, false);
			viewHolder.distanceText = row.findViewById(R.id.Txt_distance);
			viewHolder.typeText = row.findViewById(R.id.Txt_type);
			viewHolder.addressText = row.findViewById(R.id.Txt_address);
			row.setTag(viewHolder);
		} else {
			viewHolder = (LocationViewHolder) convertView.getTag();
		}

		Location location = getItem(position);
		if (location != null) {
			// Distance and unit are joined by one space; for example, 2.5 and "mi" give "2.5 mi".
			viewHolder.distanceText.setText(String.format("%s %s", location.getDistance(), location.getDistanceUnit()));
			viewHolder.typeText.setText(LocationUtils.getLocationTypeLabel(location));
			viewHolder.addressText.setText((location.getLocationName()).trim());

		}

		// The row id is the adapter position, so it changes whenever the row is recycled for
		// another position.
		row.setId(position);
		return row;
	}

	/**
	 * ViewHolder design pattern in Android development makes your ListView
	 * efficient by creating the rows of your ListView only if it's not present
	 * in your screen, and re-use them when you're scrolling instead of
	 * re-creating them.
	 */
	public class LocationViewHolder {
		public TextView distanceText;
		public TextView typeText;
		public TextView addressText;
	}

	// region home: the row the tablet location screen (LocationTabFragment) highlights; -1 for none
	public int selectedPosition = -1;

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	// endregion
}
