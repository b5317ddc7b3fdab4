/*
 * Holds the deposit feature's runtime state in one process-wide instance: registration status, the
 * account list and selection exposed as LiveData, relative server endpoint paths, settings and
 * screen flags, and the Room DAOs. init must run before the first getInstance, because the
 * constructor reads appContext to open the database and preferences. Methods that write or read
 * stored deposits pass their work to the disk-IO executor, so their effects land after the call
 * returns; loadImage posts its bitmap back on the main thread. Changing the selected account can
 * send a registration query, and editing an item amount sends an item update, both through
 * NetworkQueue.
 */
package com.alvetec.rdcframework.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ArrayAdapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import data.AccountPreferencesView;
import data.CommandQueue;
import app.deposit.DepositAccount;
import app.deposit.DepositHistory;
import app.deposit.DepositHistoryDao;
import app.deposit.DepositStore;
import app.deposit.ErrorMessageFormatter;
import app.deposit.MemberInfo;

import com.alvetec.rdcframework.network.DepositItemUpdateOperation;
import com.alvetec.rdcframework.network.NetworkQueue;
import com.alvetec.viplibrary.RearEndorsementTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import executor.AppExecutors;
import imaging.ImageUtils;

/**
 * Runtime model of deposit state.
 *
 * Models device registration, deposits in progress and prior history.
 *
 */
public class DepositModel {
    //region Constants
    private final String RDC_SETTING_URL_REGISTRATION_QUERY = "RDC_SETTING_URL_REGISTRATION_QUERY";
    /**
     * Each of these key strings indexes urlSettings, where the constructor maps it to a relative
     * endpoint path that getSetting returns.
     */
    private final String RDC_SETTING_URL_GET_EUA = "RDC_SETTING_URL_GET_EUA";
    private final String RDC_SETTING_URL_REGISTRATION_ACCEPT = "RDC_SETTING_URL_REGISTRATION_ACCEPT";
    private final String RDC_SETTING_URL_DEPOSIT_INIT = "RDC_SETTING_URL_DEPOSIT_INIT";
    private final String RDC_SETTING_URL_DEPOSIT_ITEM_UPDATE = "RDC_SETTING_URL_DEPOSIT_ITEM_UPDATE";
    private final String RDC_SETTING_URL_DEPOSIT_ITEM_DELETE = "RDC_SETTING_URL_DEPOSIT_ITEM_DELETE";
    private final String RDC_SETTING_URL_DEPOSIT_DELETE = "RDC_SETTING_URL_DEPOSIT_DELETE";
    private final String RDC_SETTING_URL_DEPOSIT_COMMIT = "RDC_SETTING_URL_DEPOSIT_COMMIT";
    private final String RDC_SETTING_URL_HISTORY_QUERY = "RDC_SETTING_URL_HISTORY_QUERY";
    private final String RDC_SETTING_URL_REVIEW_REPORT = "RDC_SETTING_URL_REVIEW_REPORT";
    private final String RDC_SETTING_URL_REVIEW_DELETE = "RDC_SETTING_URL_REVIEW_DELETE";
    private final String RDC_SETTING_URL_HISTORY_REPORT = "RDC_SETTING_URL_HISTORY_REPORT";
    private final String RDC_SETTING_URL_DELETED_DEPOSIT_REPORT = "RDC_SETTING_URL_DELETED_DEPOSIT_REPORT";
    //endregion

    //region Static constants
    public static DepositModel instance = null;
    /**
     * init stores the application context here, and the constructor reads it, so init has to run
     * before the first getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    //endregion

    //region Model Data
    public Class<ArrayAdapter<DepositAccount>> adapterClass;
    public String searchFilter = "";
    public boolean ready = true;
    public String lastError = null;
    public boolean debug = false;
    public boolean loading = false;
    public boolean autoLoad = true;
    public boolean canSend = true;
    public boolean busy = false;
    public boolean registering = false;
    public boolean showErrors = true;
    public boolean pendingClear = false;
    /**
     * Starts UNKNOWN and is put back to UNKNOWN by reset; setSelectedAccountIndex skips its
     * registration query only while this is REGISTERED.
     */
    public RDCRegistrationStatus registrationStatus = RDCRegistrationStatus.UNKNOWN;
    //endregion

    //region Control State
    public final RDCDatabase database;
    /**
     * The three DAOs come from the shared RDCDatabase once, in the constructor, and are reached
     * from background Runnables through the static getters below.
     */
    public final CommandQueue commandQueue;
    public final DepositStore depositStore;          // Deposit storage
    public final DepositHistoryDao historyDao;       // History query results

    public String lastQueryId = null;
    public double lastAmount = 0;

    //region Counters
    public final MutableLiveData<Integer> counter = new MutableLiveData<>();
    //endregion

    //region User Preferences
    public final AccountPreferencesView preferences;
    //endregion

    //region Accounts
    public final MutableLiveData<ArrayList<DepositAccount>> accounts;
    /**
     * -1 means no account is selected; setSelectedAccountIndex keeps this and selectedAccount in
     * step.
     */
    public final MutableLiveData<Integer> selectedAccountIndex;
    public final MutableLiveData<DepositAccount> selectedAccount;
    //endregion

    public short score = 100;

    //region Server Communication
    public String frontEndorsement;
    public String backEndorsement;
    public ArrayList<String> endorsementErrors;
    public RearEndorsementTest.IURearEndorsement endorsementResult;
    //endregion

    //region Deposit 'Last' Item
    public long lastDepositId;
    public String lastFrontName;
    public String lastBackName;
    //endregion

    //region Mapped Enums
    public enum RDCRegistrationStatus {
        UNKNOWN,
        DISABLED,
        REGISTERED,
        PENDING,
        UNREGISTERED,
    }

    public enum RDCImageSide {
        FRONT,
        BACK
    }
    //endregion

    //region Endpoint URLs
    public final HashMap<String, String> urlSettings;
    //endregion

    //region Settings Keys
    public final ArrayList<String> settingsKeys;
    //endregion

    public Date lastDate;

    //region Settings (RdcSetup.applyRdcSettings)
    public String title;
    public boolean testMode = false;
    public String serverUrl;
    public boolean singleItemMode = false;
    public boolean enableEndorsementUsabilityWarnings = false;
    public boolean showDepositLimitAlways = false;
    public boolean alwaysShowCameraInstructions = false;
    public boolean autoSelectAccount = false;
    /** The deposit screen asks for a memo before submitting. */
    public boolean memoEnabled = false;
    /** Deposits may go over registrationLimit. */
    public boolean ignoreDepositLimit = false;
    /** Public-key pins the RDC server's certificate must match; none means no pinning. */
    public final ArrayList<String> certificatePins = new ArrayList<>();
    /** After this date the pins are no longer enforced. */
    public Date certificateExpiry;
    //endregion

    //region Server state
    public String registrationData;
    /** The deposit agreement (HTML) the registration screen shows; null until fetched. */
    public String euaHtml;
    /**
     * Upper amount for a deposit unless ignoreDepositLimit is set.
     */
    public double registrationLimit;
    public long depositId;
    public String depositDisposition;
    public String depositDispositionMessage;
    /**
     * Starts at 0 rather than null, so observers see a number from the first read.
     */
    public final MutableLiveData<Integer> heldForReviewCount = new MutableLiveData<>(0);
    /** The number of deposits the history shows. */
    public final MutableLiveData<Integer> depositCount = new MutableLiveData<>(0);
    public boolean endorsementEnabled = false;
    public final MutableLiveData<Integer> endorsementCode = new MutableLiveData<>(0);
    public String backImagePath;
    //endregion

    //region Screen options
    public boolean isAddItemHidden = false;
    public boolean hideDeleteButton = false;
    /** No "no account selected" row in the account picker. */
    public boolean noSelectionDisabled = false;
    public boolean isRegistrationLimitHidden = false;
    /** The user asked not to be shown the camera instructions again. */
    public boolean hideCameraInstructions = false;
    /** Endorsement lines the back-of-check instructions show; the first is drawn on the sample check. */
    public final ArrayList<String> endorsementInstructions = new ArrayList<>();
    //endregion

    public interface OnDoneListener {
        void onDone();
    }

    //endregion

    //region Constructor
    public DepositModel() {
        // Every field set here depends on appContext, which init must already have stored.
        super();

        // Pending count starts at 0 so getPendingCount observers never read null before the first
        // update.
        counter.setValue(0);

        preferences = new AccountPreferencesView(appContext);

        accounts = new MutableLiveData<>();
        accounts.setValue(new ArrayList<>());

        // Starts at -1, the "none selected" value that setSelectedAccountIndex also uses for
        // out-of-range indexes.
        selectedAccountIndex = new MutableLiveData<>(-1);
        selectedAccount = new MutableLiveData<>();

        score = 100;
        frontEndorsement = null;
        backEndorsement = null;
        endorsementErrors = new ArrayList<>();
        // No endorsement test has run for a new model, so the result starts as not tested.
        endorsementResult = RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED;

        lastDepositId = 0;
        lastFrontName = null;
        lastBackName = null;

        // RDCDatabase is itself a single shared instance, so a model rebuilt after reset gets the
        // same database and DAOs.
        database = RDCDatabase.getInstance(appContext);
        commandQueue = database.commandQueue();
        depositStore = database.depositStore();
        historyDao = database.historyDao();

        urlSettings = new HashMap<>();
        // Paths are relative; callers look them up by key with getSetting.
        urlSettings.put(RDC_SETTING_URL_REGISTRATION_QUERY, "rdc/api/v2/dep_regquery.ashx");
        urlSettings.put(RDC_SETTING_URL_GET_EUA, "rdc/api/v2/dep_reggeteua.ashx");
        urlSettings.put(RDC_SETTING_URL_REGISTRATION_ACCEPT, "rdc/api/v2/dep_regaccept.ashx");
        urlSettings.put(RDC_SETTING_URL_DEPOSIT_INIT, "rdc/api/v2/dep_init.ashx");
        urlSettings.put(RDC_SETTING_URL_DEPOSIT_ITEM_UPDATE, "rdc/api/v2/dep_item_update.ashx");
        urlSettings.put(RDC_SETTING_URL_DEPOSIT_ITEM_DELETE, "rdc/api/v2/dep_item_delete.ashx");
        urlSettings.put(RDC_SETTING_URL_DEPOSIT_DELETE, "rdc/api/v2/dep_submitqueuedelete.ashx");
        urlSettings.put(RDC_SETTING_URL_DEPOSIT_COMMIT, "rdc/api/v2/dep_commit.ashx");
        urlSettings.put(RDC_SETTING_URL_HISTORY_QUERY, "rdc/api/v2/dep_historyaudit.ashx");
        urlSettings.put(RDC_SETTING_URL_REVIEW_REPORT, "rdc/api/v2/dep_reviewreport.ashx");
        urlSettings.put(RDC_SETTING_URL_REVIEW_DELETE, "rdc/api/v2/dep_reviewdelete.ashx");
        urlSettings.put(RDC_SETTING_URL_HISTORY_REPORT, "rdc/api/v2/dep_historyreport.ashx");
        urlSettings.put(RDC_SETTING_URL_DELETED_DEPOSIT_REPORT, "rdc/api/v2/dep_deletereport.ashx");

        settingsKeys = new ArrayList<>();
        lastDate = null;
    }
    //endregion

    //region Instance Access
    @SuppressWarnings("SameParameterValue")
    public static void init(Context context) {
        // Uses the same class lock as getInstance and reset, so the context is not swapped while a
        // model is being built or torn down.
        synchronized(DepositModel.class) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Builds the model lazily on first call; the constructor runs inside the lock, so two threads
     * cannot both create one.
     */
    public static DepositModel getInstance() {
        synchronized(DepositModel.class) {
            if(instance == null) instance = new DepositModel();
        }

        return instance;
    }

    /**
     * These static getters take the model explicitly, so the anonymous Runnables below can pass
     * either DepositModel.this or getInstance().
     */
    public static RDCDatabase getDatabase(DepositModel model) {
        return model.database;
    }

    public static CommandQueue getCommandQueue(DepositModel model) {
        return model.commandQueue;
    }

    public static DepositHistoryDao getHistoryDao(DepositModel model) {
        return model.historyDao;
    }

    public static DepositStore getDepositStore(DepositModel model) {
        return model.depositStore;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Clears the stored command queue and history (asynchronously), resets status and selection,
     * empties the account list, then drops the instance so the next getInstance builds a fresh
     * model.
     */
    public static void reset() {
        synchronized(DepositModel.class) {
            if(instance != null) {
                instance.clearQueues();
                instance.registrationStatus = RDCRegistrationStatus.UNKNOWN;
                // Passing -1 sets selectedAccount to null without sending a registration query.
                instance.setSelectedAccountIndex(-1);
                // Empties the existing list object in place; no new value is posted to the
                // LiveData.
                instance.getAccounts().getValue().clear();
            }

            instance = null;
        }
    }
    //endregion

    //region Live Data Access
    public LiveData<ArrayList<DepositAccount>> getAccounts() {
        return accounts;
    }

    /** The number of deposit items still being sent. */
    public LiveData<Integer> getPendingCount() {
        // Backed by counter, which the constructor sets to 0.
        return counter;
    }

    public LiveData<Integer> getSelectedAccountIndex() {
        return selectedAccountIndex;
    }

    public LiveData<DepositAccount> getSelectedAccount() {
        return selectedAccount;
    }

    /**
     * A null account queries the store with a null member id.
     */
    public LiveData<List<DepositItem>> getDepositItems(DepositAccount account) {
        return depositStore.getDeposits(account == null ? null : account.memberId);
    }

    public LiveData<DepositBatch> getDepositBatch(DepositAccount account) {
        return commandQueue.queryBatch(account == null ? null : account.memberId);
    }

    public LiveData<List<DepositHistory>> getHistory(DepositAccount account) {
        return historyDao.getHistory(account == null ? null : account.memberId);
    }

    public AccountPreferencesView getPreferences() {
        return preferences;
    }

    /**
     * Returns null for a key that was never put into urlSettings.
     */
    public String getSetting(String value) {
        return urlSettings.get(value);
    }
    //endregion

    //region Mutation
    public void setAccounts(ArrayList<DepositAccount> accounts) {
        this.accounts.setValue(accounts);
    }

    /**
     * Updates the index and selected account, remembers the chosen account in preferences, and
     * asks the server about registration unless the same member is still registered.
     */
    public void setSelectedAccountIndex(int index) {
        if(debug) String.format("DepositModel: setSelectedAccountIndex %d->%d", selectedAccountIndex.getValue(), index);

        // The Integer is unboxed for the comparison; re-selecting the current index changes
        // nothing and sends no query.
        if(index == selectedAccountIndex.getValue()) return;

        // The previous account is captured before the update so the member comparison below can
        // use it.
        DepositAccount last = selectedAccount.getValue();

        selectedAccountIndex.setValue(index);

        DepositAccount account;
        // Example: with 3 accounts, index 2 selects the third; index 5 leaves selectedAccountIndex
        // at 5 but selectedAccount null, and returns without a query.
        if(index >= 0 && index < accounts.getValue().size()) {
            account = accounts.getValue().get(index);
            selectedAccount.setValue(account);
            // Stores accountId, not the index, under "settings.deposit.lastAccount".
            preferences.putString("settings.deposit.lastAccount", account.accountId);
        } else {
            selectedAccount.setValue(null);
            return;
        }

        // Same member with a matching (or unknown) registration key needs no new registration query
        if(last != null && last.memberId.equals(account.memberId)) {
            // Registration keys count as matching when either is null or both are equal; only
            // then, and only when already REGISTERED, is the query skipped.
            if (last.registrationKey == null || account.registrationKey == null
                    || last.registrationKey.equals(account.registrationKey)) {
                if (registrationStatus == RDCRegistrationStatus.REGISTERED) return;
            }
        }

        if(debug) String.format("DepositModel: setSelectedAccountIndex member=%s sendRegistrationQuery", account.memberId);

        // Any other change, such as a different member or a new key, sends a registration query
        // with no callback.
        NetworkQueue.getInstance().queryRegistration(null);

        return;
    }

    /**
     * Does nothing without a selected account; the account is read now, on the caller's thread,
     * and used later on the disk thread.
     */
    public void createDepositForSelected() {
        DepositAccount value = selectedAccount.getValue();
        if(value == null) return;

        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {

                // Runs inside one transaction so the member row and its first deposit entry are
                // written together.
                getDatabase(DepositModel.this).runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        if (debug) String.format("DepositModel: insertDeposit creating deposit for %s", value.memberId);

                        // The new member starts with 0 and two empty strings in the remaining
                        // fields.
                        MemberInfo m = new MemberInfo(value.memberId, 0, "", "");

                        getCommandQueue(DepositModel.this).insertMember(m);

                        // The first deposit entry for a member gets timestamp 1; addItem derives
                        // later ones from the last item.
                        getDepositStore(DepositModel.this).addDeposit(value.memberId, 1);
                    }
                });
            }
        });
    }

    /**
     * Empties the current list in place without posting a new value.
     */
    public void clearAccounts() {
        accounts.getValue().clear();
    }

    /**
     * Clears both the command queue and stored history on the disk thread; the catch only covers
     * failures while submitting the task, not errors inside run.
     */
    public void clearQueues() {
        try {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    getCommandQueue(DepositModel.this).clear();
                    getHistoryDao(DepositModel.this).clear();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the given history entry as queried for the account's member on the disk thread; the
     * account must not be null.
     */
    public void queryHistory(DepositAccount selectedAccount, long historyId) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                getHistoryDao(DepositModel.this).markQueried(selectedAccount.memberId, historyId);
            }
        });
    }

    /**
     * The selected account is read when the task runs, not at call time, and its member's history
     * is deleted before the new list is inserted.
     */
    public void replaceHistory(List<DepositHistory> history) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                getHistoryDao(DepositModel.this).deleteHistory(getSelectedAccount().getValue().memberId);
                getHistoryDao(DepositModel.this).insertHistory(history);
            }
        });
    }
    //endregion

    //region Database Access with Callbacks
    public void persistDeposit(DepositBatch batch) {
        // Enqueues the batch's member info on the disk thread; a null batch is ignored there.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                DepositModel depositModel = getInstance();
                if(batch == null) return;

                if(depositModel.debug) String.format("DepositModel: updateDeposit %d", batch.getDepositId());

                CommandQueue commandQueue = getCommandQueue(depositModel);

                commandQueue.enqueueDeposit(batch.memberInfo);
            }
        });
    }

    /**
     * Removal from the command queue runs later on the disk thread, while the last-item fields and
     * the batch's active flag are reset right away on the caller's thread.
     */
    public void deleteDeposit(DepositBatch batch) {
        try {
            DepositModel model = getInstance();

            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    if (model.debug) String.format("DepositModel: deleteDeposit %s", batch.memberInfo.id);

                    CommandQueue commandQueue = getCommandQueue(model);
                    commandQueue.removeDeposit(batch.memberInfo.id);
                }
            });

            // Class lock guards the last-item fields against concurrent readers that use the same
            // lock.
            synchronized(DepositModel.class) {
                model.lastDepositId = 0;
                model.lastFrontName = null;
                model.lastBackName = null;
                batch.setActive(false);
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both a batch and a selected account; otherwise returns without queueing anything.
     */
    public void addItem(DepositBatch batch) {
        DepositAccount account = getSelectedAccount().getValue();
        if(batch == null || account == null) return;

        if(debug) String.format("DepositModel: addItem %d", batch.getDepositId());

        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DepositItem> items = batch.items;
                // The new entry's timestamp is one past the last item's, e.g. last 1700 gives
                // 1701; batch.items must hold at least one item.
                long stamp = items.get(items.size()-1).getTimestamp() + 1;
                DepositModel.getDepositStore(DepositModel.this).addDeposit(account.memberId, stamp);
            }
        });
    }

    /**
     * Branches on the batch's item count; callback runs on the disk thread in both branches and
     * must not be null.
     */
    public void deleteDepositItem(DepositBatch batch, DepositItem item, OnDoneListener callback) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if(batch == null) return;

                // With more than one item the item is passed to the store; a sole item keeps its
                // row and only has its images cleared, so this path does not remove the last item.
                if(batch.items.size() > 1) {
                    getDepositStore(getInstance()).insertItems(item);
                    callback.onDone();
                } else {
                    if(debug) String.format("DepositModel: deleteDepositItem %d use resetDepositItem()", item.getTimestamp());
                    getDepositStore(DepositModel.this).clearImages(item.getKey(), item.getTimestamp());
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Reads the stored bytes, decodes them off the main thread, and posts the bitmap to callback
     * on the main thread.
     */
    public void loadImage(DepositItem item, DepositItem.RDCImageType imageType, int scale, DepositItem.BitmapCallback callback) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap scaledBitmap = null;

                byte[] array = getImageBytes(item, imageType);

                if( array != null ) {
                    // A positive scale goes through ImageUtils.scale; zero or negative decodes at
                    // full size.
                    if(scale > 0) {
                        scaledBitmap = ImageUtils.scale(array, scale);
                    } else {
                        scaledBitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                    }
                }

                // With no stored bytes the callback still runs, receiving a null bitmap.
                if(callback != null) {
                    final Bitmap result = scaledBitmap;

                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapReady(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread; each known type reads one stored blob keyed by
     * the item's key and timestamp, and any other type gives null.
     */
    public byte[] getImageBytes(DepositItem depositItem, DepositItem.RDCImageType imageType) {
        switch (imageType) {
            case FRONTCOLOR:
                return depositStore.getFrontThumbnail(depositItem.getKey(), depositItem.getTimestamp());

            case FRONTBW:
                return depositStore.getBackThumbnail(depositItem.getKey(), depositItem.getTimestamp());

            case BACKCOLOR:
                return depositStore.getFrontImage(depositItem.getKey(), depositItem.getTimestamp());

            case BACKBW:
                return depositStore.getBackImage(depositItem.getKey(), depositItem.getTimestamp());
            default:
                return null;
        }
    }
    //endregion

    //region Database Updates
    public void updateCarUsability(DepositItem item) {
        // Exact double comparison: equal amount and balance clears CARUsability; both positive but
        // different adds it once. Example: amount 50, balance 45 adds it; 45 and 45 removes it;
        // amount 0 leaves the errors as they are.
        if (item.getAmount() == item.getBalance()){
            item.getFrontErrors().remove("CARUsability");
        } else if (item.getBalance() > 0 && item.getAmount() > 0){
            if (!item.getFrontErrors().contains("CARUsability"))
                item.addFrontError("CARUsability");
        }
    }

    /**
     * Returns early when the amount is unchanged; otherwise builds a new item from the fields,
     * sets the new amount, rechecks CARUsability on it, stores it and sends it as an amount-only
     * update.
     */
    public void updateItemAmount(DepositBatch batch, DepositItem item, double amount) {
        if(debug) String.format("DepositModel: updateDepositItemAmount %.2f --> %.2f", item.getAmount(), amount);

        DepositModel.getInstance();
        if(item.getAmount() == amount) return;

        DepositItem copy = new DepositItem(item.getKey(), item.getTimestamp(), item.getAmount(), item.getBalance(), item.getPayee(), item.getWidth(), item.getHeight(), item.getNote(), item.getCropWidth(), item.getCropHeight(), item.getFrontErrors(), item.getBackErrors());

        copy.setAmount(amount);
        updateCarUsability(copy);

        DepositItemUpdateOperation.RDCDepositItemUpdateOperationType type = DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.AMOUNTONLY;

        // Storage is updated before the network request is queued, so the local list reflects the
        // edit at once.
        dispatchItemUpdate(copy, type);

        // Sent with no callback.
        NetworkQueue.getInstance().updateDepositItem(batch, copy, type, null);
    }

    /**
     * Writes to the store on the disk thread, choosing which columns to write from the update
     * type.
     */
    public void dispatchItemUpdate(DepositItem item, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType type) {
        DepositModel model = DepositModel.getInstance();

        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                if (debug)
                    String.format("DepositModel: updateDepositItem %s %d / %.2f F %dx%d B %dx%d", type.toString(), item.getTimestamp(), item.getAmount(), item.getWidth(), item.getHeight(), item.getCropWidth(), item.getCropHeight());

                switch (type) {
                    case AMOUNTONLY:
                    // Amount and front-image updates both store amount, balance and the front
                    // errors joined into one status string.
                    case FRONTIMAGEONLY:
                        String frontStatus = ErrorMessageFormatter.join(item.getFrontErrors());
                        model.depositStore.updateAmounts(item.getKey(), item.getTimestamp(), item.getAmount(), item.getBalance(), frontStatus);
                        break;

                    // Back-image updates store only the joined back errors as the item's status.
                    case BACKIMAGEONLY:
                        String backStatus = ErrorMessageFormatter.join(item.getBackErrors());
                        model.depositStore.updateStatus(item.getKey(), item.getTimestamp(), backStatus);
                        break;

                    case ALL:
                        model.depositStore.deleteItems(item);
                        break;

                    default:
                        break;
                }
            }
        });
    }


    /**
     * Measures the front image, builds a format string, may flag OutOfScale, then writes both
     * images, size and front errors in one store call.
     */
    public void saveItemImages(DepositItem item, byte[] front, byte[] back) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                DepositModel model = DepositModel.getInstance();
                String format = "";

                BitmapFactory.Options opts = new BitmapFactory.Options();

                // Bounds-only decode fills outWidth and outHeight without allocating pixels.
                opts.inJustDecodeBounds = true;
                int w = 0;
                int h = 0;

                // With no front image, width and height stay 0 and the format string stays empty.
                if(front != null) {
                    BitmapFactory.decodeByteArray(front, 0, front.length, opts);

                    w = opts.outWidth;
                    h = opts.outHeight;

                    // Format is the image type from ImageUtils plus "/" plus the hex hash of the
                    // bytes, so identical bytes give the same string.
                    format = ImageUtils.getFormat(front) + "/" + Integer.toHexString(Arrays.hashCode(front));

                    // Example: crop 1200x600 against a 1250x720 image differs by 120 in height (at
                    // least 100), so OutOfScale is added, but only if no back error exists yet.
                    if(item.hasCropArea() && (Math.abs( item.getCropHeight() - h ) >= 100 || Math.abs(item.getCropWidth() - w) >= 80)) {
                        if(item.getBackErrors().size() == 0) item.addBackError("OutOfScale");
                    }
                }

                // The measured size is written back even when it is 0x0.
                item.setWidth(w);
                item.setHeight(h);

                getDepositStore(model).updateDepositFully(item.getKey(), item.getTimestamp(), front, back, format, w, h, ErrorMessageFormatter.join(item.getFrontErrors()));
            }
        });
    }

    /**
     * Same measuring as saveItemImages, but the size is recorded as the crop size, with no
     * OutOfScale check and no error string written.
     */
    public void saveDepositImages(DepositItem item, byte[] front, byte[] back) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                DepositModel model = DepositModel.getInstance();
                String format = "";

                BitmapFactory.Options opts = new BitmapFactory.Options();

                opts.inJustDecodeBounds = true;
                int w = 0;
                int h = 0;

                if(front != null) {
                    BitmapFactory.decodeByteArray(front, 0, front.length, opts);

                    w = opts.outWidth;
                    h = opts.outHeight;

                    format = ImageUtils.getFormat(front) + "/" + Integer.toHexString(Arrays.hashCode(front));
                }

                // These crop values are what saveItemImages later compares against the measured
                // image.
                item.setCropWidth(w);
                item.setCropHeight(h);

                getDepositStore(model).updateDeposit(item.getKey(), item.getTimestamp(), front, back, format, w, h);
            }
        });
    }
    //endregion
}
