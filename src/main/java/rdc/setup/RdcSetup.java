/*
 * Turns JSON configuration into state on the shared DepositModel and ThemeManager singletons, then
 * returns a new DepositFragment that runs against that state. createFragment is the main path: it
 * applies rdcSettings through applyRdcSettings, copies uiSchema values onto ThemeManager, then
 * loads accounts through setAccounts, in that order. applyRdcSettings and setAccounts can also be
 * called on their own to update a running setup. Absent settings keys leave the earlier value in
 * place. createFragment, applyRdcSettings and setAccounts catch their own exceptions and print
 * them instead of throwing.
 */
package rdc.setup;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;

import app.deposit.DepositAccount;

import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.model.RDCDatabase;
import com.alvetec.rdcframework.network.NetworkQueue;

import deposit.ui.DepositFragment;
import deposit.ui.holders.ThemeManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used to initialize the configuration settings for the RDC framework.
 */
public class RdcSetup {

    /**
     * Resets the network layer, the deposit model and the database.
     */
    public static void reset() {
        // Later calls to createFragment, applyRdcSettings or setAccounts each run
        // DepositModel.init(context) before DepositModel.getInstance(), so they can follow reset
        // directly. setAdapterClass and registerListener do not call init.
        NetworkQueue.reset();
        DepositModel.reset();
        RDCDatabase.clearInstance();
    }

    /**
     * Create an instance of the deposit fragment for the plugin.
     *
     * @param context     an instance of the context
     * @param inputParams an {@link JSONObject} containing configuration parameters
     * @return a {@link Fragment}, or null if the parameters could not be applied
     */
    public static Fragment createFragment(Context context, JSONObject inputParams) {

        DepositModel.init(context);
        // model and manager are the same singleton objects that applyRdcSettings and setAccounts
        // write, so values set there are visible through these references.
        DepositModel model = DepositModel.getInstance();
        ThemeManager manager = ThemeManager.getInstance();

        try {
            // rdcSettings must be applied before the accounts below, because setAccounts reads
            // model.autoSelectAccount and the debug branch reads model.debug, both of which
            // are set here.
            if (inputParams.has("rdcSettings")) {
                applyRdcSettings(context, inputParams.getJSONObject("rdcSettings"));
            }

            // uiSchema is required. If it is missing or not an object, getJSONObject throws and
            // the method returns null, but any rdcSettings already applied above stay on the
            // model.
            JSONObject jsonObject = inputParams.getJSONObject("uiSchema");

            if (jsonObject.has("showAnimations")) {
                manager.showAnimations = jsonObject.getBoolean("showAnimations");
            }

            if (jsonObject.has("showColorThumbs")) {
                manager.showColorThumbs = jsonObject.getBoolean("showColorThumbs");
            }

            if (jsonObject.has("showEdgeInstructions")) {
                manager.showEdgeInstructions = jsonObject.getBoolean("showEdgeInstructions");
            }

            if (jsonObject.has("imageLogo")) {
                // The value must already be a Bitmap object placed into the JSONObject by the
                // caller, since JSONObject can hold arbitrary objects. A logo given as plain JSON
                // text fails the cast with ClassCastException, which ends in the null return.
                manager.brandLogo = (Bitmap) jsonObject.get("imageLogo");
            }

            if (jsonObject.has("theme")) {
                // getInt accepts a JSON number or a numeric string and truncates any fraction. A
                // non-numeric value throws and aborts the rest of the setup, leaving the fields
                // set so far in place.
                manager.themeResId = jsonObject.getInt("theme");
            }

            // Each ResourceId field holds an Android resource id. These fields are all written
            // before the explicit color block, so that block can overwrite them.
            if (jsonObject.has("colorPrimaryResourceId")) {
                manager.colorPrimaryResourceId = jsonObject.getInt("colorPrimaryResourceId");
            }
            if (jsonObject.has("colorPrimaryDarkResourceId")) {
                manager.colorPrimaryDarkResourceId = jsonObject.getInt("colorPrimaryDarkResourceId");
            }
            if (jsonObject.has("colorAccentResourceId")) {
                manager.colorAccentResourceId = jsonObject.getInt("colorAccentResourceId");
            }
            if (jsonObject.has("colorOnPrimaryResourceId")) {
                manager.colorOnPrimaryResourceId = jsonObject.getInt("colorOnPrimaryResourceId");
            }
            if (jsonObject.has("colorBackgroundSecondaryResourceId")) {
                manager.colorBackgroundSecondaryResourceId = jsonObject.getInt("colorBackgroundSecondaryResourceId");
            }
            if (jsonObject.has("colorTextPrimaryResourceId")) {
                manager.colorTextPrimaryResourceId = jsonObject.getInt("colorTextPrimaryResourceId");
            }
            if (jsonObject.has("colorTextSecondaryResourceId")) {
                manager.colorTextSecondaryResourceId = jsonObject.getInt("colorTextSecondaryResourceId");
            }
            if (jsonObject.has("colorTextLinkResourceId")) {
                manager.colorTextLinkResourceId = jsonObject.getInt("colorTextLinkResourceId");
            }
            if (jsonObject.has("colorBarLabelResourceId")) {
                manager.colorBarLabelResourceId = jsonObject.getInt("colorBarLabelResourceId");
            }
            if (jsonObject.has("colorBarButtonResourceId")) {
                manager.colorBarButtonResourceId = jsonObject.getInt("colorBarButtonResourceId");
            }
            if (jsonObject.has("colorSectionHeaderLabelResourceId")) {
                manager.colorSectionHeaderLabelResourceId = jsonObject.getInt("colorSectionHeaderLabelResourceId");
            }
            if (jsonObject.has("colorSectionHeaderBackgroundResourceId")) {
                manager.colorSectionHeaderBackgroundResourceId = jsonObject.getInt("colorSectionHeaderBackgroundResourceId");
            }
            if (jsonObject.has("colorValueResourceId")) {
                manager.colorValueResourceId = jsonObject.getInt("colorValueResourceId");
            }
            if (jsonObject.has("colorErrorResourceId")) {
                manager.colorErrorResourceId = jsonObject.getInt("colorErrorResourceId");
            }
            if (jsonObject.has("colorWarningResourceId")) {
                manager.colorWarningResourceId = jsonObject.getInt("colorWarningResourceId");
            }
            if (jsonObject.has("colorSuccessResourceId")) {
                manager.colorSuccessResourceId = jsonObject.getInt("colorSuccessResourceId");
            }
            if (jsonObject.has("colorBadgeBackgroundResourceId")) {
                manager.colorBadgeBackgroundResourceId = jsonObject.getInt("colorBadgeBackgroundResourceId");
            }
            if (jsonObject.has("colorBadgeTextResourceId")) {
                manager.colorBadgeTextResourceId = jsonObject.getInt("colorBadgeTextResourceId");
            }
            if (jsonObject.has("colorPopoverTintResourceId")) {
                manager.colorPopoverTintResourceId = jsonObject.getInt("colorPopoverTintResourceId");
            }
            if (jsonObject.has("colorPopoverButtonTintResourceId")) {
                manager.colorPopoverButtonTintResourceId = jsonObject.getInt("colorPopoverButtonTintResourceId");
            }
            if (jsonObject.has("colorPopoverLabelTintResourceId")) {
                manager.colorPopoverLabelTintResourceId = jsonObject.getInt("colorPopoverLabelTintResourceId");
            }

            // Explicit color values override the corresponding resource ids
            if (jsonObject.has("colorPrimary")) {
                // For example, a uiSchema with both colorPrimaryResourceId and colorPrimary ends
                // with colorPrimary set and colorPrimaryResourceId 0. This holds whichever key
                // comes first in the JSON, because this block always runs after the resource-id
                // block.
                manager.colorPrimary = jsonObject.getInt("colorPrimary");
                manager.colorPrimaryResourceId = 0;
            }
            if (jsonObject.has("colorPrimaryDark")) {
                manager.colorPrimaryDark = jsonObject.getInt("colorPrimaryDark");
                manager.colorPrimaryDarkResourceId = 0;
            }
            if (jsonObject.has("colorAccent")) {
                manager.colorAccent = jsonObject.getInt("colorAccent");
                manager.colorAccentResourceId = 0;
            }
            if (jsonObject.has("colorOnPrimary")) {
                manager.colorOnPrimary = jsonObject.getInt("colorOnPrimary");
                manager.colorOnPrimaryResourceId = 0;
            }
            if (jsonObject.has("colorBackgroundSecondary")) {
                manager.colorBackgroundSecondary = jsonObject.getInt("colorBackgroundSecondary");
                manager.colorBackgroundSecondaryResourceId = 0;
            }
            if (jsonObject.has("colorTextPrimary")) {
                manager.colorTextPrimary = jsonObject.getInt("colorTextPrimary");
                manager.colorTextPrimaryResourceId = 0;
            }
            if (jsonObject.has("colorTextSecondary")) {
                manager.colorTextSecondary = jsonObject.getInt("colorTextSecondary");
                manager.colorTextSecondaryResourceId = 0;
            }
            if (jsonObject.has("colorTextLink")) {
                manager.colorTextLink = jsonObject.getInt("colorTextLink");
                manager.colorTextLinkResourceId = 0;
            }
            if (jsonObject.has("colorBarLabel")) {
                manager.colorBarLabel = jsonObject.getInt("colorBarLabel");
                manager.colorBarLabelResourceId = 0;
            }
            if (jsonObject.has("colorBarButton")) {
                manager.colorBarButton = jsonObject.getInt("colorBarButton");
                manager.colorBarButtonResourceId = 0;
            }
            if (jsonObject.has("colorSectionHeaderLabel")) {
                manager.colorSectionHeaderLabel = jsonObject.getInt("colorSectionHeaderLabel");
                manager.colorSectionHeaderLabelResourceId = 0;
            }
            if (jsonObject.has("colorSectionHeaderBackground")) {
                manager.colorSectionHeaderBackground = jsonObject.getInt("colorSectionHeaderBackground");
                manager.colorSectionHeaderBackgroundResourceId = 0;
            }
            if (jsonObject.has("colorValue")) {
                manager.colorValue = jsonObject.getInt("colorValue");
                manager.colorValueResourceId = 0;
            }
            if (jsonObject.has("colorError")) {
                manager.colorError = jsonObject.getInt("colorError");
                manager.colorErrorResourceId = 0;
            }
            if (jsonObject.has("colorWarning")) {
                manager.colorWarning = jsonObject.getInt("colorWarning");
                manager.colorWarningResourceId = 0;
            }
            if (jsonObject.has("colorSuccess")) {
                manager.colorSuccess = jsonObject.getInt("colorSuccess");
                manager.colorSuccessResourceId = 0;
            }
            if (jsonObject.has("colorBadgeBackground")) {
                manager.colorBadgeBackground = jsonObject.getInt("colorBadgeBackground");
                manager.colorBadgeBackgroundResourceId = 0;
            }
            if (jsonObject.has("colorBadgeText")) {
                manager.colorBadgeText = jsonObject.getInt("colorBadgeText");
                manager.colorBadgeTextResourceId = 0;
            }
            if (jsonObject.has("colorPopoverTint")) {
                manager.colorPopoverTint = jsonObject.getInt("colorPopoverTint");
                manager.colorPopoverTintResourceId = 0;
            }
            if (jsonObject.has("colorPopoverButtonTint")) {
                manager.colorPopoverButtonTint = jsonObject.getInt("colorPopoverButtonTint");
                manager.colorPopoverButtonTintResourceId = 0;
            }
            if (jsonObject.has("colorPopoverLabelTint")) {
                manager.colorPopoverLabelTint = jsonObject.getInt("colorPopoverLabelTint");
                manager.colorPopoverLabelTintResourceId = 0;
            }

            if (inputParams.has("accountSettings")) {
                // accountSettings is optional. Without it setAccounts is not called, so the
                // account list is not touched by this call.
                setAccounts(context, inputParams.getJSONObject("accountSettings"));
            }

            if (model.debug) {
                // toString(4) pretty-prints the whole input with four-space indentation.
                // model.debug may also be true from an earlier applyRdcSettings call, since it is
                // only written when debugMode is present.
                String.format("RDCFramework getRDCFragment %s", inputParams.toString(4));
            }

            // A new fragment is built on each successful call. The configuration applied above is
            // held on DepositModel and ThemeManager, not passed to the constructor.
            return new DepositFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught. Settings applied before the failure are not
        // rolled back.
        return null;
    }

    /**
     * Set an array adapter to use when displaying the account list
     *
     * @param adapter A Class that extends ArrayAdapter
     */
    public static void setAdapterClass(Class<ArrayAdapter<DepositAccount>> adapter) {
        DepositModel model = DepositModel.getInstance();
        // Only the class is stored here, not an instance. No DepositModel.init call is made, so
        // this relies on an earlier call having initialized the model.
        model.adapterClass = adapter;
    }

    /**
     * Copies RDC options from rdcSettings onto the model, either alone or from createFragment.
     * Keys are read one at a time in this order, so a value of the wrong type stops processing at
     * that key. For example, "testMode": 1 leaves title applied while serverURL and every later
     * key are left unread.
     */
    public static void applyRdcSettings(Context context, JSONObject rdcSettings) {
        DepositModel.init(context);
        DepositModel model = DepositModel.getInstance();

        try {
            if (rdcSettings.has("title")) {
                model.title = rdcSettings.getString("title");
            }

            if (rdcSettings.has("testMode")) {
                model.testMode = rdcSettings.getBoolean("testMode");
            }

            if (rdcSettings.has("serverURL")) {
                // The JSON key is spelled serverURL, while the model field is serverUrl.
                model.serverUrl = rdcSettings.getString("serverURL");
            }

            if (rdcSettings.has("debugMode")) {
                model.debug = rdcSettings.getBoolean("debugMode");
            }

            if (rdcSettings.has("singleItemMode")) {
                model.singleItemMode = rdcSettings.getBoolean("singleItemMode");
            }

            if (rdcSettings.has("enableEndorsementUsabilityWarnings")) {
                model.enableEndorsementUsabilityWarnings = rdcSettings.getBoolean("enableEndorsementUsabilityWarnings");
            }

            if (rdcSettings.has("showDepositLimitAlways")) {
                model.showDepositLimitAlways = rdcSettings.getBoolean("showDepositLimitAlways");
            }

            if (rdcSettings.has("alwaysShowCameraInstructions")) {
                model.alwaysShowCameraInstructions = rdcSettings.getBoolean("alwaysShowCameraInstructions");
            }

            if (rdcSettings.has("autoSelectAccount")) {
                model.autoSelectAccount = rdcSettings.getBoolean("autoSelectAccount");
            }

            if (rdcSettings.has("certificatePins")) {
                // Pins are appended to whatever model.certificatePins already holds; this method
                // does not empty the list first. Each entry goes through getString, so a number in
                // the array is stored in its string form.
                JSONArray pins = rdcSettings.getJSONArray("certificatePins");
                for (int i = 0; i < pins.length(); i++) {
                    model.certificatePins.add(pins.getString(i));
                }
            }

            if (rdcSettings.has("certificatePinExpiry")) {
                // As with imageLogo, the value must be a Date object put into the JSONObject by
                // the caller. A JSON string fails the cast and is reported by the catch below.
                model.certificateExpiry = (Date) rdcSettings.get("certificatePinExpiry");
            }

        } catch (Exception e) {
            // Only the keys after the failing one are skipped. Values written before it remain on
            // the model.
            e.printStackTrace();
        }
    }

    /**
     * Set or clear the list of deposit accounts available to the user for submitting a deposit.
     *
     * @param context       an instance of the context
     * @param accountParams an {@link JSONObject} containing the account information
     */
    public static void setAccounts(Context context, JSONObject accountParams) {

        DepositModel.init(context);
        DepositModel model = DepositModel.getInstance();

        try {
            if (model.debug) {
                String.format("RDCFramework setAccounts %s", accountParams.toString(4));
            }

            // depositAccounts is read before clearAccounts, so a missing array throws while the
            // old account list is still in place.
            JSONArray depositAccounts = accountParams.getJSONArray("depositAccounts");
            model.clearAccounts();

            ArrayList<DepositAccount> data = new ArrayList<>();

            // member, account and accountType are required for each entry. If any entry lacks one,
            // the getter throws after clearAccounts and before model.setAccounts, so none of this
            // call's accounts are stored. Other fields fall back to null, and timestamp falls back
            // to 0.
            for (int i = 0; i < depositAccounts.length(); i++) {
                DepositAccount account = new DepositAccount();
                JSONObject json = depositAccounts.getJSONObject(i);
                account.userName = json.has("userName") ? json.getString("userName") : null;
                account.userEmail = json.has("userEmail") ? json.getString("userEmail") : null;
                account.requestor = json.has("requestor") ? json.getString("requestor") : null;
                account.routing = json.has("routing") ? json.getString("routing") : null;
                account.member = json.getString("member");
                account.account = json.getString("account");
                account.accountType = json.getInt("accountType");
                account.accountTitle = json.has("accountTitle") ? json.getString("accountTitle") : null;
                account.timestamp = json.has("timestamp") ? json.getLong("timestamp") : 0;
                account.session = json.has("session") ? json.getString("session") : null;
                account.mac = json.has("MAC") ? json.getString("MAC") : null;
                account.profile = json.has("profile") ? json.getString("profile") : null;
                // The deposit screens and requests read these names for the same values.
                account.memberId = account.member;
                account.membername = account.userName;
                account.email = account.userEmail;
                account.name = account.accountTitle;
                account.number = account.account;
                data.add(account);
            }

            // Accounts keep the array's order, and the selection logic below refers to them by
            // that index.
            model.setAccounts(data);

            if (accountParams.has("selectedAccount")) {
                // getInt throws on a non-numeric value, skipping both the explicit selection and
                // the fallback below.
                int selectedAccount = accountParams.getInt("selectedAccount");

                // -1 means: pick the last used account if auto-selection is enabled
                if (selectedAccount == -1 && model.autoSelectAccount) {
                    // The stored value is matched against each account's account number, not its
                    // position. With accounts numbered 111 and 222 and a stored 222,
                    // selectedAccount becomes 1. If nothing matches or no value is stored, it
                    // stays -1 and no index is set.
                    String lastAccount = model.getPreferences().getString("settings.deposit.lastAccount");
                    if (lastAccount != null) {
                        ArrayList<DepositAccount> accounts = model.getAccounts().getValue();
                        for (int i = 0; i < accounts.size(); i++) {
                            if (lastAccount.equals(accounts.get(i).account)) {
                                selectedAccount = i;
                                break;
                            }
                        }
                    }
                }

                // A negative value, whether an unresolved -1 or -1 with autoSelectAccount off,
                // skips setting the index; the fallback below may still pick one.
                if (0 <= selectedAccount) {
                    model.setSelectedAccountIndex(selectedAccount);
                }
            }

            // Fallback when no valid index is selected. A single account is chosen even with
            // autoSelectAccount off. With two or more accounts, the first is chosen only when
            // autoSelectAccount is true. An empty list leaves the index negative.
            if (0 > model.getSelectedAccountIndex().getValue()) {
                if (1 == model.getAccounts().getValue().size()) {
                    model.setSelectedAccountIndex(0);
                } else if (0 < model.getAccounts().getValue().size()) {
                    if (model.autoSelectAccount) {
                        model.setSelectedAccountIndex(0);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the listener on the ThemeManager singleton, the same object createFragment writes theme
     * values to. When the listener fires is decided inside ThemeManager.
     */
    public static void registerListener(ThemeManager.ConfigListener listener) {
        ThemeManager.getInstance().registerListener(listener);
    }
}
