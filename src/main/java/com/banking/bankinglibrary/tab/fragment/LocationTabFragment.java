/*
 * Tablet variant of the location map screen that adds a floating details panel (a
 * LocationDetailFragment in R.id.location_details) placed beside the selected marker, with the
 * list row highlighted to match. selectLocation pans the map to a location and then calls
 * openLocationDetail, which records selectedPosition, positions the panel, swaps in a fresh detail
 * fragment and highlights the row. Map touches outside the panel, the back key, searches,
 * refreshes and empty results close it through hideDetail. Across recreation, onSaveInstanceState
 * stores the position and panel visibility, handleLocationStatus reads them into
 * restoreDetailsPending, and onListVisibilityChanged reopens the panel once the activity and map
 * exist.
 */
package com.banking.bankinglibrary.tab.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.fragment.LocationDetailFragment;
import com.banking.bankinglibrary.activities.fragment.LocationFragment;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.BaseFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import accounts.notifications.LocationUtils;
import accounts.notifications.PlatformUtils;

import app.session.AppSession;

import com.banking.bankinglibrary.adapters.LocationAdapter;

/**
 * Refer to {@link LocationFragment}.
 * 
 */
public class LocationTabFragment extends LocationFragment implements View.OnTouchListener {

	/**
	 * The panel's visibility is what every method checks to know whether details are open; the
	 * field stays null until openLocationDetail or onListVisibilityChanged looks it up.
	 */
	public FrameLayout detailsContainer;
	public LocationDetailFragment detailFragment;
	/**
	 * Set in handleLocationStatus when saved state had details open; cleared only after
	 * onListVisibilityChanged has repositioned and shown the panel.
	 */
	public boolean restoreDetailsPending;
	/**
	 * Index of the open location; saved under listPositionKey and reused for the highlight and
	 * restore.
	 */
	public int selectedPosition;
	public LocationAdapter locationAdapter;
	public ScaleAnimation markerAnimation;

	/**
	 * Bundle keys read back in handleLocationStatus; the position and detail keys are written in
	 * onSaveInstanceState.
	 */
	public final String listPositionKey = Utils.getStringResource(R.string.key_list_loc_pos);
	public final String listVisibilityKey = Utils.getStringResource(R.string.key_list_visibility);
	public final String detailVisibilityKey = Utils.getStringResource(R.string.key_list_detail_visibility);

	@Override
	public void updateListAdapter() {
		// params is only changed on the null-locations path, where super builds the adapter and
		// the list is set to wrap its content.
		android.view.ViewGroup.LayoutParams params = this.locationList.getLayoutParams();
		if (null != locations) {
			// A fresh adapter starts with no highlighted row until selectListItem runs again.
			locationAdapter = new LocationAdapter(getActivityContext(), 0, locations);
			this.locationList.setAdapter(locationAdapter);
		} else {
			super.updateListAdapter();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

	}

	@Override
	public void bindViews() {
		super.bindViews();

		if (null == markerAnimation) {
			// Scales width from 0 to 1 at full height, pivoting at 1.2 times its own width and
			// half its height.
			markerAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.2f,
					Animation.RELATIVE_TO_SELF, .5f);
		}

		markerAnimation.setDuration(700);
	}

	@Override
	public void openLocationDetail(final int position) {
		// ensure the fragment is attached to the activity
		if (getActivity() == null || mapContainer == null || this.locations == null) {
			return;
		}
		// From here map touches reach onTouch, which closes the panel when the touch is outside
		// it.
		mapContainer.setOnTouchListener(this);
		selectedPosition = position;
		detailsContainer = getActivity().findViewById(R.id.location_details);
		// pass it to the location details
		getActivityIntent().putExtra("position", position);
		getActivityIntent().putExtra("KEY_LATITUDE", latitude);
		getActivityIntent().putExtra("KEY_LONGITUDE", longitude);
		// The panel is moved before the new fragment is added, so it appears at its new place.
		positionDetails(detailsContainer, position);
		int detailsVisibility = detailsContainer.getVisibility();

		// check for existing fragment being shown
		if (detailsVisibility == View.VISIBLE) {
			// An already open panel has its earlier detail transaction popped and fragment
			// removed, so only one detail fragment is in the container.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			((IFSActivityController) getActivity()).removeFragment(detailFragment,
					R.id.location_details);
		}

		// Kept in the field so the next openLocationDetail can remove it.
		detailFragment = new LocationDetailFragment();
		((IFSActivityController) getActivity()).addFragmentToBackStack(detailFragment,
				R.id.location_details);
		detailsContainer.setVisibility(View.VISIBLE);
		selectListItem(position);
	}

	public final void hideDetail() {
		if ((detailsContainer != null) && (detailsContainer.getVisibility() == View.VISIBLE)) {
			if (null != this.hdlr) {
				this.hdlr.removeMessages(0);
			}
			// Popping undoes the detail fragment added by openLocationDetail; INVISIBLE rather
			// than GONE keeps the panel laid out, so its width stays available to positionDetails.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			detailsContainer.setVisibility(View.INVISIBLE);
			clearSelection();
		}

	}

	public final void hideList() {
		// listShown mirrors the list's visibility for toggleListMap.
		locationList.setVisibility(View.GONE);
		listShown = false;
	}

	public final void clearSelection() {
		if (locationAdapter != null) {
			// -1 highlights no row.
			locationAdapter.setSelectedPosition(-1);
			locationAdapter.notifyDataSetChanged();
		}
	}

	public final void selectListItem(int position) {
		if (null != locationAdapter && null != locationList) {
			locationAdapter.setSelectedPosition(position);
			locationAdapter.notifyDataSetChanged();
			// setSelection also scrolls the list to the row.
			locationList.setSelection(position);
		}
	}

	public final void positionDetails(FrameLayout container, int position) {

		LocationDataContainer dataContainer =
				AppSession.getInstance().getDataContainer(
						LocationDataContainer.class.getName());

		if (null != dataContainer) {
			// position indexes the session LocationDataContainer list, not the locations field;
			// nothing is moved if no container is in the session.
			Location location = (Location) dataContainer.getList().get(position);

			// Coordinates are stored as strings; a non-numeric one makes parseDouble throw
			// NumberFormatException.
			LatLng geoPoint =
					new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location
							.getLongitude()));

			// find the screen point of where the map is centered
			Point top = googMap.getProjection().toScreenLocation(googMap.getCameraPosition().target);

			// set previous geopoint to the center of the map.
			previousGeoPoint = googMap.getCameraPosition().target;

			// put the details container to the left of the map center
			// with a little overhang of the marker
			int left = top.x - detailsContainer.getWidth() - LocationUtils.getMarkerWidth();

			// place the container above the center of the map with the pointer of
			// the marker matching the bottom of the container
			top.y -= LocationUtils.getMarkerHeight();
			// When logged in, the panel moves up by half the menu height plus 20 px on extra-large
			// screens or 10 px otherwise, e.g. a 100 px menu gives 70 or 60 px.
			if (BankingBaseFragment.isLoggedIn()) {
				int menuHeight = PlatformUtils.isXLargeScreen(getActivityContext()) ? (int) getResources()
						.getDimension(R.dimen.Menu_height_portrait) / 2 + 20 : (int) getResources().getDimension(
						R.dimen.Menu_height_portrait) / 2
						+ 10;
				top.y -= menuHeight;
			}

			// Example: map centre x 600, panel width 300, marker width 40 gives left = 600 - 300 -
			// 40 = 260.
			container.setX(left);
			container.setY(top.y);

			// The panel was placed against the map centre, and this jump without animation puts
			// the selected location at that centre, so the marker ends up beside the panel.
			CameraUpdate movementUpdate = CameraUpdateFactory.newLatLng(geoPoint);
			googMap.moveCamera(movementUpdate);
		}

	}

	public final void toggleList() {
		// A list hidden as GONE by hideList also comes back VISIBLE here.
		locationList.setVisibility(locationList.getVisibility() == View.VISIBLE ? View.INVISIBLE
				: View.VISIBLE);
		listShown = (locationList.getVisibility() == View.VISIBLE);

		// The row stays highlighted only while the panel is open; otherwise the highlight is
		// cleared.
		if ((detailsContainer != null)
				&& (detailsContainer.getVisibility() == View.VISIBLE)) {
			// only highlight selection if details are showing
			locationAdapter.setSelectedPosition(selectedPosition);
		} else if (null != locationAdapter) {
			clearSelection();
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		// Back with the panel open closes it and consumes the event, without clearing the list
		// highlight as hideDetail would.
		if (detailsContainer != null && detailsContainer.getVisibility() == View.VISIBLE
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			findViewByIdOrFallback(R.id.location_details).setVisibility(View.INVISIBLE);
			return true;
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Back with the panel closed launches the launch intent, runs onBeforeLogout and
			// finishes, but only if the activity was started with extras; otherwise super handles
			// it.
			if (null != getActivity().getIntent().getExtras()) {
				startActivity(BaseFragment.getLaunchIntent(context));
				onBeforeLogout();
				finishScreen();
				return true;
			}
		}
		return super.handleKeyEvent(event);
	}

	@Override
	public void handleLocationStatus(Bundle status) {
		super.handleLocationStatus(status);

		// A null bundle leaves the current state as it is.
		if (status != null) {
			// restore list visibility
			boolean listVisible = status.getBoolean(listVisibilityKey);
			int visibility = listVisible ? View.VISIBLE : View.INVISIBLE;
			locationList.setVisibility(visibility);
			boolean showDetails = status.getBoolean(detailVisibilityKey);
			if (showDetails) {
				// the selected list item position effects the details view so
				// select it
				// up too when showing the details
				selectedPosition = status.getInt(listPositionKey);
				// The panel is not reopened here; onListVisibilityChanged does it once the
				// activity, map and panel are available.
				restoreDetailsPending = true;
			}
		}
	}

	@Override
	public void clearSearchText() {
		((LocationActivity) getActivity()).clearSearchField();
		searchThisAreaButton.setVisibility(View.GONE);
	}

	@Override
	public void selectLocation(final int index) {
		Location location = locations.get(index);
		// center map on selected item
		float lati = Float.parseFloat(location.getLatitude());
		float longi = Float.parseFloat(location.getLongitude());
		LatLng geoPoint = new LatLng(lati, longi);
		// An already centred location opens at once; otherwise the map pans for 500 ms and details
		// open only when the pan finishes, so a cancelled pan opens nothing.
		if (!LocationUtils.isSameLatLng(previousGeoPoint, geoPoint)) {
			CameraUpdate movementUpdate = CameraUpdateFactory.newLatLng(geoPoint);
			googMap.animateCamera(movementUpdate, 500,
					new GoogleMap.CancelableCallback() {
						@Override
						public void onFinish() {
							openLocationDetail(index);
						}

						@Override
						public void onCancel() {
							// Do nothing
						}
					});
		} else {
			// already on the same point, just open the details
			openLocationDetail(index);
		}
	}

	@Override
	public void performSearch(String query) {
		hideDetail();
		hideList();
		// The progress layout shows only for a non-blank query; a query of spaces still goes to
		// super.
		if (query != null && !query.trim().isEmpty()) {
			progressLayout.setVisibility(View.VISIBLE);
		}
		super.performSearch(query);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (retrievingLocation) {
			showProgressLayout();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set on the window before super.onCreate runs.
		getActivityWindow().setSoftInputMode(241);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflaterWithFactory(inflater).inflate(R.layout.map_common_layout, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != mapFragment) {
			// The map fragment's touch listener is registered again on every resume.
			mapFragment.setTouchListener(this);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		state.putInt(listPositionKey, selectedPosition);
		// save details visibility state
		boolean visible =
				(detailsContainer != null) && (detailsContainer.getVisibility() == View.VISIBLE);
		// True only if the panel exists and is VISIBLE.
		state.putBoolean(detailVisibilityKey, visible);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// x and y are relative to the touched view; a touch inside a visible panel keeps it open.
		if (detailsContainer != null
				&& (!LocationUtils.isPointInView(detailsContainer, x, y))
				&& detailsContainer.getVisibility() == View.VISIBLE) {
			hideDetail();
		}

		// Returning false leaves the touch unconsumed, so the map still pans and zooms.
		return false;
	}

	@Override
	public void handleEmptyLocations() {
		// The panel and list close before super handles the empty result.
		hideDetail();
		hideList();
		locationList.setVisibility(View.GONE);

		super.handleEmptyLocations();
	}

	@Override
	public void toggleListMap() {
		// A shown list is hidden as GONE; otherwise toggleList makes it visible and refreshes the
		// highlight.
		if (listShown) {
			hideList();
		} else {
			toggleList();
		}
	}

	@Override
	public void onRefresh() {
		hideDetail();
		super.onRefresh();
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Unlike handleKeyEvent, back with the panel open here both hides it and finishes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (getActivity().findViewById(R.id.location_details)).getVisibility() == View.VISIBLE) {
			hideDetail();

			finishScreen();

			return true;
		} else {
			return super.handleKeyDown(keyCode, event);
		}
	}

	@Override
	public void onListVisibilityChanged(boolean visible) {
		if (restoreDetailsPending) {
			// Without an activity or map the flag stays set, so a later call can retry.
			if (getActivity() != null && googMap != null) {
				detailsContainer = getActivity().findViewById(R.id.location_details);
				if (detailsContainer == null) {
					// No panel in the layout ends the restore, skipping the touch listener and
					// highlight.
					return;
				}
				positionDetails(detailsContainer, selectedPosition);
				findViewByIdOrFallback(R.id.location_details).setVisibility(View.VISIBLE);
				restoreDetailsPending = false;
			}
			if (mapContainer != null) {
				// Restores the outside-touch closing that openLocationDetail normally sets up.
				mapContainer.setOnTouchListener(this);
			}
			if (null != locationAdapter) {
				selectListItem(selectedPosition);
			}
		}
	}
}
