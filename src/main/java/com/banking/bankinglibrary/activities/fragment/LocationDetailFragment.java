/*
 * Shows one location taken from the session's LocationDataContainer by the "position" intent
 * extra: its type, name, address, phone, services and weekly hours, each written only into views
 * that exist in the current layout. bindLocation stores the location's coordinates, and the host
 * intent may supply the origin coordinates. The directions button combines both sets into a maps
 * URL and opens it. On phones with telephony, tapping the contact row leads to a call, which may
 * go through a runtime permission request with code 5 handled in onRequestPermissionsResult. Back
 * relaunches LocationActivity and passes on the LIST_SHOW flag.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LocationActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.model.datacontainer.location.WeekDay;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import accounts.notifications.LocationUtils;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

import androidx.core.content.ContextCompat;

import fonts.FontLoader;

import java.util.List;

/**
 * This class fetches all loaded location data from the supporting data model class and displays it in the UI.
 */
public class LocationDetailFragment extends BankingBaseFragment
{

	/**
	 * Set in bindContactInfo and read in onRequestPermissionsResult, which cannot reach the click
	 * listener's own copy.
	 */
	public String phoneNumber;
	public String locationLongitude;
	public String locationLatitude;
	/**
	 * The origin for directions comes from the host intent. It stays null when KEY_LATITUDE is
	 * absent and is passed to the URL format as it is.
	 */
	public String intentLongitude;
	public String intentLatitude;
	/**
	 * Looked up in the activity rather than the fragment view, so it is null when the activity
	 * layout has no such view; hideDetails checks for this.
	 */
	public FrameLayout detailsContainer;


	/**
	 * Inflates the layout and returns its view.
	 *
	 * @param inflater           - LayoutInflater object.
	 * @param container          - ViewGroup object.
	 * @param savedInstanceState - Bundle object
	 * @return - View at defined layout.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Passing false uses the container only for layout params; the fragment framework attaches
		// the returned view.
		rootView = inflaterWithFactory(inflater).inflate(R.layout.location_detail_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (PlatformUtils.isTablet())
		{
			setDisplayMode(0);
		}

		// When the session has no container, nothing is bound and the intent coordinates are not
		// read.
		final LocationDataContainer dc = AppSession.getInstance().getDataContainer(LocationDataContainer.class.getName());

		if (dc != null)
		{
			// "position" defaults to 0, so a missing extra shows the first entry, and an index
			// outside the list makes get throw.
			bindLocation((Location) dc.getList().get(getHostIntent().getIntExtra("position", 0)));

			if (getHostIntent().hasExtra("KEY_LATITUDE"))
			{
				intentLatitude = getHostIntent().getStringExtra("KEY_LATITUDE");
				intentLongitude = getHostIntent().getStringExtra("KEY_LONGITUDE");
			}
		}

	}

	public View.OnClickListener directionsClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(final View view)
		{
			// The format arguments are the origin latitude and longitude, then the destination
			// latitude and longitude.
			final String mapUrl = Utils.getFormattedString(R.string.google_maps_url, intentLatitude, intentLongitude, locationLatitude,
					locationLongitude);
			final Intent gMap = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));

			startActivity(gMap);

			// Hide location details
			hideDetails();
		}
	};

	public final void hideDetails()
	{
		// Acts only while the container is visible: it pops the back stack synchronously and then
		// hides the container without removing its space.
		View container = detailsContainer;
		if (container != null && container.getVisibility() == View.VISIBLE)
		{
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			detailsContainer.setVisibility(View.INVISIBLE);
		}
	}

	public final void bindLocation(final Location location)
	{
		detailsContainer = (FrameLayout) getActivity().findViewById(R.id.location_details);
		String locationType = location.getLocationType();

		final TextView locationTypeTV = (TextView) findView(R.id.location_type_text);

		if (locationTypeTV != null)
		{
			locationTypeTV.setText(locationType);

			if (PlatformUtils.isTablet())
			{

				// On tablets, every type except ATM, compared case-insensitively, gets the branch
				// header background; ATM keeps the layout's default.
				if (!"ATM".equalsIgnoreCase(location.getLocationType()))
				{
					locationTypeTV.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.loc_branch_header));
				}
			}
		}

		final TextView locName = (TextView) findView(R.id.location_name_text);

		if (locName != null)
		{
			locName.setText(location.getLocationName());
		}

		final TextView address = (TextView) findView(R.id.location_address_text);

		if (address != null)
		{
			address.setText(location.getAddressLine());
		}

		final TextView cityCode = (TextView) findView(R.id.location_city_text);

		if (cityCode != null)
		{
			// For example, city Dover, state DE and postal code 19901 give "Dover, DE 19901".
			cityCode.setText(location.getCityName() + ", " + location.getStateCode() + " " + location.getPostalCode());
		}

		this.locationLongitude = location.getLongitude();
		this.locationLatitude = location.getLatitude();

		// Contact, services and hours are bound after the coordinates are stored, and the
		// directions button is wired last.
		bindContactInfo(location);
		bindTimings(location);

		final Button directionsButton = (Button) findView(R.id.get_directions_button);
		if (directionsButton != null)
		{
			directionsButton.setOnClickListener(directionsClickListener);
		}
	}

	public final void bindContactInfo(final Location location)
	{
		// The second argument is true only on devices that are not tablets.
		final String phone = LocationUtils.getPhoneNumber(location, !PlatformUtils.isTablet());

		// With an empty or null number, the contact header and phone text keep their layout
		// visibility.
		if (!TextUtils.isEmpty(phone))
		{
			View contactHeader;
			contactHeader = findView(R.id.contact_header);
			if (contactHeader != null)
			{
				contactHeader.setVisibility(View.VISIBLE);
			}

			TextView phoneText;
			phoneText = (TextView) findView(R.id.phone_text);

			if (phoneText != null)
			{
				phoneText.setVisibility(ViewGroup.VISIBLE);
				phoneText.setTypeface(FontLoader.getTypeface(context, 2));
				phoneText.setText(phone);
			}

			// Only phones get the label typeface and the call action, and the row becomes
			// clickable only when the device has telephony.
			if (!PlatformUtils.isTablet())
			{
				if (PlatformUtils.hasTelephony())
				{
					final View contactLayout = findView(R.id.contact_layout);

					if (contactLayout != null)
					{
						contactLayout.setClickable(true);
						phoneNumber = phone;
						contactLayout.setOnClickListener(new PhoneCallClickListener(phone));
					}
				}

				TextView phoneLabel;
				phoneLabel = (TextView) findView(R.id.phone_label);

				if (phoneLabel != null)
				{
					phoneLabel.setTypeface(FontLoader.getTypeface(context, 13));
				}
			}
		}

	}

	public final void bindTimings(final Location location)
	{
		LayoutInflater inflater;

		inflater = LayoutInflater.from(context);

		addServiceRows(inflater, location.getServices());

		List<WeekDay> wDays = location.getWeekTimings();

		// The week list passes through LocationUtils.addClosedDays, and the same list object is
		// then rendered.
		LocationUtils.addClosedDays(wDays);

		addHoursRows(inflater, wDays);
	}

	public final void addServiceRows(final LayoutInflater inflater, final List<String> services)
	{
		// The list must be non-null. An empty list leaves the services header and table at their
		// layout visibility.
		if (!services.isEmpty())
		{
			View servicesHeader;
			servicesHeader = findView(R.id.services_header);

			if (servicesHeader != null)
			{
				servicesHeader.setVisibility(View.VISIBLE);
			}

			TableLayout serviceListTable;
			serviceListTable = (TableLayout) findView(R.id.services_list_table);

			if (serviceListTable != null)
			{
				serviceListTable.setShrinkAllColumns(true);
				serviceListTable.setVisibility(TableLayout.VISIBLE);
				for (int i = 0; i < services.size(); i++)
				{
					// Each row is inflated with the table as parent for layout params, not
					// attached, and then added explicitly.
					final View vi = inflater.inflate(R.layout.servicetext, serviceListTable, false);

					TextView rowText;
					rowText = (TextView) vi.findViewById(R.id.rowtext);

					if (rowText != null)
					{
						rowText.setText(services.get(i));
					}

					// Sets opaque white (ARGB 0xffffffff) on the whole table; repeating it on each
					// pass has the same effect as setting it once.
					serviceListTable.setBackgroundColor(0xffffffff);
					serviceListTable.addView(vi);

				}

			}
		}

	}

	public final void addHoursRows(final LayoutInflater inflater, final List<WeekDay> hours)
	{
		if (!hours.isEmpty())
		{
			View hoursHeader;
			hoursHeader = findView(R.id.hours_header);

			if (hoursHeader != null)
			{
				hoursHeader.setVisibility(View.VISIBLE);
			}

			TableLayout hoursListTable;
			hoursListTable = (TableLayout) findView(R.id.hours_list_table);

			if (hoursListTable != null)
			{
				hoursListTable.setVisibility(TableLayout.VISIBLE);

				for (int i = 0; i < hours.size(); i++)
				{
					TableRow dayRowId = new TableRow(getActivity());
					// Row ids are 200 plus the index, so the third day gets 202.
					dayRowId.setId(i + 200);
					TableLayout.LayoutParams hoursParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					dayRowId.setLayoutParams(hoursParams);
					final View vi = inflater.inflate(R.layout.daytiming, dayRowId, false);

					final TextView dayName = (TextView) vi.findViewById(R.id.dayName);

					if (dayName != null)
					{
						dayName.setGravity(Gravity.START);
						dayName.setText(LocationUtils.getDayLabel(hours.get(i).getDayName()));
					}

					final TextView timing = (TextView) vi.findViewById(R.id.timing);

					if (timing != null)
					{
						timing.setText(LocationUtils.getHoursLabel(hours.get(i).getTiming()));
					}

					dayRowId.addView(vi);

					// The params given here replace the ones already set on the row.
					hoursListTable.addView(dayRowId, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

				}

			}

		}

	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Checks the event's own key code rather than the keyCode argument. Back closes this
		// fragment and starts LocationActivity with KEY_DO_NOT_HITGPS false and LIST_SHOW copied
		// from the host intent, defaulting to false, and returns true to consume the key.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishFragment();
			Intent intent = new Intent(context, LocationActivity.class);
			intent.putExtra("KEY_DO_NOT_HITGPS", false);
			intent.putExtra("LIST_SHOW", getHostIntent()
					.getBooleanExtra("LIST_SHOW", false));
			startActivity(intent);
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}

	/**
	 * Keeps its own copy of the number given at creation for use on click.
	 */
	public class PhoneCallClickListener implements View.OnClickListener
	{
		public String phoneNumber;

		public PhoneCallClickListener(String phoneNumber)
		{
			this.phoneNumber = phoneNumber;
		}

		@Override
		public void onClick(View view)
		{
			if (!PermissionUtils.isPermissionRequestPending() &&
					PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE))
			{
				PermissionUtils.requestPermissionFromFragment(LocationDetailFragment.this, Manifest.permission.CALL_PHONE, 5);
			}
			else
			{
				Utils.callPhone(phoneNumber);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 5 matches the request issued by PhoneCallClickListener. The pending flag is cleared
		// first so later taps can request again; if all results are granted, the stored
		// phoneNumber is called, otherwise a denial dialog appears. Other request codes are
		// ignored.
		switch (requestCode)
		{
			case 5:
			{
				PermissionUtils.setPermissionRequestPending(false);
				if (PermissionUtils.allGranted(grantResults))
				{
					Utils.callPhone(phoneNumber);
				}
				else
				{
					PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
				}
				break;
			}
		}
	}
}
