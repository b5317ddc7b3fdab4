/*
 * Runs the login sequence as a chain of network requests. Each request method builds an info
 * object and passes it to startRequest, which stores it in AppSession, registers this service as
 * the listener for its request id, and starts NetworkService. Replies come back through
 * onNetworkEvent into handleMessage. A reply with arg1 2002 starts the next request for its type
 * (arg2): in TIN mode the chain runs access token, business customer, FI customer, secure config,
 * RegDD text, approval count, TIN accounts, entitlements and account details. Other replies go to
 * dispatchMessage, which continues, re-enters handleMessage or stops the service. The flags
 * dataLoaded and secureConfigLoaded are shared across steps and gate finishIfReady.
 */
package com.banking.bankinglibrary.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import credentials.keys.FingerPrintManager;

import app.config.ConfigurationRegistry;
import app.push.FcmTokenUtils;
import app.session.AppSession;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.LoginFragmentBase;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SecureLoginImageConfiguration;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.AccessTokenInfoObj;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.ApprovalCountInfoObj;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BusinessCustomerInfoObj;
import com.banking.bankinglibrary.model.request.beans.FiCustomerInfoObj;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.model.request.beans.PRUserOffersInfoObj;
import com.banking.bankinglibrary.model.request.beans.RegDDTextInfoObj;
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj;
import com.banking.bankinglibrary.model.request.beans.TINAccountEntitlementsInfoObj;
import com.banking.bankinglibrary.model.request.beans.TINAccountsInfoObj;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.OAuthTokenExchanger;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.BrandingImageStore;
import accounts.notifications.PreferenceStore;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.PurchaseRewardsUtils;

import callbacks.ErrorHandlerCallbacks;
import callbacks.OfferingProvider;

import security.AesEncryptor;
import security.AppContextHolder;
import security.AppStateCleaner;

import fragments.FragmentCallback;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Service that handles login actions
 *
 */

public class LoginService extends Service implements NetworkEventListener {



	/**
	 * Set only by the account-details reply, and only when the session is not in TIN mode without
	 * mobile access; one of the two flags finishIfReady needs.
	 */
	public boolean dataLoaded = false;
	/**
	 * Set when the FI customer step ends, whether it succeeded or failed, and when the business
	 * customer request fails; the second flag finishIfReady needs.
	 */
	public boolean secureConfigLoaded = false;


	@Override
	public void onNetworkEvent(Message msg) {
		// Replies from NetworkService's response handler arrive here and take the same path as
		// direct calls to handleMessage.
		handleMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {

		// Only arg1 2002 moves the chain forward by request type; every other arg1 goes to
		// dispatchMessage.
		if (msg.arg1 == 2002) {
			//keep track whether User use BMA or basic mode to login
            AppSession appSession = AppSession.getInstance();
            // Written on every 2002 reply, before the switch, so the stored value follows the mode
            // at the latest step.
            PreferencesHelper.putBoolean("lastLoginTypeWasBma", appSession.isTinModeEnabled());
            switch (msg.arg2) {

			case BaseRequestCreator.REQUEST_ACCOUNT_DETAILS:
				// In TIN mode without mobile access the details are not counted as loaded, so the
				// finishIfReady call below cannot stop the service through this path.
				if (AppSession.getInstance().isTinModeEnabled() && !Utils.hasMobileAccess()) {
					dataLoaded = false;
				}
				else {
					dataLoaded = true;
					if (getCoordinatorListener() != null) {
						getCoordinatorListener().onCustomerDataLoaded();
					}
                    loadBrandingImage();
				}
				// Example: if the FI customer step already set secureConfigLoaded, this call with
				// dataLoaded now true notifies onLoginDataReady and stops the service; otherwise
				// it does nothing.
				finishIfReady();
				break;

			// TIN-mode step after the approval count. The UI resumes login here, while
			// requestTinAccounts starts the accounts, entitlements and account-details chain, and
			// messages and offers are requested alongside it.
			case BaseRequestCreator.REQUEST_BIZ_APPROVAL_COUNT:
				requestTinAccounts();
				getViewListener().resumeLogin();
				appSession.setAccountsSynced(true);
				requestMessages();
				requestPrOffers();
				loadBrandingImage();
				break;

			// On every new token the selected account and fingerprint state are cleared before
			// branching by mode.
			case BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN:
				appSession.setSelectedAccount(null);
				FingerPrintManager.getInstance().reset();
				//Using Business Mode
                if (appSession.isTinModeEnabled()) {
					requestBusinessCustomer();
				} else {
					resetSession();
				}
				
                // The preference cleanup runs only when no preference file exists. The key list is
                // FragmentCallback.KEYS plus the two selected-account keys, and AppContextHolder
                // is reset after the clean.
                if (!PreferenceStore.hasPrefsFile(AppContextHolder.getContext())) {
					PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getContext());										
					
			        ArrayList<String> keys = new ArrayList<String>(Arrays.asList(FragmentCallback.KEYS));
			        keys.add("KEY_PR_SELECTED_ACC_ID");
			        keys.add("KEY_SELECTED_ACCOUNT_ID");
			        
					//- then clean sharepref
			        AppStateCleaner.forType(AesEncryptor.class).clean(preferenceStore, keys);
					AppContextHolder.reset();
				}
				break;

			// In TIN mode the RegDD step leads to the approval count; otherwise account details
			// are requested unless the home page is showing.
			case BaseRequestCreator.REQUEST_REGDD:
				if (appSession.isTinModeEnabled()) {
					requestApprovalCount();
				} else if (!HomeNavigation.isOnHomePage()) {
				    requestAccountDetails();
				}
				break;

			//User has been successfully logged in via either mode at this point
			case BaseRequestCreator.REQUEST_SECURE_CONFIG:
                // In TIN mode, a user without mobile access gets a message with arg1 2017 and arg2
                // REQUEST_SECURE_CONFIG sent to the view listener, and the service stops without
                // loading accounts.
                if (appSession.isTinModeEnabled()) {
					if (Utils.hasMobileAccess()) {
						requestRegDdText();
					}
					else {
						Message mess = new Message();
						mess.arg1 = 2017;
						mess.arg2 = BaseRequestCreator.REQUEST_SECURE_CONFIG;
						getViewListener().handleServiceMessage(mess);
						finishService();
					}
				}
				else {
                    // Non-TIN order: messages when cross-sell is on (their reply then requests
                    // offers), else offers when Purchase Rewards is on, else the UI proceeds at
                    // once.
                    appSession.setAccountsSynced(true);
					if (Utils.isCrossSellEnabled()) {
						requestMessages();
					}
					else if (Utils.isPurchaseRewardsEnabled()) {
						requestPrOffers();
					}
					else {
                        getViewListener().proceedAfterLogin();
					}
				}
				break;
			case BaseRequestCreator.REQUEST_FICUSTOMER:
				// Requires the FI customer container to be stored in AppSession under its class
				// name, since getInstitutionUserId is called on it directly.
				FICustomerDataContainer customerDataContainer = AppSession.getInstance().getDataContainer(FICustomerDataContainer.class.getName());
				//Exchange the OAuth token for the institution user id
				OAuthTokenExchanger.INSTANCE.exchangeOAuthToken(customerDataContainer.getInstitutionUserId());
				// The flag is set before finishIfReady so that call can already stop the service
				// if account details loaded first.
				secureConfigLoaded = true;
				requestSecureConfig();
				finishIfReady();
			    FcmTokenUtils.fetchTokenIfAvailable(this);
				break;
			case BaseRequestCreator.REQUEST_PR_GET_USER_OFFERS:
				PRUserOffersDataContainer prUserOffersDataContainer = AppSession.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName());
				// With no container stored, nothing is recorded and proceedAfterLogin is not
				// called from this reply.
				if (prUserOffersDataContainer != null) {
					PreferencesHelper.putInt("prOfferCount", prUserOffersDataContainer.getTotalPROffersCount());
					PreferencesHelper.putBoolean("hasActivePR", prUserOffersDataContainer.hasActivePRAccount());
					PurchaseRewardsUtils.registerFeatureFlag();
					PurchaseRewardsUtils.setPurchaseRewardsEnabled(true);

					// In TIN mode the login went on at 2012 (resumeLogin), as the failed 1020 knows.
					if (!appSession.isTinModeEnabled()) {
						getViewListener().proceedAfterLogin();
					}
				}
				break;
			// The messages reply always moves on to the Purchase Rewards offers step, in either
			// mode.
			case BaseRequestCreator.REQUEST_MESSAGES:
				requestPrOffers();
				break;
			// Chain links: business customer leads to FI customer, TIN accounts to entitlements,
			// and entitlements to account details.
			case BaseRequestCreator.REQUEST_BIZCUSTOMER:
				requestFiCustomer();
				break;
			case BaseRequestCreator.REQUEST_TIN_ACCOUNTS:
				requestTinEntitlements();
				break;
			case BaseRequestCreator.REQUEST_TIN_ACCOUNT_ENTITLEMENTS:
				requestAccountDetails();
				break;
            }
		} else {
			dispatchMessage(msg);
		}
	}
	
	/**
	 * Loads the branding image
	 */
	public final void loadBrandingImage() {

        // The image is prefetched only when login config is disabled; the URL comes from the
        // registered SecureLoginImageConfiguration.
        if (!Utils.isLoginConfigEnabled()) {
            final SecureLoginImageConfiguration imageConfig = ConfigurationRegistry.get(SecureLoginImageConfiguration.class);
            BrandingImageStore.prefetch(imageConfig.getBrandingImage().getUrl());
        }
	}



	public final void requestApprovalCount() {
		final AppSession appSession = AppSession.getInstance();
		final String cardGuid = appSession.getCardGuid();
		AccountDetailsInfoObj infoObj = new ApprovalCountInfoObj();
		// The approval-count and business-customer requests send the FIID through
		// normalizeDiPrefix with the card GUID as auth id. The FI customer, TIN accounts,
		// entitlements and account-details requests send the raw fiid resource.
		infoObj.setFIID(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
		infoObj.setAuthId(cardGuid);
		startRequest(infoObj);
	}

	public final void requestFiCustomer() {
		final AppSession appSession = AppSession.getInstance();
		String customerGuid = appSession.getDefaultProductGuid();
		// With no default product GUID no request is sent, so no REQUEST_FICUSTOMER reply arrives
		// and secureConfigLoaded stays unchanged.
		if(customerGuid != null){
			AccountDetailsInfoObj infoObj = new FiCustomerInfoObj();
			infoObj.setFIID(Utils.getStringResource(R.string.fiid));	
			infoObj.setFICustomerId(customerGuid);
			startRequest(infoObj);
		}
	}
	
	public final void requestBusinessCustomer() {
        final AppSession appSession = AppSession.getInstance();
        final String cardGuid = appSession.getCardGuid();
		AccountDetailsInfoObj infoObj;
		infoObj = new BusinessCustomerInfoObj();
		infoObj.setFIID(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
        infoObj.setAuthId(cardGuid);
		startRequest(infoObj);
	}

	/**
	 * Non-TIN path after the access token: pending downloads are cancelled, the refresh flag is
	 * cleared and the UI resumes login. stopSelf is not called here.
	 */
	public final void resetSession() {
        final AppSession appSession = AppSession.getInstance();
        appSession.cancelDownloads();
        appSession.setRefreshRequired(false);
        getViewListener().resumeLogin();
	}

    /**
     * Request the OAuth access token using OAuth
     * @param intent
     */
	public final void requestAccessToken(Intent intent) {
		AccessTokenInfoObj infoObj;
		infoObj = new AccessTokenInfoObj();
        // Credentials are copied only when both extras exist; otherwise the access-token request
        // is still sent, without user name or password.
        if (intent != null && intent.hasExtra("username") && intent.hasExtra("password")) {
            infoObj.setUserName(intent.getStringExtra("username"));
            infoObj.setPassword(intent.getStringExtra("password"));
        }
		startRequest(infoObj);
	}
	
	public final OfferingProvider getCoordinatorListener() {
		// The coordinator is the listener registered in AppSession under key 3000L; callers here
		// check it for null before use.
		return (OfferingProvider)AppSession.getInstance().getListener(3000L);
	}

	public final ErrorHandlerCallbacks getViewListener() {
		// Returns what AppSession holds under LoginFragmentBase.repeatOnValue; a KEY_GET_ACCOUNT
		// start removes that entry first.
		return (ErrorHandlerCallbacks)AppSession.getInstance().getListener(LoginFragmentBase.repeatOnValue);
	}
	
	public final void requestSecureConfig() {
		final BaseInfoObj configObj = new SecureConfigObj();
		startRequest(configObj);
	}

	/**
	 * Handles replies whose arg1 is not 2002, again by request type; the result is always false.
	 */
	public boolean dispatchMessage(final Message msg) {
		switch (msg.arg2) {
        	// A secure config reply in TIN mode goes to the UI after a finishIfReady check;
        	// outside TIN mode messages and offers are still requested.
        	case BaseRequestCreator.REQUEST_SECURE_CONFIG:
                if (AppSession.getInstance().isTinModeEnabled()) {
					finishIfReady();
                    getViewListener().handleServiceMessage(msg);
				} else {
                    requestMessages();
                    requestPrOffers();
				}
				
				break;
        	case BaseRequestCreator.REQUEST_REGDD:
        		// RegDD and P2P user replies are rebuilt as 2002 messages and passed back to
        		// handleMessage, so the chain carries on. REQUEST_P2P_USER has no case there, so
        		// it only updates the login-type preference.
        		Message mess = new Message();
    		    mess.arg1 = 2002;
                mess.arg2 = BaseRequestCreator.REQUEST_REGDD;
                handleMessage(mess);
        		break;
        	case BaseRequestCreator.REQUEST_P2P_USER:
			    mess = new Message();
    		    mess.arg1 = 2002;
                mess.arg2 = BaseRequestCreator.REQUEST_P2P_USER;
                handleMessage(mess);
			    break;
        	case BaseRequestCreator.REQUEST_FICUSTOMER:
        		// A failed FI customer step still starts secure config and sets
        		// secureConfigLoaded, as success does, but without the OAuth exchange or the FCM
        		// token fetch.
        		requestSecureConfig();
        		secureConfigLoaded = true;
				finishIfReady();
				break;
			case BaseRequestCreator.REQUEST_BIZCUSTOMER:
				// A failed business customer step sets the flag but requests nothing further.
				secureConfigLoaded = true;
				finishIfReady();
				break;
			case BaseRequestCreator.REQUEST_MESSAGES:
				// A failed messages step stops the service at once in TIN mode; otherwise offers
				// are still requested.
				if (AppSession.getInstance().isTinModeEnabled()) {					
					finishService();
				}
				else {
				    requestPrOffers();
				}
				break;

			case BaseRequestCreator.REQUEST_PR_GET_USER_OFFERS:
				if(AppSession.getInstance().isTinModeEnabled()) {
					finishIfReady();
				} else {
					// Outside TIN mode a failed offers step records no active rewards and lets the
					// UI proceed.
					PreferencesHelper.putBoolean("hasActivePR", false);
					getViewListener().proceedAfterLogin();
				}
				break;
			case BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN:
				// A failed access token is handed to the UI and the service stops.
				getViewListener().handleServiceMessage(msg);
				finishService();
				break;
			default:
                // notify the coordinator
                if (getCoordinatorListener() != null) {
                    getCoordinatorListener().onServiceMessage(msg);
                }
                finishService();

                break;
		}
		
		return false;
	}

	public final void requestPrOffers(){
		// With Purchase Rewards off no request goes out: hasActivePR is stored false,
		// finishIfReady runs, and proceedAfterLogin is called whether or not finishIfReady stopped
		// the service.
		if (Utils.isPurchaseRewardsEnabled()) {
			startRequest(new PRUserOffersInfoObj());
		} else {
			PreferencesHelper.putBoolean("hasActivePR", false);
			finishIfReady();
			getViewListener().proceedAfterLogin();
		}
	}

	/**
	 * Request messages associated with the default account
	 */
	public final void requestMessages() {
		// With cross-sell off nothing is sent and no reply follows, so the chain goes on only
		// through the caller's other calls, such as requestPrOffers.
		if (Utils.isCrossSellEnabled()) {
			MessagesInfoObj messagesInfoObj = new MessagesInfoObj(MessageRequestTypeEnum.MESSAGES);
			messagesInfoObj.setFIID(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
	        messagesInfoObj.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());    		
			messagesInfoObj.setMessageLocation(MessageLocation.MOBILE_ACCOUNT_CARD);
			startRequest(messagesInfoObj);
		}
	}
	
	public final void requestAccountDetails() {
        final AppSession appSession = AppSession.getInstance();
		AccountDetailsInfoObj infoObj = new AccountDetailsInfoObj();
		infoObj.setFIID(Utils.getStringResource(R.string.fiid));
        // Uses the active product GUID, while the messages, TIN accounts and entitlements requests
        // use the default product GUID.
        infoObj.setFICustomerId(appSession.getActiveProductGuid());
		startRequest(infoObj);
	}
	
	public final void requestRegDdText() {
		final BaseInfoObj ddTextInfoObj = new RegDDTextInfoObj();
		startRequest(ddTextInfoObj);
	}
	
	/**
	 * Sets up and executes the network request using the information object
	 * passed in
	 * 
	 * @param infoObj
	 */
	public final void startRequest(BaseInfoObj infoObj) {
		//Save infoObj
        final AppSession appSession = AppSession.getInstance();
        // Order matters: the info object is stored under its request id and this service is
        // registered before NetworkService starts. NetworkService.onStart reads the object by that
        // id, and its response handler finds this listener by the same id.
        appSession.setRequestType(infoObj.getRequestType());
        appSession.putInfoObj(infoObj, infoObj.getRequestId());
        appSession.registerListener(infoObj.getRequestId(), this);
        //Start request
		Intent intent = new Intent(this.getApplicationContext(), NetworkService.class);
		intent.putExtra("requestId", infoObj.getRequestId());
		startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent sends nothing. KEY_GET_ACCOUNT removes the view listener and, outside TIN
		// mode only, requests RegDD text and, off the home page, account details.
		// KEY_GET_FI_CUSTOMER applies only outside TIN mode. Any other intent, including
		// KEY_GET_FI_CUSTOMER in TIN mode, requests an access token.
		if(intent != null){
			if (intent.hasExtra("KEY_GET_ACCOUNT")) {
                AppSession.getInstance().removeListener(LoginFragmentBase.repeatOnValue);
                if (!AppSession.getInstance().isTinModeEnabled()) {
			    requestRegDdText();
				if (!HomeNavigation.isOnHomePage()) {
			    requestAccountDetails();
				}
			}
            }
			else if (intent.hasExtra("KEY_GET_FI_CUSTOMER") && !AppSession.getInstance().isTinModeEnabled()){
				requestFiCustomer();
			}
			else
				requestAccessToken(intent);
		}
		// Returns the default start mode of the Service base class.
		return super.onStartCommand(intent, flags, startId);
	}
	
	public final void requestTinEntitlements() {
		//Save infoObj
		final TINAccountEntitlementsInfoObj infoObj = new TINAccountEntitlementsInfoObj();
		infoObj.setFIID(Utils.getStringResource(R.string.fiid));
        infoObj.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
		startRequest(infoObj);
	}
	
	public final void requestTinAccounts() {
		TINAccountsInfoObj infoObj = new TINAccountsInfoObj();
		infoObj.setFIID(Utils.getStringResource(R.string.fiid));
        infoObj.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());
		startRequest(infoObj);
	}
	
	/**
	 * Stops this service
	 * 
	 */
	public final void finishService() {
		// stopSelf without a start id stops the service whatever start commands are still
		// outstanding.
		stopSelf();
	}
	
	/**
	 * Called from several success and failure paths. It does nothing until both flags are true;
	 * after that, each later call notifies the coordinator and calls stopSelf again.
	 */
	public final void finishIfReady() {
		// stop once both the customer data and the secure config have loaded
		if (dataLoaded && secureConfigLoaded) {
			if (getCoordinatorListener()!=null) {
				getCoordinatorListener().onLoginDataReady();
			}
			// Check-image support is refreshed before the service stops.
			AppSession.getInstance().refreshCheckImageSupport();
			finishService();
		}
	}
}
