/*
 * Lists the MFA phone numbers stored in the session as editable rows and routes each tap to
 * MFAAddChannelActivity. populateNumbers reads MFADataContainer from AppSession and merges its
 * call and SMS maps into one lookup keyed by display number. It then inflates one edit row per
 * display number and stores that row's ContactInfo in the edit button's tag. onClick reads the tag
 * back to open the activity in edit mode (activityType 2) with the contact's fields, or opens it
 * in add mode (activityType 1) from the add row. setupView runs from onActivityCreated, after
 * onCreateView has inflated the layout it searches.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MFAUpdateChannelFragment extends LoginFragmentBase
{
    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
    	// Inflated with a null parent, so the root's layout params are not resolved against
    	// container; the view is kept in the inherited rootView field.
    	rootView = inflaterWithFactory(inflater).inflate(R.layout.mfa_text_me_call_me_layout, null);
        return rootView;
    }
    
    @Override
    public void onActivityCreated ( Bundle savedInstanceState )
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class setup and after onCreateView, so the views that
        // populateNumbers looks up already exist.
        setupView();
    }

    @Override
    public void onClick(View v)
    {
    	int id = v.getId();
    	// btn_edit clicks come only from rows built in populateNumbers, and each of those rows
    	// carries its ContactInfo as the button tag; the cast depends on that tag.
    	if (id == R.id.btn_edit) {
    			Intent mfaAddChannelIntent = new Intent(context, MFAAddChannelActivity.class);
    			ContactInfo ci = (ContactInfo)v.getTag();
    			// activityType 2 selects edit mode, and the activity receives the tapped contact's
    			// country code, number, default flag and id type.
    			mfaAddChannelIntent.putExtra("activityType", 2);	//Edit activity type
    			mfaAddChannelIntent.putExtra("countryCode", ci.getCountryCode());
    			mfaAddChannelIntent.putExtra("phoneNumber", ci.getContactInfo());
    			mfaAddChannelIntent.putExtra("isDefault",  ci.getDefault());
    			mfaAddChannelIntent.putExtra("keyIdType", ci.getIDType());
    			startLoginActivity(mfaAddChannelIntent);
    	} else if (id == R.id.btn_add) {
    			Intent mfaAddNumbersIntent = new Intent(context, MFAAddChannelActivity.class);
    			mfaAddNumbersIntent.putExtra("addNumbers", "");
    			// Add mode sends no contact fields, only activityType 1 and an empty addNumbers
    			// extra.
    			mfaAddNumbersIntent.putExtra("activityType", 1);	//Add activity
    			startLoginActivity(mfaAddNumbersIntent);
    	} else {
    			// Any other view id is passed to the base class handler.
    			super.onClick(v);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    public final void setupView()
    {
    	populateNumbers();
    	// Clears the busy state only after all rows have been built.
    	this.setBusy(false);
    }
    
    
   
    public void hideCantAccessButton()
    {
        final Button btnCantAccess = ((Button) this.findViewById(R.id.btn_cant_access));
        // GONE removes the can't-access button from the layout, so it takes no space on this
        // screen.
        btnCantAccess.setVisibility(View.GONE);       
    }
    
    public View createAddNumberRow() {
    	// Rows are inflated without a parent; populateNumbers appends them to number_row_layout
    	// itself.
    	return getLayoutInflater().inflate(R.layout.mfa_row_add_num, null);
    }
  
    public View createEditNumberRow() {
    	return getLayoutInflater().inflate(R.layout.mfa_edit_num_row, null);
    }
    
    
    public final void populateNumbers() {    
    	hideCantAccessButton();
    	resetFragmentState();
    	
    	MFADataContainer mfaDataContainer = AppSession.getInstance().getDataContainer(MFADataContainer.class.getName());
    	final TextView txtHeaderInfo = ((TextView)findViewById(R.id.txt_header_info));
    	// The singular header is the default; the plural text replaces it below when more than one
    	// number is listed.
    	txtHeaderInfo.setText(R.string.mfa_update_number);
    	
    	final LinearLayout numberRowLayout = (LinearLayout) this.findViewById(R.id.number_row_layout);  	
    	
        final List<String> displayNumberList = mfaDataContainer.getDisplayNumberList();    		
    	final HashMap<String, ContactInfo> contactInfoMap = new HashMap<String, ContactInfo>();
    	contactInfoMap.putAll(mfaDataContainer.getCallMap());
    	// SMS entries are added second, so when a key exists in both maps the SMS map's
    	// ContactInfo replaces the call map's entry.
    	contactInfoMap.putAll(mfaDataContainer.getSmsMap());
    	
    	// A null or empty list builds no rows and keeps the singular header.
    	if (displayNumberList != null && displayNumberList.size() > 0) {	//Guard against a missing or empty list
    		if (displayNumberList.size() > 1) {
    			txtHeaderInfo.setText(R.string.mfa_update_numbers);
    		}   		
    		View numView = null;    		
    		Iterator<String> displayiter = displayNumberList.iterator();  		
    		while (displayiter.hasNext()) {   			  			
    			final String key = displayiter.next();
    			// Each display number must be a key in the call or SMS map; a key found in neither
    			// gives a null ci here.
    			final ContactInfo ci = contactInfoMap.get(key);
    			numView = createEditNumberRow();  //MFA update number row   	
            	final TextView txtNumber = (TextView)numView.findViewById(R.id.txt_phone_num);
            	txtNumber.setText(Utils.formatPhoneNumber(ci.getContactInfo()));
            	Button editButton = (Button) numView.findViewById(R.id.btn_edit);
            	editButton.setOnClickListener(this);
            	// The tag is the only link between a row and its contact; onClick reads it to fill
            	// the edit intent.
            	editButton.setTag(ci);
            	numberRowLayout.addView(numView);
            	             	
    		}    	
           	
        }
    	
    	//Add the add-number row at the end of the numbers list
    	if (displayNumberList != null && displayNumberList.size() == 1) {
    		// The add row appears only when exactly one number is listed. Zero numbers give no
    		// rows at all, and two or more give edit rows only.
    		final View addNumView = createAddNumberRow();
    		Button btnAdd = (Button) addNumView.findViewById(R.id.btn_add);
    		btnAdd.setOnClickListener(this);
    		numberRowLayout.addView(addNumView);
    	}
    	
    }
   
}
