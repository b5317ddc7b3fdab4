/*
 * Shows ATM and branch locations as map markers and as a list, fed by a background location
 * service whose results arrive as data containers in the app session. The map arrives
 * asynchronously: onActivityCreated asks the child map fragment for it, and MapReadyCallback then
 * binds the views, applies any stored lookup status and reloads locations. startLocationService
 * starts a lookup and shows progress. setLoadingState(true) ends loading and rebuilds the map
 * through setupMap and loadLocationData, which read the session container to place markers and
 * fill the list. Each marker's snippet holds its list index, so marker taps and list clicks both
 * open the detail screen for that index. Search text and "search this area" fill searchBundle,
 * which is handed to the service on its next start.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.activities.LocationDetailActivity;
import com.banking.bankinglibrary.adapters.NoDataAdapter;
import com.banking.bankinglibrary.adapters.LocationAdapter;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationStatusDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.services.LocationService;
import com.banking.bankinglibrary.tab.components.CustomSupportMapFragment;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import listeners.LocationRetryListener;
import listeners.LocationCallbacks;

import app.session.AppSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

/**
 * The Class LocationFragment.
 */
public class LocationFragment extends BankingBaseFragment implements AdapterView.OnItemClickListener,
		LocationCallbacks, LocationRetryListener {

	/**
	 * Set by MapReadyCallback and nulled by onBeforeLogout; most map calls check it for null
	 * first.
	 */
	public GoogleMap googMap;

	/**
	 * Set when the location service is started and cleared by setLoadingState(true). While set,
	 * startLocationService does not start a second lookup, and handleLocationStatus only acts
	 * while it is set.
	 */
	public boolean retrievingLocation;

	/**
	 * Read from the session LocationDataContainer. Marker snippets and list positions both index
	 * into this list, so taps resolve against whatever list is current when they arrive.
	 */
	public List<Location> locations;

	public ListView locationList;
	public View mapContainer;
	public CustomSupportMapFragment mapFragment;

	/**
	 * True while the list is in front; showListView and resetToMapView keep it in step with the
	 * views, and it is saved in state and sent to the detail screen.
	 */
	public boolean listShown = false;
	/**
	 * Bundle from onActivityCreated, nulled by onNewIntent. Non-null means the fragment is being
	 * recreated, which changes the paths taken in reloadLocations and initMapAndLocation.
	 */
	public Bundle savedState;

	/**
	 * searchThisArea sets this so the following reloadLocations skips setupMap; button toggles,
	 * onRefresh and onRefreshLocation reset it to false.
	 */
	public boolean needsMapSetup;
	public ProgressBar pb;
	/**
	 * Set at the start of addLocationMarkers and cleared only when the map reports it has loaded;
	 * while set, camera moves do not reveal the search-this-area button.
	 */
	public boolean markersLoading;
	/**
	 * Camera target captured in onPause or restored from state, reset to (0,0) before a search or
	 * refresh; reloadLocations and restoreMapCamera compare it with the live camera.
	 */
	public LatLng mapCenter = new LatLng(0.0, 0.0);
	/**
	 * A negative value means no zoom chosen yet, which makes setupMap pick an initial zoom; after
	 * that it follows every camera change.
	 */
	public float zoomLevel = -1.0F;
	/**
	 * Camera target recorded when a marker opens the detail screen; restoreMapCamera returns
	 * there, and errors or empty results reset it to null.
	 */
	public LatLng previousGeoPoint;
	public View progressLayout;
	public View hintLayout;
	public EditText searchField;

	/**
	 * Receives list clicks posted with a short delay from onItemClick.
	 */
	public ItemClickHandler hdlr;
	public ImageButton mapViewButton;
	public ImageButton listViewButton;
	public Button searchThisAreaButton;
	public ResumeHandler resumeHandler;

	/**
	 * Coordinates as strings from the service callback, the session container or saved state;
	 * setupMap parses them with Float.parseFloat, so a non-numeric value sends it to its catch
	 * path.
	 */
	public String latitude;
	public String longitude;

	/**
	 * The hosting LocationActivity, told when loading changes and, in grid mode, whether search
	 * input may be used.
	 */
	public ActivityCallback callback;

	/**
	 * Text of the current search: a search sets it to the query, clearing resets it to the
	 * current-location string, and errors copy it into searchLine.
	 */
	public String currentLocationText = "";
	public String searchLine;
	/**
	 * Filled by setupMap only while still null, so the current-location marker stays at the first
	 * known position even when latitude and longitude change later.
	 */
	public LatLng currentLocation;
	public String searchAreaLatitude;
	public String searchAreaLongitude;
	/**
	 * Extras for the next service start, holding either a "search" query or the search-this-area
	 * coordinates. onRefreshLocation drops it, and onSaveInstanceState saves and then clears it.
	 * While progress is shown, the camera listener hides the search-this-area button only when
	 * this is null.
	 */
	public Bundle searchBundle;
	/**
	 * Static, so it outlives the fragment: selectLocation stores the camera target here before
	 * leaving, and when the map is ready again it is used once to return the camera instead of
	 * reloading.
	 */
	public static LatLng pendingLocation;

	public void onListVisibilityChanged(boolean isVisible) {
	}

	public final void hideProgressLayout() {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	public void showProgressLayout() {
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * This displays the marker on current location of the user.
	 *
	 */
	public final boolean addCurrentLocationMarker(LatLng currentLocation, String title) {

		// Returns true only when the argument is non-null and the map exists; the marker itself is
		// placed from the currentLocation field.
		if (currentLocation != null) {

			// The title CURRENT_LOC matches none of the titles the marker listeners act on, so
			// tapping this marker does nothing even though its snippet parses as index 0.
			String snippet = "0";
			final MarkerOptions markerOptions = new MarkerOptions()
					.position(this.currentLocation)
					.icon(BitmapDescriptorFactory.fromResource(Utils
							.resolveDrawableForTablet(R.drawable.currentloc))).anchor(0.5f, 1.0f)
					.draggable(false).title(title).snippet(snippet);

			final GoogleMap map = googMap;
			if (map != null) {
				map.addMarker(markerOptions);
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks up controls in rootView, falling back to the map container, and gives them one shared
	 * ButtonClickListener. initMapAndLocation calls this every time the map becomes ready or a new
	 * intent arrives, so listeners are attached again each time.
	 */
	public void bindViews() {

		final ButtonClickListener btnListener = new ButtonClickListener();

		searchThisAreaButton = rootView.findViewById(R.id.search_this_area);
		if (searchThisAreaButton != null) {
			searchThisAreaButton.setOnClickListener(btnListener);
		}
		progressLayout = rootView.findViewById(R.id.progress_bar_layout);
		pb = (ProgressBar) findViewByIdOrFallback(R.id.location_progress_bar);
		locationList = (ListView) findViewByIdOrFallback(R.id.map_locations_list);

		// Its children are read without a null check, so this layout has to be found.
		final View view = findViewByIdOrFallback(R.id.map_common_actions_layout);

		searchField = view.findViewById(R.id.map_action_location_search);
		if (searchField != null) {

			searchField.setEnabled(true);

			searchField.setOnEditorActionListener(new EditorActionListener());

			searchField.setOnClickListener(btnListener);
		}

		mapViewButton = view.findViewById(R.id.map_action_map_location);
		if (mapViewButton != null) {
			mapViewButton.setOnClickListener(btnListener);
		}

		listViewButton = view.findViewById(R.id.map_action_list_location);
		if (listViewButton != null) {
			listViewButton.setOnClickListener(btnListener);
		}

		final ImageButton imagebutton = (ImageButton) view
				.findViewById(R.id.map_action_current_location);
		if (imagebutton != null) {
			imagebutton.setOnClickListener(btnListener);
		}

		hintLayout = this.findViewByIdOrFallback(R.id.hint_layout);

	}

	@Override
	public View findViewByIdOrFallback(int id) {
		// The fallback needs mapContainer, which onActivityCreated sets and onBeforeLogout clears.
		View view =  super.findViewByIdOrFallback(id);

		if (view == null) {
			view =  mapContainer.findViewById(id);
		}

		return view;
	}

	public void selectLocation(int position) {

		// The static field survives the trip to the detail activity; on return, MapReadyCallback
		// and the permission result use it to restore the camera.
		pendingLocation = previousGeoPoint;
		openLocationDetail(position);

	}

	public void openLocationDetail(int position) {

		// Sends the list index together with the search coordinates and the list mode, not the
		// location object.
		final Intent intent = new Intent(getBaseContext(), LocationDetailActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("KEY_LATITUDE", latitude);
		intent.putExtra("KEY_LONGITUDE", longitude);
		intent.putExtra("LIST_SHOW", listShown);
		this.startActivity(intent);
	}

	/**
	 * This method Updates the adapter with data.
	 */
	public void updateListAdapter() {
		// With data, a single footer is added (the footer count is checked) and LocationAdapter
		// shows the list; with a null list, NoDataAdapter shows one not-found row. An empty but
		// non-null list still goes to LocationAdapter.
		if (locationList != null) {
			if (this.locations != null) {
				if (locationList.getFooterViewsCount() == 0) {
					final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View footer = inflater.inflate(R.layout.empty_footer, locationList, false);

					locationList.addFooterView(footer);
				}

				final LocationAdapter adapter = new LocationAdapter(getBaseContext(),
						0, this.locations);
				locationList.setAdapter(adapter);
			} else {
				final List<String> list = new ArrayList<String>();

				list.add(Utils.getStringResource(R.string.Location_not_found));

				final NoDataAdapter adapter = new NoDataAdapter(getBaseContext(),
						0, list);
				locationList.setAdapter(adapter);
			}
		}
	}

	/**
	 * This method reloads the map fragment.
	 */
	public void reloadLocations() {

		// setupMap redraws everything unless searchThisArea has just set needsMapSetup.
		if (!needsMapSetup) {
			setupMap();

		}

		restoreListView();

		// With no saved state this is a fresh load, so a lookup is started; handleEmptyLocations
		// shows progress only when the session holds no location data yet.
		if (savedState == null) {
			startLocationService();
			handleEmptyLocations();
		} else {
			// After recreation, a new lookup is started only when the live camera differs from the
			// saved mapCenter.
			if (googMap != null && mapCenter != null) {
				final LatLng presentLatlng = googMap.getCameraPosition().target;
				if ((mapCenter.latitude != presentLatlng.latitude)
						&& (mapCenter.longitude != presentLatlng.longitude)) {
					startLocationService();
					handleEmptyLocations();
				}
			}
		}
	}
	/**
	 * Move to current location.
	 */
	public void moveToCurrentLocation() {

		// Uses pendingLocation without a null check, so callers check it first. Animates there at
		// zoom 14 over 500 ms, installs the marker listener and redraws markers and list.
		if (googMap != null) {

			final LatLng position = new LatLng(pendingLocation.latitude, pendingLocation.longitude);

			zoomLevel = 14.0F;

			animateCameraSafely(CameraUpdateFactory.newLatLngZoom(position, 14.0F), 500, null);

			googMap.setOnMarkerClickListener(new MarkerClickListener());
			addCurrentLocationMarker(currentLocation, "CURRENT_LOC");

			loadLocationData();

		} else {

			// Without a map, animateCameraSafely does nothing, so this branch only sets zoomLevel
			// to 14.
			final LatLng position = new LatLng(0.0f, 0.0f);

			zoomLevel = 14.0F;

			animateCameraSafely(CameraUpdateFactory.newLatLngZoom(position, 14.0F),
					200, null);

		}

	}
	public final void showPermissionDialog(final Activity activity ,int title ,int message){
		// Clears the pending flag so a later ensureLocationPermission can ask again.
		PermissionUtils.setPermissionRequestPending(false);
		// The dialog cannot be dismissed by touch or back, so one of its two buttons must be used;
		// the settings button leaves the screen and opens the app's system settings page, started
		// from the application context, which is why NEW_TASK is set.
		final Dialog dia = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(R.string.Back,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								LocationFragment.refreshListState(LocationFragment.this);

							}
						})
				.setPositiveButton(R.string.gotosetting_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						activity.onBackPressed();

						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts(PermissionUtils.uriScheme, Utils.getAppContext().getPackageName(), null));
						Utils.getAppContext().startActivity(intent);
					}
				})
				.create();
		dia.setCanceledOnTouchOutside(false);
		dia.setCancelable(false);
		dia.show();
	}
	/**
	 * Launches the resolution screen through the activity with request code 11111, so the result
	 * arrives at the activity rather than here. The lookup is then treated as finished.
	 */
	@Override
	public void onResolutionRequired(PendingIntent pendingIntent) {
		try {

			getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 11111, null,
					0, 0, 0);

			setLoadingState(true);

		} catch (final IntentSender.SendIntentException e) {
			// When sending fails, the generic not-available message goes to onLocationError with a
			// null code, which lands in its plain warning branch.
			Utils.logDebug("LocationFragment", "Exception handling location status intent: " + e.getMessage());
			onLocationError(Utils.getStringResource(R.string.AlertMessage_Locator_LocationNotAvailable),
					null);
		}

	}

	/**
	 * Resets the search text and the return point and ends loading, which rebuilds the map. A code
	 * equal to the app-update resource shows dialog 1005, one equal to the OS-update resource
	 * shows dialog 1006, and anything else, including a null code, shows the message in a warning
	 * dialog.
	 */
	@Override
	public void onLocationError(String message, String errorCode) {
		searchLine = currentLocationText;
		previousGeoPoint = null;
		setLoadingState(true);

		final ErrorDataContainer errorDataContainer = new ErrorDataContainer();
		errorDataContainer.setErrorCode(errorCode);
		errorDataContainer.setErrorMessage(message);

		if (errorDataContainer.getErrorCode() != null
				&& errorCode.equals(getResources().getString(R.string.app_update_error_code))) {
			showDialog(1005);
		} else if (errorDataContainer.getErrorCode() != null
				&& errorCode.equals(getResources().getString(R.string.os_update_error_code))) {
			showDialog(1006);
		} else {
			showErrorDialog(message, R.string.AlertTitle_Warning);
		}
	}

	/**
	 * Stores the coordinates and reloads the location data.
	 *
	 * @param latitude
	 *            the latitude
	 * @param longitude
	 *            the longitude
	 */
	@Override
	public void onLocationUpdated(String latitude, String longitude) {

		// loadLocationData may overwrite these at once with the start coordinates from the session
		// container when it holds any.
		this.latitude = latitude;
		this.longitude = longitude;

		loadLocationData();

	}

	/**
	 * Drops the map, views and data and sets zoomLevel back to -1, so a later setupMap picks an
	 * initial zoom again. The back key also calls this.
	 */
	@Override
	public void onBeforeLogout() {
		mapFragment = null;
		mapContainer = null;
		googMap = null;
		zoomLevel = -1.0F;
		locations = null;

		locationList = null;
	}

	@Override
	public boolean isListShown() {

		return this.listShown;
	}

	public final void loadLocationData() {

		// Start coordinates override latitude and longitude only when non-null, but locations is
		// replaced even by a null list. Without a container the current list is kept and drawn
		// again.
		final AppSession appSession = AppSession.getInstance();
		final LocationDataContainer locationDataContainer = (LocationDataContainer) appSession
				.getDataContainer(LocationDataContainer.class.getName());

		if (locationDataContainer != null) {
			if (locationDataContainer.getStartLatitude() != null) {
				latitude = locationDataContainer.getStartLatitude();
			}
			if (locationDataContainer.getStartLongitude() != null) {
				longitude = locationDataContainer.getStartLongitude();
			}

			locations = locationDataContainer.getList();

		}

		addLocationMarkers();
		updateListClickListener();

	}

	/**
	 * Returns false after requesting fine location with code 3, which onRequestPermissionsResult
	 * handles; otherwise returns true and the caller goes on.
	 */
	public final boolean ensureLocationPermission(){
		if(!PermissionUtils.isPermissionRequestPending() && PermissionUtils.hasPermission(LocationFragment.this.getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			PermissionUtils.requestPermissionFromFragment(LocationFragment.this, android.Manifest.permission.ACCESS_FINE_LOCATION, 3);
			return false;
		}
		return true;
	}
	/**
	 * Applies the location lookup status stored in the session.
	 *
	 * @param bundle the bundle
	 */
	public void handleLocationStatus(Bundle bundle) {

		// Does nothing unless it gets a bundle while a lookup is running, so the null calls from
		// initMapAndLocation and ResumeHandler have no effect here.
		final AppSession appSession = AppSession.getInstance();
		final LocationStatusDataContainer locationStatusDataContainer = (LocationStatusDataContainer) appSession
				.getDataContainer(LocationStatusDataContainer.class.getName());

		if (bundle != null && retrievingLocation) {
			// A status container means the service has finished: coordinates are copied, the
			// status code picks a message, loading ends and the container is removed so the same
			// status is applied only once. No container means the lookup is still running and
			// progress stays on.
			if (locationStatusDataContainer != null) {
				// Stored as strings, e.g. 51.5 becomes "51.5", and parsed back with
				// Float.parseFloat in setupMap.
				latitude = Double.toString(locationStatusDataContainer.getLatitude());
				longitude = Double.toString(locationStatusDataContainer.getLongitude());

				switch (locationStatusDataContainer.getLocationRetrivalStatus()) {

				case 1001:
					showErrorMessage(R.string.AlertMessage_Locator_LocationNotAvailable,
							R.string.AlertTitle_Warning);
					searchLine = currentLocationText;
					break;
				case 1002:
					showErrorDialog(locationStatusDataContainer.getLocationErrorMessage(),
							R.string.AlertTitle_Warning);
					searchLine = currentLocationText;
					break;
				case 1003:
					onNoLocationResults();
					break;

				default:
					break;
				}

				// For status 1003, onNoLocationResults has already ended loading, so setupMap runs
				// twice in that case.
				setLoadingState(true);
				appSession.removeDataContainer(LocationStatusDataContainer.class.getName());
			} else {

				setLoadingState(false);
			}
		}

	}

	public final void startLocationService() {

		// Starts the service only once per lookup and passes searchBundle under "bundle"; progress
		// is shown even when a lookup is already running.
		if (!retrievingLocation) {
			final Intent intent = new Intent(getBaseContext(), LocationService.class);

			if (searchBundle != null) {
				intent.putExtra("bundle", searchBundle);
			}
			retrievingLocation = true;

			startService(intent);
		}
		setLoadingState(false);
	}

	public final void updateListClickListener() {
		// Item clicks are enabled only when data exists, so the no-data row is not clickable; the
		// adapter is rebuilt after that.
		if (locationList != null) {
			if (this.locations != null) {
				locationList.setOnItemClickListener(this);
			} else {
				locationList.setOnItemClickListener(null);
			}
		}

		updateListAdapter();

	}
	/**
	 * Holds the fragment weakly so a queued message does not keep a destroyed fragment alive. It
	 * handles the message posted from onPostResume and passes its data to handleLocationStatus,
	 * logging and swallowing any exception.
	 */
	public static class ResumeHandler extends Handler {
		public WeakReference<LocationFragment> fragmentRef;

		public ResumeHandler(LocationFragment fragment) {
			this.fragmentRef = new WeakReference<LocationFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			final LocationFragment fragment = this.fragmentRef.get();
			if (fragment != null) {
				try {
					final Bundle bundle = msg.getData();
					if(bundle == null){
						// The KEY_DO_NOT_HITGPS extra turns off status handling for this screen.
						if (!LocationFragment.getFragmentIntent(fragment).hasExtra("KEY_DO_NOT_HITGPS")) {
							fragment.handleLocationStatus(null);
						}
					}else{
						fragment.handleLocationStatus(bundle);
					}

				} catch (final Exception e) {
					Utils.logDebug("on resume", e + ":" + e.getMessage());
				}
			}
		}
	}

	public final void setupMap() {

		// Every call removes all markers and redraws them, and replaces the camera and load
		// listeners. setLoadingState(true), reloadLocations and the permission result call this.
		if (googMap != null) {
			googMap.getUiSettings().setZoomControlsEnabled(false);
			googMap.setOnCameraChangeListener(new CameraChangeListener());
			googMap.setOnMapLoadedCallback(new MapLoadedCallback());
			googMap.clear();
		}
		System.gc();

		final AppSession appSession = AppSession.getInstance();
		final LocationDataContainer locationDataContainer = (LocationDataContainer) appSession
				.getDataContainer(LocationDataContainer.class.getName());

		boolean addedCurrentLoc = false;

		if (locationDataContainer != null) {
			if (locationDataContainer.getStartLatitude() != null) {
				latitude = locationDataContainer.getStartLatitude();
			}
			if (locationDataContainer.getStartLongitude() != null) {
				longitude = locationDataContainer.getStartLongitude();
			}

			locations = locationDataContainer.getList();

		}

		if (googMap != null) {
			// Initial zoom: with coordinates the camera centres on them at 14; without them it
			// shows the whole world at 1. Otherwise the kept zoom is applied, e.g. a user zoom of
			// 16 stays 16.
			if (0.0 > zoomLevel) {
				if ((latitude != null) && (longitude != null)) {
					zoomLevel = 14.0F;
					final float lat = Float.parseFloat(latitude);
					final float lng = Float.parseFloat(longitude);
					final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
							new LatLng(lat, lng), zoomLevel);

					googMap.moveCamera(cu);
				} else {
					// Zoom out to the whole world
					zoomLevel = 1.0F;
					googMap.moveCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(0.0, 0.0), zoomLevel));
				}
			} else {
				googMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));

			}

		}

		try {
			// A parse failure is logged and leaves addedCurrentLoc false, so the fallback below
			// runs.
			if ((latitude != null) && (longitude) != null) {
				final float lat = Float.parseFloat(latitude);
				final float lng = Float.parseFloat(longitude);
				final LatLng intialLatLng = new LatLng(lat, lng);

				if (currentLocation == null) {
					currentLocation = intialLatLng;
				}

				animateCameraSafely( CameraUpdateFactory.newLatLng(intialLatLng), 500,
						null);

				final String title = "CURRENT_LOC";
				final String snippet = "0";
				final MarkerOptions markerOptions = new MarkerOptions()
						.position(currentLocation)
						.icon(BitmapDescriptorFactory.fromResource(Utils
								.resolveDrawableForTablet(R.drawable.currentloc))).anchor(0.5f, 1.0f)
						.draggable(false).title(title).snippet(snippet);

				final GoogleMap map = googMap;
				if (map != null) {
					map.addMarker(markerOptions);
				}

				addedCurrentLoc = true;
			}

		} catch (final Exception e) {
			Utils.logDebug("createMapView", "setLocationFailed:" + e.toString());
		}

		// Without coordinates this animates to (0,0) at zoom 14, which replaces the zoom 1 world
		// view set above.
		if (!addedCurrentLoc) {
			final LatLng defaultURI = new LatLng(0.0f, 0.0f);
			zoomLevel = 14.0F;
			animateCameraSafely(CameraUpdateFactory.newLatLngZoom(defaultURI, 14.0F),
					200, null);

		}

		GoogleMap map = googMap;
		if (map != null) {

			// Acts only on the three location titles and parses the snippet back into a list
			// index. Returning true consumes the tap, so the map does not show its own info window
			// for it.
			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					if (marker.getTitle().equalsIgnoreCase("ATM")
							|| marker.getTitle().equalsIgnoreCase("Branch")
							|| marker.getTitle().equalsIgnoreCase("ATM & Branch")) {
						int position = -1;
						try {
							position = Integer.parseInt(marker.getSnippet());
						} catch (Exception e) {
							Utils.logDebug("LocationFragment", "onMarkerClick exception: " + e.getMessage());
						}

						if (position >= 0) {
							onMarkerTapped(position);
						}
					}
					return true;
				}

			});
		}
		// Draws the location markers and refreshes the list after the current-location marker.
		loadLocationData();
	}

	public boolean onMarkerTapped(int position) {

		// An ACTION_CANCEL sent to the map container ends any gesture still in progress before the
		// screen changes.
		final MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		if (mapContainer != null) {
			mapContainer.dispatchTouchEvent(cancelEvent);
		}
		cancelEvent.recycle();

		try {

			// An index at or past the list size is ignored; a negative index or a null list
			// throws, and the exception is caught and logged. Before leaving, the camera target is
			// kept for the return.
			if (position < locations.size()) {
				Toast.makeText(getActivity(),
						 locations.get(position).getAddressLine(), Toast.LENGTH_SHORT).show();
				previousGeoPoint = googMap.getCameraPosition().target;
				selectLocation(position);
			}

		} catch (final Exception e) {
			Utils.logDebug("Exception in LocationFragment", "onTapPerformed::::" + position);
		}

		return true;
	}

	/**
	 * Handles only messages with what 0, treating arg1 as the list position; other messages are
	 * ignored.
	 */
	public static class ItemClickHandler extends Handler {
		public final WeakReference<LocationFragment> fragmentRef;
		public ItemClickHandler(LocationFragment fragment) {
			fragmentRef = new WeakReference<LocationFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final LocationFragment fragment = fragmentRef.get();
				if (fragment != null) {
					fragment.onMarkerTapped(msg.arg1);
				}
			}
		}
	}


	/**
	 * Every location gets a marker whose snippet is its index, e.g. the fourth location gets "3".
	 * A null type is shown as ATM, "ATM & Branch" and "Branch" get the bank icon, and "ATM" gets
	 * the ATM icon; any other type is titled ATM and keeps the atm_tab icon in both modes. Grid
	 * mode picks the _tab icons.
	 */
	public final void addLocationMarkers() {

		markersLoading = true;
		if (locations != null) {

			for (int counter = 0; counter < locations.size(); counter++) {
				final Location location = locations.get(counter);
				// A bad coordinate, or a missing map at addMarker, skips only this location's
				// marker.
				try {
					final float lat = Float.parseFloat(location.getLatitude());
					final float lng = Float.parseFloat(location.getLongitude());

					final LatLng userLatLng = new LatLng(lat, lng);

					final String title;
					int icon = R.drawable.atm_tab;
					if (location.getLocationType() == null) {
						title = "ATM";
						icon = IFSActivityController.isGridEnabled() ? R.drawable.atm_tab
								: R.drawable.atm;
					} else if ("ATM & Branch"
							.equalsIgnoreCase(location.getLocationType())) {

						title = location.getLocationType();
						icon = IFSActivityController.isGridEnabled() ? R.drawable.bank_tab
								: R.drawable.bank;
					} else if ("ATM"
							.equalsIgnoreCase(location.getLocationType())) {
						title = location.getLocationType();
						icon = IFSActivityController.isGridEnabled() ? R.drawable.atm_tab
								: R.drawable.atm;
					} else if ("Branch"
							.equalsIgnoreCase(location.getLocationType())) {
						title = location.getLocationType();
						icon = IFSActivityController.isGridEnabled() ? R.drawable.bank_tab
								: R.drawable.bank;
					} else {
						title = "ATM";
					}

					final String snippet = "" + counter;

					float lang = 0.4f;

					final MarkerOptions markerOptions = new MarkerOptions().position(userLatLng)
							.icon(BitmapDescriptorFactory.fromResource(icon)).anchor(lang, 1.0f)
							.draggable(false).title(title).visible(true).snippet(snippet);

					final Marker marker = googMap.addMarker(markerOptions);
					marker.setVisible(true);

				} catch (final Exception e) {
					Utils.logDebug("LocationFragment", "displayMarker exception: " + e.getMessage());
				}
			}
		}


	}

	/**
	 * Does nothing while no map is set.
	 */
	public final void animateCameraSafely(CameraUpdate update, int durationMs,
			GoogleMap.CancelableCallback cancelableCallback) {
		if (googMap != null) {
			googMap.animateCamera(update, durationMs, cancelableCallback);
		}
	}

	/**
	 * Static accessors through which the inner listener classes reach fragment state.
	 */
	public static boolean checkLocationPermission(LocationFragment fragment) {
		return fragment.ensureLocationPermission();
	}
	public static LatLng getPendingLocation() {
		return pendingLocation;
	}
	public static LatLng setPendingLocation(LatLng location) {
		return pendingLocation = location;
	}

	public static Intent getFragmentIntent(LocationFragment fragment) {
		return fragment.getIntent();
	}

	public static void refreshListState(LocationFragment fragment) {
		fragment.updateListClickListener();
	}
	public static boolean isMarkersLoading(LocationFragment fragment) {
		return fragment.markersLoading;
	}
	public static boolean setMarkersLoading(LocationFragment fragment, boolean loading) {
		return fragment.markersLoading = loading;
	}
	public static EditText getSearchField(LocationFragment fragment) {
		return fragment.searchField;
	}
	public static LatLng setMapCenter(LocationFragment fragment, LatLng center) {
		return fragment.mapCenter = center;
	}
	public static Object getSystemServiceForEditor(LocationFragment fragment, String key) {
		return fragment.getSystemService(key);
	}
	public static Object getSystemServiceForInput(LocationFragment fragment, String key) {
		return fragment.getSystemService(key);
	}

	public class MapReadyCallback implements OnMapReadyCallback {
		/**
		 * Stores the map, binds views and applies any lookup status. Without a pending location,
		 * and when the permission check lets it go on, locations are reloaded; with one, the
		 * camera returns to it and the field is cleared so it is used only once.
		 */
		@Override
		public void onMapReady(GoogleMap googleMap) {
			googMap = googleMap;
			initMapAndLocation();

			if (googMap != null) {

				if (checkLocationPermission(LocationFragment.this) && getPendingLocation() == null) {
					reloadLocations();
				}
			}
			if (getPendingLocation() != null) {
				moveToCurrentLocation();
				LocationFragment.setPendingLocation(null);
			}


		}
	}

	public final class MapLoadedCallback implements GoogleMap.OnMapLoadedCallback {

		/**
		 * Runs once the map has rendered: hides the search-this-area button and clears
		 * markersLoading, so later camera moves may show the button.
		 */
		@Override
		public void onMapLoaded() {

			if (searchThisAreaButton != null) {
				searchThisAreaButton.setVisibility(View.GONE);
			}
			LocationFragment.setMarkersLoading(LocationFragment.this, false);

		}
	}

	public final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {

		/**
		 * Records each new zoom. The search-this-area button is shown only when progress is
		 * hidden, the list is hidden and markers have finished loading.
		 */
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			zoomLevel = cameraPosition.zoom;

			if ((progressLayout != null) && (searchThisAreaButton != null)) {
				if ((progressLayout.getVisibility() == View.VISIBLE) &&
						(searchBundle == null)) {
					searchThisAreaButton.setVisibility(View.GONE);
					return;
				}

				if ((progressLayout.getVisibility() != View.VISIBLE) &&
						(locationList.getVisibility() != View.VISIBLE) &&
						!isMarkersLoading(LocationFragment.this)) {

					searchThisAreaButton.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Resets any portion of the UI that would need to be set to accommodate
	 * search values.
	 */
	public void clearSearchText() {
		// Sets both texts back to the current-location string and hides the search-this-area
		// button.
		if (searchField != null) {
			searchField.getEditableText().clear();
		}
		if (searchThisAreaButton != null) {
			searchThisAreaButton.setVisibility(View.GONE);
		}
		searchLine = Utils.getStringResource(R.string.current_location);
		currentLocationText = Utils.getStringResource(R.string.current_location);

	}

	public void performSearch(String query) {

		// A null or blank query only shows an error. Otherwise the keyboard is hidden and the raw
		// query is kept for display, while the service gets commas and hyphens turned to spaces,
		// e.g. "Main St, 5-7" becomes "Main St  5 7". A fresh searchBundle drops any earlier area
		// coordinates.
		if (query != null && !query.trim().isEmpty()) {

			final InputMethodManager INM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			INM.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);

			searchBundle = new Bundle();

			searchLine = query;
			currentLocationText = query;

			query = query.replace(",", " ").replace("-", " ");

			searchBundle.putString("search", query);

			Utils.logDebug("Fire Search on location screen", "Search key==" + query);

			reloadLocations();


		} else {

			showErrorMessage(R.string.AlertMessage_Shouldbealphanumeric, R.string.AlertTitle_Error);
		}

	}

	/**
	 * Uses the camera centre as the new search origin. needsMapSetup stops reloadLocations from
	 * redrawing before the lookup, and onLocationUpdated first redraws from the current session
	 * data.
	 */
	public final void searchThisArea() {
		final LatLng center = googMap.getCameraPosition().target;
		searchAreaLatitude = String.valueOf(center.latitude);
		searchAreaLongitude = String.valueOf(center.longitude);

		searchBundle = new Bundle();
		searchBundle.putString("SEARCH_THIS_AREA_LATITUDE", searchAreaLatitude);
		searchBundle.putString("SEARCH_THIS_AREA_LONGITUDE", searchAreaLongitude);

		needsMapSetup = true;

		clearSearchText();

		onLocationUpdated(String.valueOf(center.latitude), String.valueOf(center.longitude));

		reloadLocations();

	}

	/**
	 * True means loading has ended: input is enabled, progress hidden, retrievingLocation cleared
	 * and the map rebuilt. False disables input and shows progress, hiding the search-this-area
	 * button, but only when the progress bar was found. The callback receives the same flag in
	 * both cases.
	 */
	public void setLoadingState(boolean canFocus) {

		setSearchInputEnabled(canFocus);

		if (callback != null) {
			callback.onLoadingChanged(canFocus);

		}
		if (canFocus) {
			hideProgressLayout();
			retrievingLocation = false;

			setupMap();

		} else {

			if (pb != null) {
				showProgressLayout();
				if (searchThisAreaButton != null) {
					searchThisAreaButton.setVisibility(View.GONE);
				}
			}

		}

	}

	public final void setSearchInputEnabled(boolean canFocus) {
		// In grid mode the activity decides how search input changes; otherwise the field's
		// focusability and enabled state are switched together.
		if (IFSActivityController.isGridEnabled()) {
			if (callback != null) {

				callback.onSearchEnabledChanged(canFocus);

			}
		} else {

			if (searchField != null) {
				searchField.setFocusable(canFocus);
				searchField.setEnabled(canFocus);

				searchField.setFocusableInTouchMode(canFocus);

			}
		}
	}

	/**
	 * Same logic as the listener set in setupMap; moveToCurrentLocation installs this one.
	 */
	public final class MarkerClickListener implements GoogleMap.OnMarkerClickListener  {

		@Override
		public boolean onMarkerClick(Marker marker) {

			if (marker.getTitle().equalsIgnoreCase("ATM")
					|| marker.getTitle().equalsIgnoreCase("Branch")
					|| marker.getTitle().equalsIgnoreCase("ATM & Branch")) {
				int position = -1;
				try {
					position = Integer.parseInt(marker.getSnippet());
				} catch (Exception e) {
					Utils.logDebug("LocationFragment", "onMarkerClick exception: " + e.getMessage());
				}

				if (position >= 0) {
					onMarkerTapped(position);
				}
			}

			return true;
		}
	}

	public final class EditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// mapCenter is reset to (0,0) before searching. Enter triggers a search; a null event
			// makes getKeyCode throw, and the catch branch then searches as well. Returning false
			// leaves the action to default handling too.
			try {

				setMapCenter(LocationFragment.this, new LatLng(0, 0));


				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					performSearch(v.getText().toString());

					InputMethodManager inputManager = (InputMethodManager) getSystemServiceForEditor(LocationFragment.this, Activity.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

				}
			} catch (Exception ex) {

				performSearch(v.getText().toString());
				InputMethodManager inputManager = (InputMethodManager) getSystemServiceForInput(LocationFragment.this, Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}

			return false;
		}
	}

	public final class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Sends each click to its action by view id: the current-location button clears the
			// search text and refreshes, the map and list buttons toggle the view, the area button
			// searches the visible region, and a tap on the search field hides the area button.
			int id = view.getId();

			if (id == R.id.map_action_current_location) {

				if (getSearchField(LocationFragment.this) != null) {
					getSearchField(LocationFragment.this).getEditableText().clear();
				}

				onRefreshLocation();
			} else {

				if (id == R.id.map_action_map_location || id == R.id.map_action_list_location) {

					needsMapSetup = false;
					toggleListMap();
				} else if (id == R.id.search_this_area) {
					onSearchThisArea();
				} else if (id == R.id.map_action_location_search) {
					if (searchThisAreaButton != null) {
						searchThisAreaButton.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final int layoutResId = R.layout.map_common_layout;
		// Inflates through the base class's factory and keeps the view as rootView, where
		// bindViews looks up its controls.
		View view = inflaterWithFactory(inflater).inflate(layoutResId, container, false);

		rootView = view;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters here: the map is requested, the resume handler is created, the map
		// container is found, state is restored, and then the host activity is linked.
		super.onActivityCreated(savedInstanceState);

		mapFragment = (CustomSupportMapFragment)
				getChildFragmentManager().findFragmentById(R.id.map_fragment);

		if((googMap == null) && (mapFragment != null))  {
			mapFragment.getMapAsync(new MapReadyCallback());
		}

		resumeHandler = new ResumeHandler(LocationFragment.this);

		mapContainer = findViewByIdOrFallback(R.id.map_view_container);

		restoreLocationState(savedInstanceState);



		// The host has to be a LocationActivity; it becomes the callback and receives this
		// fragment as its presenter.
		final LocationActivity activity = (LocationActivity) this.getActivity();
		this.callback = activity;
		activity.setPresenter(this);

		// this checks to see if fragment is for logged in only
		if (BankingBaseFragment.isLoggedIn()) {
			setContentVisibility(View.VISIBLE);
		}
		savedState = savedInstanceState;
		hdlr = new ItemClickHandler(LocationFragment.this);
	}

	public final void restoreLocationState(Bundle savedInstanceState) {
		// Restore the state
		if (savedInstanceState != null) {
			super.onSaveInstanceState(savedInstanceState);

			listShown = savedInstanceState.getBoolean("LIST_SHOW");

			retrievingLocation = savedInstanceState.getBoolean("IS_RETRIEVING_LOCATION");

			zoomLevel = savedInstanceState.getFloat("ZOOM_LEVEL");
			mapCenter = savedInstanceState.getParcelable("MAP_CENTER");

			searchLine = savedInstanceState.getString("SEARCH_LINE");
			currentLocationText = savedInstanceState.getString("CURRENT_LOCATION");
			currentLocation = savedInstanceState.getParcelable("CURRENT_LOC");
			latitude = savedInstanceState.getString("STR_LATITUDE");
			longitude = savedInstanceState.getString("STR_LONGITUDE");

			previousGeoPoint = savedInstanceState.getParcelable("PREV_GEO_POINTS");

			searchBundle = savedInstanceState.getBundle("IS_BUNDLE");

		}

		else {

			if (getIntent().hasExtra("LIST_SHOW")) {
				listShown = getIntent().getBooleanExtra("LIST_SHOW", false);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 3 matches the request made in ensureLocationPermission. When granted with a pending
		// location, the camera returns there at the current zoom and nothing else happens;
		// otherwise the full load runs: redraw, list mode, new lookup and progress. A denial shows
		// the settings dialog.
		switch (requestCode) {

			case 3: {
				PermissionUtils.setPermissionRequestPending(false);
				if (PermissionUtils.allGranted(grantResults)) {

					if (pendingLocation != null) {
						googMap.moveCamera(CameraUpdateFactory
								.newLatLngZoom(pendingLocation,
										zoomLevel));
						pendingLocation = null;
						return;
					}
					setupMap();

					restoreListView();

					startLocationService();

					handleEmptyLocations();

				} else {
					showPermissionDialog(this.getActivity(),R.string.location_permission_explanation_title,R.string.error_location_permission_denied);
					return;
				}
				break;
			}

		}

	}



	@Override
	public void onPostResume() {
		super.onPostResume();

		// Posts savedState to ResumeHandler so status handling runs in a later turn of the main
		// loop, after resume has completed.
		final Message message = new Message();
		message.setData(savedState);
		resumeHandler.sendMessage(message);

	}

	/**
	 * Shows the map and hides the list, swaps the toggle buttons, then onNoLocationResults ends
	 * loading and warns if there is no data.
	 */
	public final void resetToMapView() {
		if(hintLayout != null)
			hintLayout.setVisibility(View.VISIBLE);
		listShown = false;

		if (mapContainer != null) {
			mapContainer.setVisibility(View.VISIBLE);
		}

		if (locationList != null) {
			locationList.setVisibility(View.GONE);
		}

		if (mapViewButton != null) {
			mapViewButton.setVisibility(View.GONE);
		}

		if (listViewButton != null) {
			listViewButton.setVisibility(View.VISIBLE);
		}

		onNoLocationResults();
	}
	@Override
	public void onNoLocationResults() {
		// The warning appears only when the session has no container or its list is empty; the
		// return point is reset and loading ends in every case.
		final AppSession appSession = AppSession.getInstance();

		final LocationDataContainer locationDataContainer = (LocationDataContainer) appSession
				.getDataContainer(LocationDataContainer.class.getName());

		boolean show = true;

		if (locationDataContainer != null && !locationDataContainer.getList().isEmpty()) {
			show = false;
		}

		if (show) {
			showErrorMessage(R.string.AlertMessage_Locator_NoResultsFound, R.string.AlertTitle_Warning);
		}

		previousGeoPoint = null;

		setLoadingState(true);
	}

	public void restoreListView() {

		// In list mode the list is shown and the activity is told loading has ended; callback has
		// to be set by then.
		if (this.listShown == true) {
			showListView();
			callback.onLoadingChanged(true);
		}
	}


	@Override
	public boolean onSearchKeyPressed(TextView v, int actionId, KeyEvent event) {
		// Same handling as EditorActionListener, for search keys sent through the activity.
		try {
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				performSearch(v.getText().toString());

				InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);

			}
		} catch (Exception ex) {
			performSearch(v.getText().toString());
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
		return false;
	}
	public void toggleListMap() {
		if (listShown) {
			resetToMapView();
		} else {
			showListView();
		}
	}

	public final void showListView() {
		// On tablets the map stays visible next to the list; on phones it is hidden.
		if(hintLayout != null)
			hintLayout.setVisibility(View.GONE);

		listShown = true;

		if (!PlatformUtils.isTablet()) {
			if (mapContainer != null) {
				mapContainer.setVisibility(View.GONE);
			}
		}

		if (locationList != null) {
			locationList.setVisibility(View.VISIBLE);
		}

		if (searchThisAreaButton != null) {
			searchThisAreaButton.setVisibility(View.GONE);
		}

		if (listViewButton != null) {
			listViewButton.setVisibility(View.GONE);
		}

		if (mapViewButton != null) {
			mapViewButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// searchBundle is saved and then cleared, so pending search extras carry over only through
		// the saved state.
		super.onSaveInstanceState(outState);

		outState.putBoolean("LIST_SHOW", listShown);
		outState.putBoolean("IS_RETRIEVING_LOCATION", retrievingLocation);
		outState.putFloat("ZOOM_LEVEL", zoomLevel);
		outState.putParcelable("MAP_CENTER", mapCenter);
		outState.putString("SEARCH_LINE", searchLine);
		outState.putString("CURRENT_LOCATION", currentLocationText);
		outState.putParcelable("CURRENT_LOC", currentLocation);
		outState.putString("STR_LATITUDE", latitude);
		outState.putString("STR_LONGITUDE", longitude);

		outState.putParcelable("PREV_GEO_POINTS", previousGeoPoint);

		outState.putString("SEARCH_THIS_AREA_LATITUDE", searchAreaLatitude);
		outState.putString("SEARCH_THIS_AREA_LONGITUDE", searchAreaLongitude);
		outState.putBundle("IS_BUNDLE", searchBundle);
		searchBundle = null;
	}

	public void handleEmptyLocations() {

		// Only when the session holds no location container: progress is shown, the texts reset
		// and locations dropped.
		final AppSession appSession = AppSession.getInstance();
		final LocationDataContainer locationDataContainer = (LocationDataContainer) appSession
				.getDataContainer(LocationDataContainer.class.getName());

		if ((locationDataContainer == null)) {
			showProgressLayout();
			if (searchThisAreaButton != null) {
				searchThisAreaButton.setVisibility(View.GONE);
			}
			searchLine = Utils.getStringResource(R.string.current_location);
			currentLocationText = Utils.getStringResource(R.string.current_location);
			locations = null;

		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Clearing savedState makes initMapAndLocation treat the new intent as a fresh start.
		savedState = null;

		initMapAndLocation();

	}

	public void initMapAndLocation() {

		// Binds views, restores list mode, then applies stored status: from the saved bundle after
		// recreation, and otherwise with null unless KEY_DO_NOT_HITGPS is set.
		bindViews();

		restoreListView();
		if (savedState == null) {
			if (!getIntent().hasExtra("KEY_DO_NOT_HITGPS")) {
				handleLocationStatus(null);
			}
		} else {
			handleLocationStatus(savedState);
		}
	}

	@Override
	public void onRefresh() {

		// Switches between list and map, then ends loading, which rebuilds the map.
		needsMapSetup = false;
		toggleListMap();

		setLoadingState(true);

	}

	@Override
	public void onRefreshLocation() {
		// Runs only when ensureLocationPermission returns true; it drops the search extras and the
		// saved centre so reloadLocations starts a fresh lookup.
		if (ensureLocationPermission()) {
			searchBundle = null;
			needsMapSetup = false;
			mapCenter = new LatLng(0, 0);

			reloadLocations();
		}
	}


	public void onSearchThisArea() {
		searchThisArea();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment with the session while resumed; onPause clears it again.
		AppSession.getInstance().setCustomerProfile(LocationFragment.this);
		restoreMapCamera();

	}

	public final void restoreMapCamera() {
		// Skipped in grid mode. A saved return point comes first; otherwise the saved mapCenter is
		// applied when it differs from the live camera.
		if (!IFSActivityController.isGridEnabled()) {

			if (googMap != null) {
				LatLng center = googMap.getCameraPosition().target;
				if (previousGeoPoint != null) {
					googMap.moveCamera(CameraUpdateFactory.newLatLngZoom(previousGeoPoint,
							zoomLevel));
				} else if ((mapCenter != null) && (mapCenter.latitude != center.latitude) && (mapCenter.longitude != center.longitude)) {
					googMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, zoomLevel));
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppSession.getInstance().setCustomerProfile(null);

		if (googMap != null) {
			// Keeps the camera target so restoreMapCamera and recreation can return to it.
			mapCenter = googMap.getCameraPosition().target;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ends any map gesture, then posts the position with a 50 ms delay to ItemClickHandler,
		// which calls onMarkerTapped; row positions are location indices because the footer comes
		// after the rows.
		final MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		if (mapContainer != null) {
			mapContainer.dispatchTouchEvent(cancelEvent);
		}
		cancelEvent.recycle();

		final Message message = new Message();
		message.arg1 = position;
		message.what = 0;

		hdlr.sendMessageDelayed(message, 50);
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Key codes 47 and 54 are consumed. Back drops map and data; when logged out it finishes
		// and consumes the key, and otherwise it falls through to the base class handling.
		switch (keyCode) {
		case 47:
			return true;
		case 54:
			return true;
		case KeyEvent.KEYCODE_BACK:
			onBeforeLogout();
			final AppSession appSession = AppSession.getInstance();
			if (!appSession.isLoggedIn()) {
				finish();
				return true;
			}
		default:
			break;
		}

		return super.handleKeyDown(keyCode, event);
	}

	/**
	 * Implemented by the host activity. onLoadingChanged receives the setLoadingState flag, true
	 * once loading has ended, and restoreListView also sends true.
	 */
	public interface ActivityCallback {

		void onLoadingChanged(boolean loading);

		void onSearchEnabledChanged(boolean enabled);

	}
}
