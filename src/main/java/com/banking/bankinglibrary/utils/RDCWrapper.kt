/*
 * Connects the app to an RDC deposit framework. It builds settings, a UI schema and per-account
 * JSON from the session and configuration, creates the framework's fragment, and reacts to the
 * framework's deposit broadcasts. register must be called before any events are handled, and
 * unregister afterwards on a matching context. A committed deposit invalidates cached account data
 * and, like a completed registration query, sends a global log request. Building the UI schema
 * also registers the button styler, and any failure while building the fragment falls back to a
 * plain DepositFragment.
 */
package com.banking.bankinglibrary.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ArrayAdapter

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.config.ConfigurationRegistry
import app.deposit.DepositAccount
import app.session.AppSession

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.RDCAccountPickerAdapter
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAccountDetails
import com.banking.bankinglibrary.model.request.beans.RDCEvent
import com.banking.bankinglibrary.model.request.beans.RDCGlobalLogInfoObj
import com.banking.core.commands.GetAccountsCommand
import com.banking.core.commands.ResponseCache
import com.google.android.material.button.MaterialButton
import com.alvetec.rdcframework.utility.EventManager

import deposit.ui.DepositFragment
import deposit.ui.holders.ThemeManager

import logging.Logger

import org.json.JSONArray
import org.json.JSONObject

import rdc.setup.RdcSetup

import theme.ThemeColors

object RDCWrapper {

    // Receives RDC events (deposit, registration, user events) while registered through register().
    private val broadcastReceiver = object : BroadcastReceiver() {
        // A null intent and any unlisted action are ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "com.alvetec.deposit.CommitComplete" -> {
                    // A deposit was committed.
                    handleCommit(intent)
                }
                "com.alvetec.deposit.RegQueryComplete" -> {
                    // The enrollment registration query completed.
                    logRegistration()
                }
                "com.alvetec.deposit.UserEventNotification" -> {
                    // A framework user event occurred; log its event ID.
                    val eventType = Utils.getSerializableExtra("eventType", EventManager.RDCUserEvents::class.java, intent) as? EventManager.RDCUserEvents
                    Logger.info("RDCWrapper: received user event broadcast with eventId = " + eventType?.eventId)
                }
            }
        }
    }

    /**
     * The normal and alternate styles apply the same theme colors, so buttons look the same either
     * way.
     */
    private val buttonStyler = object : ThemeManager.ConfigListener {
        override fun applyStyle(context: Context, fab: MaterialButton) {
            applyTheme(fab)
        }

        override fun applyAltStyle(context: Context, fab: MaterialButton) {
            applyTheme(fab)
        }
        private fun applyTheme(fab: MaterialButton){
            fab.setTextColor(ThemeColors.buttonTextColor())
            fab.setBackgroundColor(ThemeColors.buttonBackgroundColor())
            fab.iconTint = createButtonTint()
        }
    }

    // RDC Configuration
    private var selectedAccountIndex = -1

    private fun getRdcAccountMap(): Map<String, String>? {
        val rdcConfig = ConfigurationRegistry.getConfiguration(RDCConfiguration::class.java)
        // Null when the config has no account map or no Alvetec mapping; account types are then
        // used unchanged.
        return rdcConfig.accountMap?.alvetec?.let { it.rdcAccountMap }
    }

    // Builds the account settings passed to the RDC framework.
    private fun buildAccountSettings() : JSONObject {
        return JSONObject().apply {
            put("depositAccounts", buildDepositAccounts())
            // selectedAccountIndex keeps its initial -1, since nothing in this object assigns it.
            put("selectedAccount", selectedAccountIndex)
        }
    }

    // Maps the server account type to the RDC account type code; falls back to the original type when it is not mapped.
    fun getAccountTypeCode(accountDetails: RDCAccountDetails, rdcAccountMap: Map<String, String>?): Int {
        // Example: with the map {SAV: "1"}, type SAV gives 1, and an unmapped type "3" gives 3. A
        // non-numeric result throws NumberFormatException, which leads to the DepositFragment
        // fallback when reached through createRdcFragment.
        return (rdcAccountMap?.get(accountDetails.type) ?: accountDetails.type).toInt()
    }

    private fun buildDepositAccounts() : JSONArray {
        return JSONArray().apply {
            // The account map is read once and reused for every account.
            val rdcAccountMap = getRdcAccountMap()
            val remoteDeposits = AppSession.getInstance().remoteDeposits
            remoteDeposits.accounts.forEach { accountDetails ->
                put(JSONObject().apply {
                    put("userName", remoteDeposits.fullName)
                    put("userEmail", remoteDeposits.userEmail)
                    put("member", remoteDeposits.memberNumber)
                    // Session values shared by every account
                    val additionalInfoMap = getAdditionalInfoMap()
                    // A key missing from the map yields null, and JSONObject.put with null removes
                    // the name, so the field is just left out.
                    put("requestor", additionalInfoMap["requestor"])
                    put("routing", additionalInfoMap["routingNumber"])
                    // The timestamp text must be a whole number or toLong throws; a missing value
                    // is left out.
                    put("timestamp", additionalInfoMap["timestamp"]?.toLong())
                    put("session", additionalInfoMap["session"])
                    // Account specific values
                    put("account", accountDetails.number)
                    put("accountType", getAccountTypeCode(accountDetails, rdcAccountMap))
                    put("accountTitle", accountDetails.name)
                    put("profile", accountDetails.profile)
                    put("MAC", accountDetails.mac)
                })
            }
        }
    }

    private fun getAdditionalInfoMap() : Map<String, String> {
        // When keys repeat, associate keeps the value of the last entry.
        return AppSession.getInstance().remoteDeposits.additionalInfo.entryList.associate { entry -> Pair(entry.key, entry.value) }
    }

    fun buildGlobalLogInfo(eventId: String, rdcEvent: RDCEvent): RDCGlobalLogInfoObj {
        return RDCGlobalLogInfoObj(rdcEvent).apply {
            this.featureName = "RDC Event"
            this.eventId = eventId
            // success is set to true for every event built here.
            this.success = true
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun createRdcFragment(): Fragment {
        return try {
            // Both settings objects are built before the fragment call; a throw in either of them,
            // or in the UI schema, reaches the catch below.
            val rdcSettings = buildRdcSettings()
            val accountSettings = buildAccountSettings()
            RdcSetup.createFragment(Utils.getAppContext(), JSONObject().apply {
                put("rdcSettings", rdcSettings)
                put("uiSchema", buildUiSchema())
                put("accountSettings", accountSettings)
            }).apply {
                // Use the app's account picker adapter.
                RdcSetup.setAdapterClass(RDCAccountPickerAdapter::class.java as Class<ArrayAdapter<DepositAccount>>)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any failure gives the user a plain DepositFragment instead of the configured one.
            DepositFragment()
        }
    }

    private fun buildRdcSettings() : JSONObject {
        val additionalInfoMap = getAdditionalInfoMap()
        return JSONObject().apply {
            put("title", Utils.getAppContext().getResources().getString(R.string.RDC_tab_title_deposit))
            // Only the text true, in any case, turns on test mode; a missing or different value
            // gives false.
            put("testMode", "true".equals(additionalInfoMap["testMode"], ignoreCase = true))
            // A missing serverURL puts null, so the key is absent.
            put("serverURL", additionalInfoMap["serverURL"])
            put("singleItemMode", false)
            put("debugMode", false)
            put("enableEndorsementUsabilityWarnings", true)
            put("showDepositLimitAlways", false)
            put("autoSelectAccount", true)
            put("alwaysShowCameraInstructions", false)
        }
    }

    private fun buildUiSchema(): JSONObject {
        return JSONObject().apply {
            // Theme
            put("showColorThumbs", true)
            put("showAnimations", true)
            // The theme is passed as its resource ID integer.
            put("theme", R.style.applicationTheme)

            // Colors
            put("colorPrimary", ThemeColors.primaryColor())
            put("colorTextPrimary", Color.BLACK)
            put("colorTextSecondary", Color.BLACK)
            put("colorValue", Color.BLACK)
            put("colorBarLabel", ThemeColors.accentColor())
            put("colorBarButton", ThemeColors.accentColor())
            put("colorAccent", ThemeColors.accentColor())
            put("colorSectionHeaderLabel", Color.BLACK)
            put("colorSectionHeaderBackground", ThemeColors.sectionHeaderBackgroundColor())
            put("colorPopoverTint", Utils.getIntegerResource(R.color.popup_over_tint_grey))

            // Each call of buildUiSchema also registers buttonStyler with the framework.
            RdcSetup.registerListener(buttonStyler)
        }
    }

    fun createButtonTint(): ColorStateList {
        // An empty state array matches every state, so the tint is the button text color in all
        // states.
        return ColorStateList(arrayOf(IntArray(0)), intArrayOf(ThemeColors.buttonTextColor()))
    }

    private fun handleCommit(intent: Intent) {
        // Invalidate cached account data after a deposit.
        if (HomeNavigation.isOnHomePage()) {
            ResponseCache.invalidate(GetAccountsCommand::class.java.name)
        } else {
            Utils.invalidateAccountDetails()
        }

        val depositDisposition = intent.getStringExtra("depositDisposition")
        val depositAccount = intent.getStringExtra("depositAccount")
        // Missing extras read as NaN for the amount and 0 for the ID; the amount goes to
        // logDeposit unchanged.
        val depositAmount = intent.getDoubleExtra("depositAmount", Double.NaN)
        val depositId = intent.getLongExtra("depositId", 0)

        Logger.info("RDCWrapper: received deposit commit broadcast with depositId=${depositId}, depositDisposition=$depositDisposition, depositAccount=$depositAccount, depositAmount=$depositAmount")

        logDeposit(depositAmount, depositAccount)
    }

    // Registers the broadcast receiver for RDC events.
    fun register(context: Context) {
        val filter = IntentFilter().apply {
            addAction("com.alvetec.deposit.RegQueryComplete")
            addAction("com.alvetec.deposit.CommitComplete")
            addAction("com.alvetec.deposit.UserEventNotification")
        }

        // The receiver is not exported, so other apps cannot deliver these actions; events arrive
        // only while it is registered.
        ContextCompat.registerReceiver(context, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // The unregister function is used to disconnect a broadcast receiver.
    fun unregister(context: Context) {
        // The receiver must be registered on this context; otherwise Android throws
        // IllegalArgumentException.
        context.unregisterReceiver(broadcastReceiver)
    }

    // Resets the RDC module.
    fun resetRdc() {
        RdcSetup.reset()
    }

    // Global Logging
    private fun logDeposit(amount: Double, accountName: String?) {
        // The callback logs only when message.arg1 is 2002; any other result passes silently.
        Utils.sendNetworkRequest(buildGlobalLogInfo("rdcdeposit", RDCEvent(amount, "alvetec", accountName))) { message ->
            if (message.arg1 == 2002) {
                Logger.debug("Successfully logged the Global Log: Event ID - rdcdeposit")
            }
        }
    }

    private fun logRegistration() {
        // Registration events carry no amount and no account name.
        Utils.sendNetworkRequest(buildGlobalLogInfo("rdcregistration", RDCEvent(null, "alvetec"))) { message ->
            if (message.arg1 == 2002) {
                Logger.debug("Successfully logged the Global Log: Event ID - rdcregistration")
            }
        }
    }
}
