package app.session;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.adapters.OfferRedemptionAdapter;
import com.banking.bankinglibrary.components.BaseDownloader;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalCountDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalDeclineDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessCustomerDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.InitiateOTPDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.TokenEnforcementDataContainer;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessCodeContainer;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserResetPasswordContainer;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationStatusDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetRemoteDepositsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.history.CBSHistoryItem;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountEntitlementsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import credentials.keys.FingerPrintManager;

import listeners.LocationCallbacks;

import servicestate.ServiceStateEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import accounts.notifications.DataContainerManager;
import accounts.notifications.PreferenceStore;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.PurchaseRewardsUtils;

import observer.ProductGuidObserver;

import security.AppContextHolder;

import app.config.ConfigurationRegistry;

/**
 * <p>AppSession class.</p>
 */
public final class AppSession {

	/**
	 * PUSH_NOTIFICATION_FEATURE.
	 */
	private final static String PUSH_NOTIFICATION_FEATURE = "push_notification_feature";
	/**
	 * QUICK_BALANCE_FEATURE.
	 */
	private final static String QUICK_BALANCE_FEATURE = "quick_balance_feature";

	/**
	 * Added only together with QUICK_BALANCE_FEATURE, in updateEnabledFeatures.
	 */
	private final static String QUICK_BALANCE_SORT_FEATURE = "quick_balance_sort_feature";
	/**
	 * QUICK_BALANCE_WIDGET_FEATURE.
	 */
	private final static String QUICK_BALANCE_WIDGET_FEATURE = "quick_balance_widget_feature";
	/**
	 * WEAR_FEATURE.
	 */
	private final static String WEAR_FEATURE = "wear_feature";
	/**
	 * FINGERPRINT_FEATURE.
	 */
	private final static String FINGERPRINT_FEATURE = "fingerprint_feature";
	/**
	 * MCW_FEATURE.
	 */
	private final static String MCW_FEATURE = "mcw_feature";
	/**
	 * MY_SETTINGS_FEATURE.
	 */
	private final static String MY_SETTINGS_FEATURE = "my_settings_feature";
	/**
	 * TRANSACTIONS_SEARCH_FEATURE.
	 */
	private final static String TRANSACTIONS_SEARCH_FEATURE = "transactions_search_feature";
	/**
	 * EDIT_PAYEE_FEATURE.
	 */
	private final static String EDIT_PAYEE_FEATURE = "edit_payee_feature";
	/**
	 * EXTERNAL_BROKER_FEATURE.
	 */
	private final static String EXTERNAL_BROKER_FEATURE = "external_broker_feature";

	/**
	 * ACCOUNT_DETAIL_FEATURE.
	 */
	private final static String ACCOUNT_DETAIL_FEATURE = "account_detail_feature";

	/**
	 * BILL_PAY.
	 */
	private final static String BILL_PAY_FEATURE = "bill_pay_feature";
	/**
	 * BILLPAY_EDIT_PAYMENT_FEATURE.
	 */
	private final static String BILLPAY_EDIT_PAYMENT_FEATURE = "bill_pay_edit_payment_feature";
	/**
	 * EDIT_RECURRING_TRANSFER_FEATURE.
	 */
	private final static String EDIT_RECURRING_TRANSFER_FEATURE = "edit_recurring_transfer_feature";
	/**
	 * PURCHASE_REWARD_FEATURE.
	 */
	private final static String PURCHASE_REWARD_FEATURE = "purchase_reward_feature";
	/**
	 * RECEIPTS_FEATURE
	 */
	private final static String RECEIPTS_FEATURE = "receipts_feature";

	/**
	 * WAVE2_LOCATIONS_FEATURE
	 */
	private final static String WAVE2_LOCATIONS_FEATURE = "wave2_locations_feature";
	/**
	 * JACK_HENRY_ZELLE_FEATURE.
	 */
	private final static String JACK_HENRY_ZELLE_FEATURE = "jack_henry_zelle_feature";
	/**
	 * CIPHERTEXT_FEATURE.
	 */
	private final static String CIPHERTEXT_FEATURE = "ciphertext_feature";

	/**
	 * Monitor held by most container setters below while they assign their field.
	 */
	private static final Object LOCK = new Object();

	/** The one session (also reached as AppSession.instance from Kotlin). */
	public static final AppSession instance = new AppSession();

	/** The outgoing messages. */
	private ConcurrentLinkedQueue<Message> outgoingMessages = new ConcurrentLinkedQueue<Message>();

	/** The incoming messages. */
	private ConcurrentLinkedQueue<Message> incomingMessages = new ConcurrentLinkedQueue<Message>();

	/** The enabled features. */
	private ArrayList<String> enabledFeatures = new ArrayList<String>();

	/**
	 * Read and written only through the synchronized accessors, which lock this instance rather
	 * than LOCK.
	 */
	private int activeCount = -1;

	private boolean accountsSynced = false;

	private boolean tinModeEnabled = false;

	private ServiceStateEvent preferences;

	private boolean initialized;


	/** The default product guid. */
	private String defaultProductGuid;

	/** The device token. */
	private String deviceToken;

	/** The session marker. */
	private String sessionMarker;
	private boolean sessionReady = false;

	/** The listener. */
	private NetworkEventListener networkListener;
	private boolean loggedIn = false;
	private String lastRoute;
	private String pendingRoute;
	private String loginName;

	private String userAlias;

	private String sessionTag;

	/** The transfer guid. */
	private String transferGuid = null;

	/** The card guid. */
	private String cardGuid = null;

	/** The pending guid. */
	private String pendingGuid = null;

	/** The mobile guid. */
	private String mobileGuid = null;

	/** The selected account guid. */
	private String selectedAccountGuid = null;
	private String selectedAccount = null;

	/** The customer profile. */
	private LocationCallbacks customerProfile;

	/** The expedited addresses. */
	private Map<String, ExpeditedCheckPaymentAddress> expeditedAddresses = new ConcurrentHashMap<String, ExpeditedCheckPaymentAddress>();

	private List<List<BillPayBaseInfoObj>> billPayGroups;

	private String selectedPayeeId;

	/**
	 * These keys must match the keys storeDataContainer builds from getClass().getName(). An
	 * instance of a subclass is stored under the subclass's name, so clearSession will not keep
	 * it.
	 */
	private String[] preservedCacheKeys= { LocationDataContainer.class.getName(),
			LocationStatusDataContainer.class.getName() };

	/** The type of the request sent last */
	private int requestType;

	/** The last key nextErrorId gave out. */
	private int errorId;

	/**
	 * Singleton instance accessor
	 * 
	 * @return Returns AppSession Instance
	 */
	/** The session, under the name the data-store callers use. */
	public static AppSession getDataStore()
	{
		return getInstance();
	}

	public static AppSession getInstance()
	{
		// Always the same instance. clearSession resets its state instead of replacing it.
		return instance;
	}

	private PreferenceStore secureStore;

	/** The network state. */
	private int networkState = -1;

	/** The users. */
	private List<UserAccessConfiguration.User> users;

	private InitiateOTPDataContainer initiateOtp;
	private String customerNumber;

	/** The access code container. */
	private UserAccessCodeContainer accessCodeContainer;
	private UserResetPasswordContainer resetPasswordContainer;

	/** The listeners. */
	private Map<Long, NetworkEventListener> listeners = new HashMap<Long, NetworkEventListener>();

	/** The data container cache. */
	private Map<String, BaseDataContainer> dataContainers = new HashMap<String, BaseDataContainer>();

	/** The error cache. */
	private final Map<Integer, ErrorDataContainer> errors = new HashMap<Integer, ErrorDataContainer>();

	/** The info objects. */
	private Map<Long, BaseInfoObj> infoObjects = new HashMap<Long, BaseInfoObj>();

	/** The history items. */
	private List<CBSHistoryItem> historyItems;

	/** The list of downloaders */
	private List<BaseDownloader> downloaders = new ArrayList<BaseDownloader>();

	/** The activity. */
	private Activity activity;

	/** The retry count. */
	private int retryCount = 0;

	/** The extra params. */
	private HashMap<String, String> extraParams = new HashMap<String, String>();

	private FICustomerDataContainer fiCustomer;
	private AppSettingsDataContainer appSettings;
	private BusinessCustomerDataContainer businessCustomer;
	private FIConfigurationDataContainer fiConfiguration;

	private TINAccountsDataContainer tinAccounts;
	private TINAccountsDataContainer secondaryTinAccounts;
	private TINAccountEntitlementsDataContainer tinAccountEntitlements;

	private TokenEnforcementDataContainer tokenEnforcement;

	private BusinessApprovalCountDataContainer businessApprovalCount;
	private BusinessPaymentApprovalsDataContainer businessPaymentApprovals;
	private BusinessApprovalDeclineDataContainer businessApprovalDecline;

	private RDCGetRemoteDepositsDataContainer remoteDeposits;

	private boolean refreshRequired;

	private String sessionAlias;

	private boolean checkImageSupported;

	private boolean pendingSync;

	public List<UserAccessConfiguration.User> getUsers() {
		return users;
	}

	public void setUsers(List<UserAccessConfiguration.User> users) {
		synchronized (LOCK) {
			this.users = users;
		}
	}

	public FIConfigurationDataContainer getFiConfiguration() {
		return fiConfiguration;
	}

	public void setFiConfiguration(FIConfigurationDataContainer dataContainer) {
		synchronized (LOCK) {
			fiConfiguration = dataContainer;
		}
	}

	public FICustomerDataContainer getFiCustomer() {
		return fiCustomer;
	}

	public void setFiCustomer(FICustomerDataContainer fiCustomer) {
		synchronized (LOCK) {
			this.fiCustomer = fiCustomer;
		}
	}

	public AppSettingsDataContainer getAppSettings() {
		return appSettings;
	}

	public void setAppSettings(AppSettingsDataContainer appSettings) {
		this.appSettings = appSettings;
	}

	public BusinessCustomerDataContainer getBusinessCustomer() {
		return businessCustomer;
	}

	public void setBusinessCustomer(BusinessCustomerDataContainer businessCustomer) {
		synchronized (LOCK) {
			this.businessCustomer = businessCustomer;
		}
	}

	public TINAccountsDataContainer getTinAccounts() {
		return tinAccounts;
	}

	public void setTinAccounts(TINAccountsDataContainer tinAccounts) {
		synchronized (LOCK) {
			this.tinAccounts = tinAccounts;
		}
	}

	public TINAccountEntitlementsDataContainer getTinAccountEntitlements() {
		return tinAccountEntitlements;
	}

	public void setTinAccountEntitlements(TINAccountEntitlementsDataContainer tinAccountEntitlements) {
		this.tinAccountEntitlements = tinAccountEntitlements;
	}

	public TokenEnforcementDataContainer getTokenEnforcementDataContainer() {
		return tokenEnforcement;
	}

	public void setTokenEnforcement(TokenEnforcementDataContainer tokenEnforcement) {
		synchronized (LOCK) {
			this.tokenEnforcement = tokenEnforcement;
		}
	}

	public InitiateOTPDataContainer getInitiateOTPDataContainer() {
		return initiateOtp;
	}

	public void setInitiateOtp(InitiateOTPDataContainer initiateOTPDataContainer) {
		synchronized (LOCK) {
			initiateOtp = initiateOTPDataContainer;
		}
	}

	public BusinessApprovalCountDataContainer getBusinessApprovalCount() {
		return businessApprovalCount;
	}

	public void setBusinessApprovalCount(
			BusinessApprovalCountDataContainer businessApprovalCount) {
		synchronized (LOCK) {
			this.businessApprovalCount = businessApprovalCount;
		}
	}

	public BusinessPaymentApprovalsDataContainer getBusinessPaymentApprovals() {
		return businessPaymentApprovals;
	}

	public void setBusinessPaymentApprovals(
			BusinessPaymentApprovalsDataContainer businessPaymentApprovals) {
		synchronized (LOCK) {
			this.businessPaymentApprovals = businessPaymentApprovals;
		}
	}

	public BusinessApprovalDeclineDataContainer getBusinessApprovalDeclineDataContainer() {
		return businessApprovalDecline;
	}

	public void setBusinessApprovalDecline(
			BusinessApprovalDeclineDataContainer businessApprovalDecline) {
		synchronized (LOCK) {
			this.businessApprovalDecline = businessApprovalDecline;
		}
	}

	public void setAccessCodeContainer(UserAccessCodeContainer accessCodeContainer) {
		synchronized (LOCK) {
			this.accessCodeContainer = accessCodeContainer;
		}
	}

	/**
	 * The method returns the UserResetPasswordContainer
	 *
	 * @return the UserResetPasswordContainer
	 **/
	public UserResetPasswordContainer getResetPasswordContainer() {
		return resetPasswordContainer;
	}

	/**
	 * The method sets the UserResetPasswordContainer
	 *
	 * @param resetPasswordContainer
	 *            the UserResetPasswordContainer
	 **/
	public void setResetPasswordContainer(UserResetPasswordContainer resetPasswordContainer) {
		synchronized (LOCK) {
			this.resetPasswordContainer = resetPasswordContainer;
		}
	}

	/**
	 * Register listener.
	 * 
	 * @param key
	 *            Listener key to store
	 * @param listener
	 *            the listener
	 */
	public void registerListener(long key, NetworkEventListener listener)
	{
		// A key of -1 is ignored, so nothing is ever registered under it. A second listener under
		// the same key replaces the first.
		if (key != -1)
		{
			Utils.logDebug("Setting listener for ", "    " + key + "      " + listener);
			listeners.put(key, listener);
		}
	}

	/**
	 * Removes the listener.
	 * 
	 * @param key
	 *            Listener key associated with the listener
	 */
	public void removeListener(long key)
	{
		// Removing a key that was never registered is a no-op; only a listener actually removed is
		// logged.
		if (listeners != null)
		{
			NetworkEventListener listener = listeners.remove(key);
			if (listener != null)
			{
				Utils.logDebug("Removing NetworkEventListener", "" + listener);
			}
		}
	}

	/**
	 * The method returns a listener
	 *
	 * @param key
	 *            the key
	 * @return a listener
	 */
	public NetworkEventListener getListener(long key) {
		// Returns null for a key with no listener, including -1.
		return listeners.get(key);
	}

	public boolean hasListener(long key) {
		return listeners.containsKey(key);
	}

	/**
	 * <p>
	 * getDataContainer.
	 * </p>
	 * 
	 * @param cacheKey
	 *            a {@link String} object.
	 * @return a {@link BaseDataContainer} object.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseDataContainer> T getDataContainer(String cacheKey)
	{
		// The caller names the type it expects under the key (the container's class name).
		return (T) dataContainers.get(cacheKey);
	}

	/**
	 * Returns true if a data container with cacheKey was already set
	 * 
	 * @param cacheKey
	 *            the cache key
	 * @return true if a data container with cacheKey was already set
	 */
	public boolean hasDataContainer(String cacheKey)
	{
		return dataContainers.containsKey(cacheKey);
	}

	/**
	 * Clear data container.
	 * 
	 * @param cacheKey
	 *            the cache key
	 */
	public void removeDataContainer(String cacheKey)
	{
		dataContainers.remove(cacheKey);
	}

	/**
	 * Store data container.
	 * 
	 * @param datacontainer
	 *            the datacontainer
	 */
	public void storeDataContainer(BaseDataContainer datacontainer)
	{
		// Passing null does nothing, so this cannot be used to drop an entry; removeDataContainer
		// does that.
		if (datacontainer == null)
		{
			return;
		}
		// The cache is keyed by the container's runtime class name, so it holds one container per
		// class. Storing a second container of the same class replaces the first.
		dataContainers.put(datacontainer.getClass().getName(), datacontainer);
		// The user configuration is also what ConfigurationRegistry hands out by section.
		if (datacontainer instanceof UserConfigurationDataContainer)
		{
			ConfigurationRegistry.register((UserConfigurationDataContainer) datacontainer);
		}

		// Account details are also pushed onto the TIN account whose guid matches the FI account
		// owner id. If no TIN accounts are loaded, or none match, the container is only cached.
		if (datacontainer instanceof AccountDetailsDataContainer)
		{

			AccountDetailsDataContainer accountDetailsDataContainer = (AccountDetailsDataContainer) datacontainer;
			TINAccountsDataContainer tinAccountsDataContainer = getTinAccounts();

			if (tinAccountsDataContainer != null)
			{

				TINAccount tinAccount = tinAccountsDataContainer
						.getTINAccountByGuid(accountDetailsDataContainer.getFiAccountOwnerId());

				if (tinAccount != null)
				{

					tinAccount.setAccounts(accountDetailsDataContainer.getSortedList());
				}
			}
		}
	}

	/**
	 * Sets the error.
	 * 
	 * @param code
	 *            the code
	 * @param container
	 *            the container
	 */
	public void setError(int code, ErrorDataContainer container)
	{
		// A null container removes the code, so getError returns null afterwards. These two
		// methods lock on the map itself, not on LOCK.
		synchronized (errors) {
			if (container != null) {
				errors.put(code, container);
			} else {
				errors.remove(code);
			}
		}
	}

	/**
	 * Gets the error.
	 * 
	 * @param code
	 *            the code
	 * @return the error
	 */
	public ErrorDataContainer getError(int code)
	{
		synchronized (errors) {
			return errors.get(code);
		}
	}

	/**
	 * Gets the info obj.
	 * 
	 * @param key
	 *            the key
	 * @return the info obj
	 */
	public BaseInfoObj getInfoObj(long key)
	{
		// Returns null for an unknown key; putInfoObj replaces any object already stored under the
		// same key.
		return infoObjects.get(key);
	}

	/**
	 * Put info obj.
	 * 
	 * @param infoObj
	 *            the info obj
	 * @param key
	 *            the key
	 */
	public void putInfoObj(BaseInfoObj infoObj, long key)
	{
		infoObjects.put(key, infoObj);
	}

	/**
	 * Adds the incoming message.
	 * 
	 * @param msg
	 *            the msg
	 */
	public void addIncomingMessage(Message msg)
	{
		incomingMessages.add(msg);
	}

	/**
	 * Gets the incoming messages.
	 * 
	 * @return the incoming messages
	 */
	public ConcurrentLinkedQueue<Message> getIncomingMessages()
	{
		// The live queue is returned, so consumers that poll it remove messages from the session
		// itself.
		return incomingMessages;
	}

	/**
	 * Adds the outgoing message.
	 * 
	 * @param message
	 *            the message
	 */
	public void addOutgoingMessage(Message message)
	{
		outgoingMessages.add(message);
	}

	public LocationCallbacks getCustomerProfile() {
		return customerProfile;
	}

	public void setCustomerProfile(LocationCallbacks profile) {
		customerProfile = profile;
	}

	public ServiceStateEvent getServiceStateEvent() {
		return preferences;
	}

	public void setServiceStateEvent(ServiceStateEvent serviceStateEvent) {
		this.preferences = serviceStateEvent;
	}

	/**
	 * <p>
	 * selectProductGuid.
	 * </p>
	 * 
	 * @param productUserGuid
	 *            a {@link String} object.
	 */
	public void selectProductGuid(String productUserGuid)
	{
		// In TIN mode, a guid that matches a TIN account selects that account and returns early.
		// The default product guid is then left unchanged and ProductGuidObserver is not called.
		// Any other guid, and every guid outside TIN mode, becomes the default.
		if (isTinModeEnabled() && getTinAccounts() != null) {
			TINAccount tinAccount = getTinAccounts().getTINAccountByGuid(productUserGuid);
			if (tinAccount != null) {
				getTinAccounts().setSelectedTINAccount(tinAccount);
				return;
			}
		}
		setDefaultProductGuid(productUserGuid);
	}

	/**
	 * Adds the expedited address.
	 * 
	 * @param checkId
	 *            the check id
	 * @param address
	 *            the address
	 */
	public void addExpeditedAddress(String checkId, ExpeditedCheckPaymentAddress address)
	{
		// Entries with a null or empty check id, or a null address, are dropped. A second address
		// for the same check id replaces the first.
		if (!TextUtils.isEmpty(checkId) && address != null)
		{
			expeditedAddresses.put(checkId, address);
		}
	}

	/**
	 * Gets the expedited address obj.
	 * 
	 * @return the expedited address obj
	 */
	public Map<String, ExpeditedCheckPaymentAddress> getExpeditedAddressObj()
	{
		return expeditedAddresses;
	}

	/**
	 * Builds the enabled features list.
	 */
	public void updateEnabledFeatures()
	{
		// Every add is guarded by contains, so calling this repeatedly never duplicates an entry.
		// This method only adds entries; a feature whose condition later turns false stays in the
		// list.
		if (Utils.isPushEnabled())
		{
				if (!enabledFeatures.contains(AppSession.PUSH_NOTIFICATION_FEATURE))
				{
					enabledFeatures.add(AppSession.PUSH_NOTIFICATION_FEATURE);
				}
		}
		// The quick balance flag enables two features together, the base one and the sort one.
		if (QuickBalanceHelper.getInstance().isQuickBalanceEnabled())
		{
			if (!enabledFeatures.contains(AppSession.QUICK_BALANCE_FEATURE))
			{
				enabledFeatures.add(AppSession.QUICK_BALANCE_FEATURE);
			}
			if (!enabledFeatures.contains(AppSession.QUICK_BALANCE_SORT_FEATURE))
			{
				enabledFeatures.add(AppSession.QUICK_BALANCE_SORT_FEATURE);
			}
		}
		if (QuickBalanceHelper.getInstance().isQuickBalanceWidgetEnabled())
		{
			if (!enabledFeatures.contains(AppSession.QUICK_BALANCE_WIDGET_FEATURE))
			{
				enabledFeatures.add(AppSession.QUICK_BALANCE_WIDGET_FEATURE);
			}
		}
		if (QuickBalanceHelper.getInstance().isWearEnabled())
		{
			if (!enabledFeatures.contains(AppSession.WEAR_FEATURE))
			{
				enabledFeatures.add(AppSession.WEAR_FEATURE);
			}
		}

		// The fingerprint feature needs the feature switched on and the hardware reported
		// available; neither check is enough alone.
		if (FingerPrintManager.getInstance().isFeatureEnabled() && FingerPrintManager.getInstance().isAvailable())
		{
			if (!enabledFeatures.contains(AppSession.FINGERPRINT_FEATURE))
			{
				enabledFeatures.add(AppSession.FINGERPRINT_FEATURE);
			}
		}

		// Features tied to a navigation item need both the item to be present in NavigationManager
		// and their own flag to be on. Either check failing leaves the feature out.
		if (NavigationManager.INSTANCE.findNavigationItem(StaticNavigationItem.MOBILE_CASH.getId()) != null)
		{
			if (Utils.isPelnoViaEnabled())
			{
				if (!enabledFeatures.contains(AppSession.MCW_FEATURE))
				{
					enabledFeatures.add(AppSession.MCW_FEATURE);
				}
			}
		}
		if (NavigationManager.INSTANCE.findNavigationItem(StaticNavigationItem.SETTINGS.getId()) != null)
		{
			if (Utils.isMySettingsShown(Utils.getMySettings()))
			{
				if (!enabledFeatures.contains(AppSession.MY_SETTINGS_FEATURE))
				{
					enabledFeatures.add(AppSession.MY_SETTINGS_FEATURE);
				}
			}
		}
		// These four features are added unconditionally on every build.
		if (!enabledFeatures.contains(AppSession.TRANSACTIONS_SEARCH_FEATURE))
		{
			enabledFeatures.add(AppSession.TRANSACTIONS_SEARCH_FEATURE);
		}
		if (!enabledFeatures.contains(AppSession.EDIT_PAYEE_FEATURE))
		{
			enabledFeatures.add(AppSession.EDIT_PAYEE_FEATURE);
		}
		if (!enabledFeatures.contains(AppSession.EXTERNAL_BROKER_FEATURE))
		{
			enabledFeatures.add(AppSession.EXTERNAL_BROKER_FEATURE);
		}
		if (!enabledFeatures.contains(AppSession.ACCOUNT_DETAIL_FEATURE))
		{
			enabledFeatures.add(AppSession.ACCOUNT_DETAIL_FEATURE);
		}
		if (NavigationManager.INSTANCE.findNavigationItem(StaticNavigationItem.BILLPAY.getId()) != null) {
			if (DataContainerManager.isBillPayEnabled()) {
				if (!enabledFeatures.contains(AppSession.BILL_PAY_FEATURE)) {
					enabledFeatures.add(AppSession.BILL_PAY_FEATURE);
				}
				if (!enabledFeatures.contains(AppSession.BILLPAY_EDIT_PAYMENT_FEATURE)) {
					enabledFeatures.add(AppSession.BILLPAY_EDIT_PAYMENT_FEATURE);
				}
			}
		}
		if (Utils.isTransfersEnabled())
		{
			if (TransferUtils.isRecurringTransferEditEnabled()) {
				if (!enabledFeatures.contains(AppSession.EDIT_RECURRING_TRANSFER_FEATURE)) {
					enabledFeatures.add(AppSession.EDIT_RECURRING_TRANSFER_FEATURE);
				}
			}
		}
		if (NavigationManager.INSTANCE.findNavigationItem(StaticNavigationItem.REWARDS.getId()) != null)
		{
			if (PurchaseRewardsUtils.hasOffers()) {
				if (!enabledFeatures.contains(AppSession.PURCHASE_REWARD_FEATURE))
				{
					enabledFeatures.add(AppSession.PURCHASE_REWARD_FEATURE);
				}
			}
		}

		if (NavigationManager.INSTANCE.findNavigationItem(StaticNavigationItem.RECEIPTS.getId()) != null) {
			if (Utils.isReceiptsEnabled()) {
				if (!enabledFeatures.contains(AppSession.RECEIPTS_FEATURE)) {
					enabledFeatures.add(AppSession.RECEIPTS_FEATURE);
				}
			}
		}

		if (Utils.isWave2ClientEnabled())
		{
			if (!enabledFeatures.contains(AppSession.WAVE2_LOCATIONS_FEATURE))
			{
				enabledFeatures.add(AppSession.WAVE2_LOCATIONS_FEATURE);
			}
		}

		if (NavigationManager.INSTANCE.findNavigationItem(StaticNavigationItem.JHAZELLE.getId()) != null)
		{
			if (Utils.isJackHenryZelleEnabled()) {
				if (!enabledFeatures.contains(AppSession.JACK_HENRY_ZELLE_FEATURE)) {
					enabledFeatures.add(AppSession.JACK_HENRY_ZELLE_FEATURE);
				}
			}
		}
		// check to see if SDK based Ciphertext is enabled
		if (Utils.isCiphertextEnabled() &&
				NavigationManager.INSTANCE.findSsoItemBySdk("Ciphertext") != null &&
		!enabledFeatures.contains(AppSession.CIPHERTEXT_FEATURE))
			enabledFeatures.add(AppSession.CIPHERTEXT_FEATURE);
	}

	/**
	 * Gets the enabled features.
	 * 
	 * @return the enabled features
	 */
	public ArrayList<String> getEnabledFeatures()
	{
		// Returns the live list, not a copy, so changes made by callers show up in later builds.
		return enabledFeatures;
	}

	/**
	 * Sets the active count.
	 * 
	 * @param activeCount
	 *            the activity count
	 */
	public synchronized void setActiveCount(int activeCount)
	{
		this.activeCount = activeCount;
	}

	/**
	 * Gets the active count.
	 * 
	 * @return the active count
	 */
	public synchronized int getActiveCount()
	{
		return this.activeCount;
	}

	public void setAccountsSynced(boolean isSynced)
	{
		this.accountsSynced = isSynced;
	}

	public void setTinModeEnabled(boolean isEnabled)
	{
		this.tinModeEnabled = isEnabled;
	}

	public boolean isTinModeEnabled()
	{
		return this.tinModeEnabled;
	}

	/**
	 * Gets the active product guid.
	 * 
	 * @return the active product guid
	 */
	public String getActiveProductGuid()
	{
		// Returns the selected TIN account's guid only when TIN mode is on, TIN accounts are
		// loaded and one is selected. In every other case it falls back to defaultProductGuid,
		// which may be null after clearSession.
		if(isTinModeEnabled()) {
			TINAccountsDataContainer accountsDataContainer = getTinAccounts();
			if (accountsDataContainer != null) {
				TINAccount selectedTINAccount = accountsDataContainer.getSelectedTINAccount();
				if(selectedTINAccount != null) {
					selectedTINAccount.getProductUserGuid();
					return selectedTINAccount.getProductUserGuid();
				}
			}
		}
		return defaultProductGuid;
	}

	/**
	 * <p>
	 * getRdcProductGuid.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getRdcProductGuid()
	{
		// Uses the TIN account selected for RDC, which can differ from the one
		// getActiveProductGuid returns. Without such a selection it falls back to
		// defaultProductGuid.
		if(isTinModeEnabled() && getTinAccounts() != null) {
			TINAccount rdcTINAccount = getTinAccounts().getSelectedTINAccountForRDC();
			if (rdcTINAccount != null)
				return rdcTINAccount.getProductUserGuid();
		}
		return defaultProductGuid;
	}

	public UserAccessCodeContainer getAccessCodeContainer()
	{
		return accessCodeContainer;
	}

	/**
	 * Sets the transfer guid.
	 * 
	 * @param transferGuid
	 *            the new transfer guid
	 */
	public void setTransferGuid(String transferGuid)
	{
		this.transferGuid = transferGuid;
	}

	/**
	 * Gets the pending guid.
	 * 
	 * @return the pending guid
	 */
	public String getPendingGuid()
	{
		return pendingGuid;
	}

	/**
	 * Sets the card guid.
	 * 
	 * @param cardGuid
	 *            the new card guid
	 */
	public void setCardGuid(String cardGuid)
	{
		this.cardGuid = cardGuid;
	}

	/**
	 * Gets the card guid.
	 * 
	 * @return the card guid
	 */
	public String getCardGuid()
	{
		return cardGuid;
	}

	/**
	 * Sets the pending guid.
	 * 
	 * @param pendingGuid
	 *            the new pending guid
	 */
	public void setPendingGuid(String pendingGuid)
	{
		this.pendingGuid = pendingGuid;
	}

	/**
	 * Gets the mobile guid.
	 * 
	 * @return the mobile guid
	 */
	public String getMobileGuid()
	{
		return mobileGuid;
	}

	/**
	 * Sets the mobile guid.
	 * 
	 * @param mobileGuid
	 *            the new mobile guid
	 */
	public void setMobileGuid(String mobileGuid)
	{
		this.mobileGuid = mobileGuid;
	}

	/**
	 * Gets the selected account guid.
	 * 
	 * @return the selected account guid
	 */
	public String getSelectedAccountGuid()
	{
		return selectedAccountGuid;
	}

	/**
	 * Sets the selected account guid.
	 * 
	 * @param selectedAccountGuid
	 *            the new selected account guid
	 */
	public void setSelectedAccountGuid(String selectedAccountGuid)
	{
		this.selectedAccountGuid = selectedAccountGuid;
	}

	/**
	 * Sets the default product guid.
	 * 
	 * @param productUserGuid
	 *            the new default product guid
	 */
	public void setDefaultProductGuid(String productUserGuid)
	{
		// The observer is notified on every call, including calls with null or with the current
		// value. clearSession writes the field directly, so no notification happens there.
		this.defaultProductGuid = productUserGuid;
		ProductGuidObserver.onProductGuidChanged(productUserGuid);
	}

	/**
	 * <p>
	 * Getter for the field <code>defaultProductGuid</code>.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getDefaultProductGuid()
	{
		return defaultProductGuid;
	}

	/**
	 * Gets the network state.
	 * 
	 * @return the network state
	 */
	public int getNetworkState()
	{
		return networkState;
	}

	/**
	 * Checks if is network state unset.
	 * 
	 * @return true, if is network state unset
	 */
	public boolean isNetworkStateUnset()
	{
		// -1 is both the field's initial value and the value setLoggedIn(false) writes, so this
		// returns true before the first login and after every logout.
		return getNetworkState() == -1;
	}

	/**
	 * Sets the network state.
	 * 
	 * @param networkState
	 *            the new network state
	 */
	public final void setNetworkState(int networkState)
	{
		this.networkState = networkState;
	}

	/**
	 * <p>
	 * Getter for the field <code>retryCount</code>.
	 * </p>
	 * 
	 * @return a int.
	 */
	public int getRetryCount()
	{
		return retryCount;
	}

	/**
	 * <p>
	 * Setter for the field <code>retryCount</code>.
	 * </p>
	 * 
	 * @param retryCount
	 *            a int.
	 */
	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	/**
	 * Gets the extra params.
	 * 
	 * @return the extra params
	 */
	public HashMap<String, String> getExtraParams()
	{
		return extraParams;
	}

	/**
	 * Adds the extra params.
	 * 
	 * @param params
	 *            the params
	 */
	public void addExtraParams(Map<String, String> params)
	{
		// Existing keys are overwritten by the incoming values. A null map throws
		// NullPointerException from HashMap.putAll.
		extraParams.putAll(params);
	}

	/**
	 * <p>
	 * isLoggedIn.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean isLoggedIn()
	{
		return loggedIn;
	}

	/**
	 * <p>
	 * setLoggedIn.
	 * </p>
	 * 
	 * @param loggedIn
	 *            a boolean.
	 */
	public void setLoggedIn(boolean loggedIn)
	{
		this.loggedIn = loggedIn;
		// Login status is persisted under "LOGIN_STATUS" as well as kept in memory. The network
		// state moves with it: 0 on login, and back to the unset value -1 on logout.
		PreferencesHelper.putBoolean("LOGIN_STATUS", loggedIn);
		if (loggedIn)
		{
			getInstance().setNetworkState(0);
		}
		else
		{
			getInstance().setNetworkState(-1);
		}
	}

	/**
	 * <p>
	 * getLastRoute.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getLastRoute()
	{
		return lastRoute;
	}

	/**
	 * <p>
	 * setLastRoute.
	 * </p>
	 * 
	 * @param lastRoute
	 *            a {@link String} object.
	 */
	public void setLastRoute(String lastRoute)
	{
		this.lastRoute = lastRoute;
	}

	/**
	 * <p>
	 * isSessionReady.
	 * </p>
	 * 
	 * @return a boolean.
	 */
	public boolean isSessionReady()
	{
		return sessionReady;
	}

	/**
	 * <p>
	 * setSessionReady.
	 * </p>
	 * 
	 * @param sessionReady
	 *            a boolean.
	 */
	public void setSessionReady(boolean sessionReady)
	{
		this.sessionReady = sessionReady;
	}

	/**
	 * <p>
	 * Getter for the field <code>pendingRoute</code>.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getPendingRoute()
	{
		return pendingRoute;
	}

	/**
	 * <p>
	 * Setter for the field <code>pendingRoute</code>.
	 * </p>
	 * 
	 * @param pendingRoute
	 *            a {@link String} object.
	 */
	public void setPendingRoute(String pendingRoute)
	{
		this.pendingRoute = pendingRoute;
	}

	/**
	 * <p>
	 * Getter for the field <code>loginName</code>.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getLoginName()
	{
		return loginName;
	}

	/**
	 * <p>
	 * Setter for the field <code>loginName</code>.
	 * </p>
	 * 
	 * @param loginName
	 *            a {@link String} object.
	 */
	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getUserAlias()
	{
		return userAlias;
	}

	public void setUserAlias(String userAlias)
	{
		this.userAlias = userAlias;
	}

	public void saveClearKeys(boolean onConnectionChanged)
	{
		// A new store is opened on the file named by AppContextHolder on each call, so
		// saveClearKeys and isClearKeysSet always use the same file.
		PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getPreferencesName());
		preferenceStore.putBoolean("clearKeys", onConnectionChanged);
	}

	/**
	 * Reports true when no preferences file exists yet or the "clearKeys" entry was never written.
	 * Only an explicit saveClearKeys(false) makes it false.
	 */
	public boolean isClearKeysSet()
	{
		String prefsfile = AppContextHolder.getPreferencesName();
		// The store is opened only when the file already exists; otherwise the default of true
		// applies.
		if (PreferenceStore.hasPrefsFile(prefsfile))
		{
			PreferenceStore preferenceStore = new PreferenceStore(prefsfile);
			return preferenceStore.getBoolean("clearKeys", true);
		}
		return true;
	}

	/**
	 * Getter for the field <code>deviceToken</code>.
	 * 
	 * @return the deviceToken.
	 */
	public String getDeviceToken()
	{
		return deviceToken;
	}

	/**
	 * Setter for the field <code>deviceToken</code>.
	 * 
	 * @param deviceToken
	 *            the deviceToken to set
	 */
	public void setDeviceToken(String deviceToken)
	{
		this.deviceToken = deviceToken;
	}

	/**
	 * The method sets that the application is initialized
	 *
	 * @param initialized
	 *            the initialized
	 **/
	public void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}

	/**
	 * Checks if is initialized.
	 * 
	 * @return a boolean.
	 */
	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * <p>
	 * Getter for the field <code>sessionAlias</code>.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getSessionAlias()
	{
		return sessionAlias;
	}

	/**
	 * <p>
	 * Setter for the field <code>sessionAlias</code>.
	 * </p>
	 * 
	 * @param alias
	 *            a {@link String} object.
	 */
	public void setSessionAlias(String alias)
	{
		sessionAlias = alias;
	}

	public void setSessionTag(String sessionTag)
	{
		this.sessionTag = sessionTag;
	}

	/**
	 * The method frees up memory
	 */
	public void clearSession()
	{
		// Product and transfer guids are nulled directly rather than through their setters, so no
		// observer hears about the reset.
		defaultProductGuid = null;
		ConfigurationRegistry.register(null);
		transferGuid = null;
		pendingGuid = null;
		mobileGuid = null;
		selectedAccountGuid = null;
		customerProfile = null;
		historyItems = null;
		retryCount = 0;
		sessionMarker = null;
		networkListener = null;
		// After clearing, the request type is -1. A freshly created instance starts at 0.
		requestType = -1;
		// checkImageSupported stays false after clearing until refreshCheckImageSupport is called
		// again.
		checkImageSupported = false;
		initialized = false;
		refreshRequired = false;
		secureStore = null;
		businessCustomer = null;
		tinAccounts = null;
		secondaryTinAccounts = null;
		fiCustomer = null;
		// Both message queues are emptied, so messages still waiting are discarded along with the
		// session.
		outgoingMessages.clear();
		incomingMessages.clear();
		if (extraParams != null)
		{
			extraParams.clear();
		}
		if (listeners != null)
		{
			listeners.clear();
		}
		errors.clear();
		// Downloads are cancelled before the info objects and containers are cleared below.
		if (downloaders != null) {
			cancelDownloads();
		}
		if (infoObjects != null)
		{
			infoObjects.clear();
		}
		// The location containers named in preservedCacheKeys are the only cache entries that
		// outlive the session.
		if (dataContainers != null) {
			// keep only the location containers across sessions
			Map<String, BaseDataContainer> cache = dataContainers;
			// Swap in a fresh map first and then copy across only the preserved keys, so the cache
			// that survives holds nothing but those entries. The old map is emptied afterwards, so
			// anything still holding it sees it empty.
			dataContainers = new HashMap<String, BaseDataContainer>();
			for (String key : preservedCacheKeys) {
				if (cache.containsKey(key)) {
					dataContainers.put(key, cache.get(key));
				}
			}
			cache.clear();
		}
		// The list is cleared in place. The list passed to setUsers is the same object, so the
		// caller's copy is emptied as well.
		if (users != null)
		{
			users.clear();
		}

		// The "hasActivePR" preference is reset so the next session starts with it false.
		PreferencesHelper.putBoolean("hasActivePR", false);
		setSessionAlias(null);

		OfferRedemptionAdapter.reset();
		// Account sync is marked as not done, so the next session starts unsynced.
		setAccountsSynced(false);
		// -1 is also the initial value of activeCount, so the count looks the same as on a new
		// instance.
		setActiveCount(-1);
		// Expedited addresses are dropped together with the other per-session data.
		expeditedAddresses.clear();
		IntraFIRecipientsUtils.INSTANCE.clearIntraFIRecipientsList();
		NavigationManager.INSTANCE.clearCaches();
	}

	public boolean isPendingSync() {
		return pendingSync;
	}

	public void setPendingSync(boolean pendingSync) {
		this.pendingSync = pendingSync;
	}

	public void setRefreshRequired(boolean refreshRequired) {
		this.refreshRequired = refreshRequired;
	}


	/**
	 * This reads the AppSettingsDataContainer singleton, not the appSettings field. It is true
	 * only when the display flag equals "true" ignoring case and the text is non-null. The text
	 * may still be empty.
	 */
	public boolean isRegDDDisplayed() {
		AppSettingsDataContainer appSettingsDataContainer = AppSettingsDataContainer.getInstance();

		return  (
				appSettingsDataContainer != null && appSettingsDataContainer.getDisplayRegDD() != null && appSettingsDataContainer.getRegDDText() != null
						&& appSettingsDataContainer.getDisplayRegDD().equalsIgnoreCase("true")
		);

	}

	/**
	 * The method returns the network listener
	 *
	 * @return the networkListener
	 **/
	public NetworkEventListener getNetworkListener()
	{
		return networkListener;
	}

	/**
	 * The method sets the network listener
	 *
	 * @param networkListener
	 *            the networkListener
	 **/
	public void setNetworkListener(NetworkEventListener networkListener)
	{
		this.networkListener = networkListener;
	}

	/**
	 * The method sets the current context activity
	 *
	 * @param activity
	 *            the activity
	 **/
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * <p>
	 * getBillPayGroups.
	 * </p>
	 * 
	 * @return the bill pay groups
	 */
	public List<List<BillPayBaseInfoObj>> getBillPayGroups()
	{
		return billPayGroups;
	}

	/**
	 * <p>
	 * Re-evaluates whether check images are supported.
	 * </p>
	 */
	public void refreshCheckImageSupport()
	{
		Utils.logDebug("CheckDebug:", "----1::resetCheckImageSupported()" + checkImageSupported);
		// Re-reads the value from Utils each time. The logs show the value before and after the
		// change.
		checkImageSupported = Utils.isCheckImagingSupported();
		Utils.logDebug("CheckDebug:", "----2::resetCheckImageSupported()" + checkImageSupported);
	}

	/**
	 * <p>
	 * return if depositCheckImage is supported.
	 * </p>
	 * 
	 * @return boolean.
	 */
	public boolean isCheckImageSupported()
	{
		return checkImageSupported;
	}

	public RDCGetRemoteDepositsDataContainer getRemoteDeposits() {
		return remoteDeposits;
	}

	public void setRemoteDeposits(RDCGetRemoteDepositsDataContainer remoteDeposits) {
		synchronized (LOCK) {
			this.remoteDeposits = remoteDeposits;
		}
	}

	public void addDownloader(BaseDownloader downloader) {
		// Duplicates are detected with contains, which uses equals, so an equal downloader is
		// never added twice.
		if (downloader != null && downloaders != null && !downloaders.contains(downloader))
		{
			downloaders.add(downloader);
		}
	}

	public void cancelDownloads() {

		if (downloaders == null) {
			return;
		}

		// Each downloader's cache is cleared, its requests are cancelled and its listener is
		// detached, in that order. The list itself is not emptied here.
		for (BaseDownloader downloader : downloaders) {
			downloader.clearCache();
			downloader.cancelAll();
			downloader.setListener(null);
		}
	}

	/**
	 * <p>
	 * setPreferences.
	 * </p>
	 * 
	 * @param preferences
	 *            a {@link ServiceStateEvent} object.
	 */
	public void setPreferences(ServiceStateEvent preferences)
	{
		this.preferences = preferences;
	}

	/**
	 * <p>
	 * Getter for the field <code>preferences</code>.
	 * </p>
	 * 
	 * @return a {@link ServiceStateEvent} object.
	 */
	public ServiceStateEvent getPreferences()
	{
		return preferences;
	}

	/**
	 * <p>
	 * setCustomerNumber.
	 * </p>
	 * 
	 * @param customerNumber
	 *            a {@link String} object.
	 */
	public void setCustomerNumber(String customerNumber)
	{
		this.customerNumber = customerNumber;
	}

	/**
	 * <p>
	 * Getter for the field <code>customerNumber</code>.
	 * </p>
	 * 
	 * @return a {@link String} object.
	 */
	public String getCustomerNumber()
	{
		return customerNumber;
	}

	public String getSelectedPayeeId()
	{
		return selectedPayeeId;
	}

	public void setSelectedPayeeId(String payeeId)
	{
		this.selectedPayeeId = payeeId;
	}

	public void setRequestType(int requestType)
	{
		this.requestType = requestType;
	}

	public int getRequestType()
	{
		return requestType;
	}

	/** The OAuth token of the session (the signing key of gateway requests). */
	private String sessionKey;

	/** Set when the server says this user must use the mobile app. */
	private boolean mobileAppRequired;

	/** Whether the user is enrolled (reported to analytics). */
	private boolean enrolled;

	public String getSessionKey()
	{
		return sessionKey;
	}

	public void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}

	/** The OAuth token (same as the session key). */
	public String getOauthToken()
	{
		return sessionKey;
	}

	/** The OAuth token secret, kept as the user alias. */
	public String getOauthTokenSecret()
	{
		return userAlias;
	}

	/** The auth id of the signed-in user, kept as the card guid. */
	public String getAuthId()
	{
		return cardGuid;
	}

	/** The FI customer id of the signed-in user: the default product guid. */
	public String getFiCustomerId()
	{
		return defaultProductGuid;
	}

	/** The product user guid that web (SSO) requests are made for. */
	public String getGuid()
	{
		return defaultProductGuid;
	}

	/** The remote deposit session id, kept as the login name by the RDC handlers. */
	public String getRdcSessionId()
	{
		return loginName;
	}

	/**
	 * The id of the current login session: the UUID kept as the selected account guid at login
	 * (also sent as the sessionId header and to analytics).
	 */
	public String getSessionId()
	{
		return selectedAccountGuid;
	}

	public String getmSessionID()
	{
		return selectedAccountGuid;
	}

	public String getTransferGuid()
	{
		return transferGuid;
	}

	/** The signed-in user's id, as AppContextHolder keeps it (the product user guid). */
	public String getUserId()
	{
		return AppContextHolder.getUserId();
	}

	public void setUserId(String userId)
	{
		AppContextHolder.setUserId(userId);
	}

	public boolean isMobileAppRequired()
	{
		return mobileAppRequired;
	}

	public void setMobileAppRequired(boolean mobileAppRequired)
	{
		this.mobileAppRequired = mobileAppRequired;
	}

	public boolean isEnrolled()
	{
		return enrolled;
	}

	public void setEnrolled(boolean enrolled)
	{
		this.enrolled = enrolled;
	}

	public boolean getLoginFlag()
	{
		return isLoggedIn();
	}

	public void setLoginFlag(boolean loggedIn)
	{
		setLoggedIn(loggedIn);
	}

	public boolean getLoginState()
	{
		return isLoggedIn();
	}

	/** Whether this is the business (BMA) app. */
	public boolean isBmaApp()
	{
		return Utils.isBmaEnabled();
	}

	/** Keeps a request bean for NetworkService under its request id. */
	public void putRequest(BaseInfoObj infoObj, long requestId)
	{
		putInfoObj(infoObj, requestId);
	}

	public void putNetworkListener(long requestId, NetworkEventListener listener)
	{
		registerListener(requestId, listener);
	}

	public FICustomerDataContainer getFICustomer()
	{
		return getFiCustomer();
	}

	/** The FI customer data, which carries the segment of the user. */
	public FICustomerDataContainer getSegmentInfo()
	{
		return getFiCustomer();
	}

	/** The business customer data of the user (company and role). */
	public BusinessCustomerDataContainer getUserInfo()
	{
		return getBusinessCustomer();
	}

	public void setAccountDetails(AccountDetailsDataContainer accountDetails)
	{
		storeDataContainer(accountDetails);
	}

	/**
	 * The account selected on the accounts screen, which LoginService clears when a session opens;
	 * not the login's session id (selectedAccountGuid, sent as the session id of every request).
	 */
	public void setSelectedAccount(String selectedAccount)
	{
		this.selectedAccount = selectedAccount;
	}

	public boolean hasPendingSync()
	{
		return isPendingSync();
	}

	/** A new key for an error that did not come from a request (command errors). */
	public synchronized int nextErrorId()
	{
		return ++errorId;
	}

	public void putErrorData(int code, ErrorDataContainer container)
	{
		setError(code, container);
	}

	public ErrorDataContainer getErrorData(int code)
	{
		return getError(code);
	}

	public ErrorDataContainer getErrorContainer(int code)
	{
		return getError(code);
	}

	/** A failed request whose error is not shown: its stored error is dropped. */
	public void onRequestFailed(int code)
	{
		setError(code, null);
	}

	public void clear()
	{
		clearSession();
	}
}
