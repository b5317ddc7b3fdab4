/*
 * Collects a one-time passcode of at most six characters and sends it in a ClientCredentialInfoObj
 * together with the TOTP token id from MFADataContainer. The static lastRequestId links the
 * request to its result. It is set on submit, used to look up error containers in AppSession from
 * onResume and handleErrorResponse, and reset to -1 after a status is handled or the session is
 * cleared. onResume replays the outcome into onMfaStatus, which restarts login, opens
 * MFAOOBStatusActivity, shows timeout or invalid-code dialogs, or defers to base error handling.
 * The screen also shows the configured support number and can dial it through the CALL_PHONE
 * permission flow.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MFAOOBStatusActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.PhoneNumberEditText;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.BaseFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.request.beans.ClientCredentialInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.config.FiConfigs;

import app.session.AppSession;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

import mfa.MfaStatusFragment;

import analytics.AnalyticsTracker;

//-----------------------------------------------------------------------------------------------------------------
/// <summary>
/// Fragment in which the user enters an MFA verification code and submits it for verification.
/// </summary>
// ----------------------------------------------------------------------------------------------------------------
public class MFAVerifyCodeFragment extends LoginFragmentBase implements MfaStatusFragment
{
    /**
     * Assigned in limitCodeLength, and verifyButton in bindVerifyButton; both stay null until
     * setupView has run.
     */
    public PhoneNumberEditText codeEditText;
    public Button verifyButton;

    /**
     * Static, so the value is shared across instances and survives fragment recreation within the
     * process; -1 means no pending request, and onResume replays only when it differs from -1.
     */
    public static int lastRequestId=-1;
  
    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
    	rootView = inflaterWithFactory(inflater).inflate(R.layout.mfa_verify_code_layout, null);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setupView();
        if (savedInstanceState == null)
        {
               // Set only on a fresh creation, to the same id that onLoginFlowDone clears an error
               // under; on a restore the earlier value is kept.
               lastRequestId = 1028;
        }
    }
	
    @Override
    public void tearDown() {
    	// Removes the success container and clears error 1028 before the base teardown runs.
    	onBeforeLogout();
    	onLoginFlowDone();
    	super.tearDown();
    }

	/**
     * Click Listener for when the verify button is clicked
     */
    public final View.OnClickListener verifyClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The progress dialog is shown and the button is disabled until a result arrives;
            // handleErrorResponse and its delayed error runnables enable the button again.
            showVerifyingProgress();
            String code = codeEditText.getText().toString();
            submitCode(code);
            verifyButton.setEnabled(false);
        }   
    };
    
    public final void submitCode(String mfaCode)
    {

    	MFADataContainer mfadc=getMfaDataContainer();
    	ClientCredentialInfoObj ccio = new ClientCredentialInfoObj();

    	String totpId =mfadc.getTotpTokenId();
    	ccio.setTotpTokenId(totpId);   
    	ccio.setOneTimePasscode(mfaCode);
    	

        // The id is taken from the request object, so later AppSession.getError lookups use the
        // key this request's errors are stored under.
        MFAVerifyCodeFragment.lastRequestId=ccio.getRequestType();
        sendRequest(ccio, true);
    }
    
    /**
     * Handles the MFA status returned for the submitted code.
     */
   
    @Override
    public void onMfaStatus ( String status, Message msg )
    {
       // Statuses are compared case-insensitively; a null status does nothing and leaves
       // lastRequestId unchanged.
       String statusSuccess="ACCEPTED";
       String statusFailure="DENIED";
       String statusTimeOut="TIMEDOUT";
		String statusException = "EXCEEDED";
		if((status != null)) {
    		if(status.equalsIgnoreCase(statusSuccess)){
    			//Restart the login flow
                showProgress(R.string.Please_wait);
   			  // Dialog 102 is the progress dialog also used by showVerifyingProgress and
   			  // handleSessionTimeout.
   			  showDialog(102);
                  restartLogin();
    		}
    		else if (status.equalsIgnoreCase(statusFailure)) {
    			//Show the OOB status screen
    				Intent clientCredAccessDeniedIntent = new Intent(context, MFAOOBStatusActivity.class);
    				// DENIED and EXCEEDED both open MFAOOBStatusActivity and differ only in the
    				// raw status passed as mfaKeySuccess.
    				clientCredAccessDeniedIntent.putExtra("mfaKeySuccess", status);
    				startLoginActivity(clientCredAccessDeniedIntent);
    		}
    		else if (status.equalsIgnoreCase(statusException)) {
    			Intent clientCredAccessException = new Intent(context, MFAOOBStatusActivity.class);
    			clientCredAccessException.putExtra("mfaKeySuccess", status);
    			startLoginActivity(clientCredAccessException);
    		}
    		else if (status.equalsIgnoreCase(statusTimeOut)) {
    			//show alert for timeout
    			showDialog(1001);
    		}
    		else if (status.equalsIgnoreCase("INVALID")) {
    			showInvalidCodeError();
    		}
    		else {
    			// An unrecognised status with a null msg, as onResume always passes, gets no
    			// handling beyond the reset below.
    			if (msg != null) {
    				super.handleErrorMessage(msg);
    			}
			
    		}
    		// Reset after every non-null status, so a later onResume does not replay the same
    		// outcome.
    		MFAVerifyCodeFragment.lastRequestId = -1;
    	}
    
    }
    
          
    public final MFADataContainer getMfaDataContainer()
    {
    	return AppSession.getInstance().getDataContainer(
                MFADataContainer.class.getName());
    }

	public final void setupView()
    {
        // Binds the verify button and the code field, and fills the phone row, all within the one
        // setupView call from onActivityCreated.
        bindVerifyButton();
        resetFragmentState();
        this.setBusy(false);
        bindPhoneNumber();
        limitCodeLength();
    }
	

	
	/**
	 * Matched against requestCode in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CALL_PHONE = 5;

	public final void dialPhoneNumber() {
		// Reads the configured number at the time of each dial, not the value shown by
		// bindPhoneNumber.
		String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
		Utils.callPhone(phoneNumber);
	}
	
	public void showInvalidCodeError() {
        final String errorMessage = Utils.getStringResource(R.string.mfa_invalid_code_error_message);
        showErrorDialogWithCode(errorMessage, R.string.mfa_invalid_code_error_title, R.string.AlertButton_OK);
	}
	
	public final void bindVerifyButton()
    {
        verifyButton = (Button) this.findViewById(R.id.btn_verify_code);
        verifyButton.setOnClickListener(verifyClickListener);
    }
	
	public final void limitCodeLength()
    {
        codeEditText = (PhoneNumberEditText) this.findViewById(R.id.edit_code);
        // setFilters replaces any filters already on the field; input longer than 6 characters is
        // cut off.
        codeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});        
    }
	
	
	public final void bindPhoneNumber()
    {
		FISpecificConfiguration config = FiConfigs.getConfiguration(FISpecificConfiguration.class);
        final String phoneNumber = config.getPhone().getPhoneNumber();
        final TextView number = (TextView) this.findViewById(R.id.txt_phnum);
        // A null or empty configured number hides both the number layout and its separator image.
        if ((phoneNumber != null) && (phoneNumber.length() > 0))
        {
            number.setText(Utils.formatPhoneNumber(phoneNumber));

    		if (PlatformUtils.hasTelephony()) {
            	// A tap either goes through a CALL_PHONE permission request, which
            	// onRequestPermissionsResult answers, or dials directly.
            	number.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					if (!PermissionUtils.isPermissionRequestPending() &&
    							(PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE))) {
    						PermissionUtils.requestPermissionFromFragment(MFAVerifyCodeFragment.this, Manifest.permission.CALL_PHONE, PERMISSION_REQUEST_CALL_PHONE);
    					} else {
    						dialPhoneNumber();
    					}
    				}
            		
            	});
    		} else {
            	// Without telephony the number stays visible as plain black text with no click
            	// handler.
            	number.setTextColor(getResources().getColor(R.color.black));
    		}
        }
        else
        {
            final LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_number);
            final ImageView image = (ImageView) this.findViewById(R.id.img_line);
            image.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Shows a progress dialog while the code is being verified
	 */
	public final void showVerifyingProgress()
	{
		showProgress(R.string.mfa_verifying);
	    showDialog(102);
	}
	
	/**
	 * creates a simple timeout dialog
	 */
	public final Dialog createTimeoutDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(
        		PlatformUtils.identityContext(this.getActivity()));
		builder.setTitle(R.string.mfa_alert_title_sorry);
		builder.setMessage(R.string.mfa_didnt_get_respose_in_time);
		// A null listener means the button only dismisses the dialog.
		builder.setPositiveButton(Utils.getStringResource(R.string.mfa_try_again),
				null);
		
		return builder.create();
	}
	
  
    @Override
	public boolean onBackPressed() {
		// Restores the top intent of the shared static stack, if there is one, before dismissing;
		// returning true consumes the back press.
		if (!BankingBaseFragment.intentStack.isEmpty()) {
			startActivity(BankingBaseFragment.intentStack.pop());
		}
		dismissFragment();
		return true;
	}
    
 
	@Override
	public void onBeforeLogout() {
		super.onBeforeLogout();
	}
	
	@Override
	public void onLoginFlowDone() {
		// Removing the success container stops onResume from replaying ACCEPTED later.
		AppSession.getInstance().removeDataContainer(ClientCredentialSuccessDC.class.getName());
		AppSession.getInstance().setError(1028, null);
		super.onLoginFlowDone();
	}
	
	@Override
	public void setRequestId(int requestId) {
		lastRequestId = requestId;
	}
	
	@Override
	public boolean handleErrorResponse()
    {
		 // With no stored error, or no error code, this falls through to enable the verify button
		 // again and return true.
		 final ErrorDataContainer err = AppSession.getInstance().getError(lastRequestId);
		 if (err != null && err.getErrorCode() != null) {
		        final String  errorCode = err.getErrorCode().trim();
		 
				// Comparisons use the untrimmed code, while resolveErrorMessage receives the
				// trimmed one.
				if (err.getErrorCode().equalsIgnoreCase(Utils.getStringResource(R.string.multiple_attempts_error_code))) {

					// After mfa_dialog_duration, the handler acts only if the user is logged in or
					// the pre-login flag is set. It builds launchIntent with the too-many-attempts
					// extras, navigates when a session is active, then clears session state, which
					// also resets lastRequestId.
					new Handler().postDelayed(new Runnable() {
						public void run() {

							final String alertTitle = resolveErrorMessage(errorCode);
							if (AppSession.getInstance().isLoggedIn() || getPreLoginFlag()) {

								launchIntent = new Intent(context, LoginActivity.class);
								launchIntent.putExtra("too_many_attempts", true);
								launchIntent.putExtra("too_many_attempts_error", alertTitle);
								if (BaseFragment.isSessionActive()) {
									navigateToXSellOrLogout(true, true);
								}
								clearSessionState();

							}
						}
					}, Utils.getIntegerResource(R.integer.mfa_dialog_duration));

					// Each matched error code returns false; only an unmatched or missing error
					// returns true.
					return false;
				}
				
				else if (err.getErrorCode().equalsIgnoreCase(Utils.getStringResource(R.string.invalid_code_error_code))
						|| err.getErrorCode().equalsIgnoreCase(Utils.getStringResource(R.string.invalid_empty_code_error_code))) {
					// Invalid-code and empty-code errors share one message, shown after the same
					// delay, and then the verify button is enabled again.
					final String alertTitle = Utils.getStringResource(R.string.mfa_invalid_code_error_message);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							clearPendingState();
							showErrorDialogWithCode(alertTitle,R.string.mfa_invalid_code_error_title,R.string.AlertButton_OK);
							verifyButton.setEnabled(true);
						}
					}, Utils.getIntegerResource(R.integer.mfa_dialog_duration));

					return false;
				}	
				else if (err.getErrorCode().equalsIgnoreCase(Utils.getStringResource(R.string.exceed_max_length_error_code))) {
					// An over-length code gets the same delayed invalid-code dialog and button
					// handling.
					final String alertTitle = Utils.getStringResource(R.string.mfa_invalid_code_error_message);
					
					new Handler().postDelayed(new Runnable() {
						public void run() {
							clearPendingState();
							showErrorDialogWithCode(alertTitle,R.string.mfa_invalid_code_error_title,R.string.AlertButton_OK);
							verifyButton.setEnabled(true);
						}
					}, Utils.getIntegerResource(R.integer.mfa_dialog_duration));
					
					return false;
				}

		 }
		 
		verifyButton.setEnabled(true);
		return true;
    }
	
	@Override
	public void clearSessionState() { 
		// Reset before the base clear, so no pending request is replayed afterwards.
		lastRequestId = -1;
		super.clearSessionState();
    }
	

	@Override
	public void handleSessionTimeout()
	{
		// Shows the progress dialog before the base class handles the timeout.
		showProgress(R.string.Please_wait);
        showDialog(102);
		super.handleSessionTimeout();
	}
	
	@Override
	public Dialog createDialog(int dialogType) {
		// Runs for every dialog type, before the dialog is created.
		clearPendingState();
	    switch (dialogType)
	    {
	       // 1001 is the timeout dialog that onMfaStatus requests on TIMEDOUT.
	       case 1001:
	    	   return this.createTimeoutDialog();
	       default:
	           return super.createDialog(dialogType);
	    }
	}
	
	@Override
	public void onCodeResult(int resId) {
		// Only code 101 reaches the base class; every other code is ignored.
		switch (resId) 
		{
		case 101:
	            super.onCodeResult(resId);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_CALL_PHONE:
			// The pending flag is cleared first so the next tap can request again.
			PermissionUtils.setPermissionRequestPending(false);
			if (PermissionUtils.allGranted(grantResults)) {
				dialPhoneNumber();
			} else {
				PermissionUtils.showPermissionDeniedDialog(this.getActivity(),
						R.string.phonecall_permission_explanation_title,
						R.string.error_phonecall_permission_denied);
			}
			break;
		}
	}
	@Override
	public void onResume() {
	   super.onResume();
	   AppSession appSession = AppSession.getInstance();
	   ClientCredentialDataContainer clientCredential=null;
	   // instanceof is false for a null result, so clientCredential stays null when no such error
	   // is stored.
	   if(appSession.getError(lastRequestId) instanceof ClientCredentialDataContainer){
		   clientCredential = (ClientCredentialDataContainer)appSession.getError(lastRequestId);   
	   } 
	   ClientCredentialSuccessDC clientCredentialSuccess  = appSession.getDataContainer(ClientCredentialSuccessDC.class.getName());
	   String statusSuccess="ACCEPTED";
	   // Replays only when a request id is set, and a stored success takes priority over a stored
	   // error.
	   if(lastRequestId!=-1) {
		   if(clientCredentialSuccess!=null) {
			   onMfaStatus(statusSuccess, null);
		   } else if (clientCredential!=null){
			   // An attempt count above zero is treated as an invalid code and tracked. Otherwise
			   // the container's own MFA status is passed on, for example DENIED, which opens the
			   // OOB status screen.
			   if (clientCredential.getAttemptCount() > 0) {
				   onMfaStatus("INVALID", null);
				   AnalyticsTracker.trackState(IfsAppState.MFA_INVALID_RESPONSE);
			   } else {
				   onMfaStatus(clientCredential.getMFAStatus(), null);
			   }
		   } 
	   }  
	}
	
}
