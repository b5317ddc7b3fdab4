/*
 * Drives an account preferences screen: it builds the view binding and toolbar, then turns
 * LiveData emitted by a state manager into dialogs, banners, the account list and edit or view
 * mode. User actions from the preferences view pass to the presenter, and each of them also writes
 * a "refreshAccounts" flag. The presenter is set only in observeState and is cleared in finish, so
 * any action before or after that window is dropped by the safe calls. Loading, saving and error
 * dialogs are tracked by fragment tag, so a repeated emission does not stack a second copy.
 */
package com.banking.settings.accountpreferences.controllers

import accountpreferences.model.AccountLabelProvider
import accountpreferences.model.AccountList
import accountpreferences.model.AccountPreferenceItem
import accountpreferences.model.ErrorModel
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import app.accountpreferences.ui.AccountPreferenceSaveDialog
import app.errordialog.GenericErrorDialog
import app.errordialog.GenericErrorListener
import accounts.notifications.AccessibilityUtils
import accounts.notifications.PreferencesHelper
import analytics.AnalyticsTracker
import accountpreferences.loader.AccountPreferencesPresenter
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.core.ui.dialogs.MessageDialog
import com.banking.settings.R
import com.banking.databinding.ActivityAccountPreferencesBinding
import theme.ButtonStyle
import theme.ThemeColors

/**
 * Acts as the preferences view's callback listener (setupViews passes this) and as the listener
 * for its own message dialogs.
 */
class AccountPreferencesController : Hilt_AccountPreferencesController(), AccountPreferencesControllerListener, GenericErrorListener {

    lateinit var activityBinding : ActivityAccountPreferencesBinding
    /**
     * Null until observeState runs and again after finish, so every presenter call is written as a
     * safe call.
     */
    var presenter: AccountPreferencesPresenter? = null
    var headerModel: AccountLabelProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AccountPreferencesInitializer.initialize(this)

        activityBinding = ActivityAccountPreferencesBinding.inflate(layoutInflater)
        showContentView(activityBinding.getRoot(), true)

        setupToolbar()
        showContentView()
        setupViews()
        // Finds a MessageDialog already held by the fragment manager, such as one restored with
        // its state, and points its listener back at this instance.
        attachDialogCallbacks()

        // The custom accessibility delegate is installed only while an accessibility service is
        // enabled.
        if (AccessibilityUtils.isAccessibilityEnabled(this)) {
            activityBinding.getRoot().accessibilityDelegate = AccountPreferencesAccessibilityDelegate()
        }
    }

    fun showContentView() {
        activityBinding.getRoot().visibility = View.VISIBLE
    }

    fun setupToolbar() {
        // Configure the toolbar
        activityBinding.settingsToolbarLayout.settingsToolbar.setBackgroundColor(ThemeColors.primary())
        activityBinding.settingsToolbarLayout.toolbarTitle.setTextColor(ThemeColors.text())
        activityBinding.settingsToolbarLayout.settingsToolbar.navigationIcon = ColorConfig.tintUpIndicatorIcon(ThemeColors.text())
        activityBinding.settingsToolbarLayout.settingsToolbar.setNavigationOnClickListener({ v: View? -> onBackPressed() })
        activityBinding.settingsToolbarLayout.editButton.setTextColor(ThemeColors.text())
        // Stays hidden until renderPreferences receives a non-empty account list.
        activityBinding.settingsToolbarLayout.editButton.visibility = View.INVISIBLE
        // Passes the current label so handleEditAction can tell whether the user tapped Edit or
        // Done.
        activityBinding.settingsToolbarLayout.editButton.setOnClickListener({ v: View? ->
            handleEditAction(
                activityBinding.settingsToolbarLayout.editButton.text?.toString()
            )
        })
        // The screen brings its own toolbar, so the shared action bar is hidden.
        supportActionBar?.hide()
    }

    fun setupViews() {
        activityBinding.preferencesView.setup(this)
        activityBinding.errorView.setup()
    }

    fun observeState(accountPreferencesStateManager: AccountPreferencesStateManager) {
        // Stores the loader as the presenter that all later user actions are forwarded to.
        this.presenter = accountPreferencesStateManager.loader

        accountPreferencesStateManager.getLoadingLiveData().observe(this) { refreshing ->
            if (refreshing) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        }

        // Saving codes: 1 opens the dialog, 2 shows it as complete, 3 shows it as failed, and any
        // other value, such as 0, dismisses it.
        accountPreferencesStateManager.getSavingLiveData().observe(this) { state ->
            when (state) {
                1 -> showSavingDialog()
                2 -> setSavingDialogVisible(true)
                3 -> setSavingDialogVisible(false)
                else -> {
                    val savingDialog = supportFragmentManager.findFragmentByTag(SAVING_DIALOG) as? AccountPreferenceSaveDialog
                    savingDialog?.dismiss()
                }
            }
        }

        accountPreferencesStateManager.getEditLiveData().observe(this) { editMode ->
            if (editMode) {
                // Removing the up icon while editing takes away the navigation-click path to
                // onBackPressed.
                activityBinding.settingsToolbarLayout.settingsToolbar.navigationIcon = null
                // The view's edit state comes from the current account list's own isEditMode flag,
                // not from the Boolean emitted here.
                accountPreferencesStateManager.getAccountsLiveData().value?.let { accountList ->
                    activityBinding.preferencesView.setEditMode(accountList.isEditMode)
                }
                // change edit button to done
                activityBinding.settingsToolbarLayout.editButton.contentDescription = getString(R.string.done_button_dsecription)
                activityBinding.settingsToolbarLayout.editButton.text = getString(R.string.account_preferences_button_done)
            } else {
                activityBinding.settingsToolbarLayout.settingsToolbar.navigationIcon = ColorConfig.tintUpIndicatorIcon(
                    ThemeColors.text()
                )
                activityBinding.preferencesView.setViewMode()
                // change done button back to edit
                activityBinding.settingsToolbarLayout.editButton.contentDescription = getString(R.string.edit_button_dsecription)
                activityBinding.settingsToolbarLayout.editButton.text = getString(R.string.account_preferences_button_edit)
            }
        }

        // Passes the current edit flag so that a list refreshed during editing is rendered back in
        // edit mode.
        accountPreferencesStateManager.getAccountsLiveData().observe(this) { accountList->
            renderPreferences(accountList, accountPreferencesStateManager.getEditLiveData().value)
        }

        accountPreferencesStateManager.getErrorLiveData().observe(this) { error ->
            showBanner(error)
        }

        accountPreferencesStateManager.getGenericErrorLiveData().observe(this) { errorCode ->
            showErrorDialog(errorCode)
        }

        accountPreferencesStateManager.getLocalizationLiveData().observe(this) { localization ->
            bindHeader(localization)
        }

        accountPreferencesStateManager.getUpdateIdLiveData().observe(this) { updateMsg ->
            showInfoMessage(updateMsg)
        }
    }

    // region dialogs
    fun showLoadingDialog() {
        // The tag lookup stops a second loading dialog from appearing when true is emitted twice
        // in a row.
        val messageDialog = supportFragmentManager.findFragmentByTag(LOADING_DIALOG)
        if (messageDialog == null) {
            val dialog =  DialogFragment(R.layout.loading_dialog_fragment)
            dialog.show(supportFragmentManager, LOADING_DIALOG)
        }
    }

    fun hideLoadingDialog() {
        val dialogFragment = supportFragmentManager.findFragmentByTag(LOADING_DIALOG) as? DialogFragment
        dialogFragment?.dismiss()
    }

    fun showSavingDialog() {
        val messageDialog = supportFragmentManager.findFragmentByTag(SAVING_DIALOG)
        if (messageDialog == null) {
            val dialog = AccountPreferenceSaveDialog(R.layout.saving_dialog, false)
            dialog.show(supportFragmentManager, SAVING_DIALOG)
        }
    }

    fun setSavingDialogVisible(success: Boolean) {
        // Does nothing if no saving dialog is showing, for example when code 2 or 3 arrives
        // without a prior 1.
        val dialog = supportFragmentManager.findFragmentByTag(SAVING_DIALOG) as? AccountPreferenceSaveDialog
        if (success)
            dialog?.showSaveComplete(1000)
        else
            dialog?.showSaveFailed(2500)
    }

    fun showErrorAlert(error: ErrorModel) {
        // Shares its tag with the generic error dialog, so at most one of the two is shown, and a
        // second error is dropped while one is open.
        if (supportFragmentManager.findFragmentByTag(ROUNDED_CORNER_DIALOG) == null) {
            val icon = if (error.isAlert) IconDrawableType.ALERT_ICON else null
            // Any text missing from the error is replaced by default text, and a not-primary-user
            // error picks its own defaults.
            val title = error.titleOr(getDetailText(error.isNotPrimaryUser))
            val message = error.messageOr(getSummaryText(error.isNotPrimaryUser))
            val subtext = error.subtextOr(getNotPrimarySubtext(error.isNotPrimaryUser))

            // The dialog id 1 equals DIALOG_WITH_CANCEL, so confirming this alert leads to
            // onBackPressed.
            MessageDialog.FACTORY.create(1, this, icon, null, null,
                    title, message, subtext, getString(R.string.core_dialog_ok))
                    .show(supportFragmentManager, ROUNDED_CORNER_DIALOG)
        }
    }

    fun showErrorDialog(genericErrorCode: Int?) {
        // Null and 0 both mean there is no error, so neither opens a dialog.
        if (genericErrorCode != null && genericErrorCode != 0) {
            val dialogFragment = supportFragmentManager.findFragmentByTag(ROUNDED_CORNER_DIALOG)
            if (dialogFragment == null) {
                GenericErrorDialog.newInstance(
                        1, this, genericErrorCode, ButtonStyle.DEFAULT).show(
                        supportFragmentManager, ROUNDED_CORNER_DIALOG)
            }
        }
    }

    fun attachDialogCallbacks() {
        (supportFragmentManager.findFragmentByTag(ROUNDED_CORNER_DIALOG) as? MessageDialog)?.listener = this
    }

    override fun onDialogConfirmed(MessageDialogId: Int) {
        // Both dialogs on this screen are created with id 1, so confirming either of them leaves
        // the screen.
        if (DIALOG_WITH_CANCEL == MessageDialogId)
            onBackPressed()
    }

    override fun onDialogCanceled(MessageDialogId: Int) {
        // Cancelling a dialog closes the screen; finish releases the presenter.
        finish()
    }

    override fun onMessageAction(action: String) {
        // No action needed
    }
    // endregion

    // region show/hide views
    fun renderPreferences(viewModel: AccountList?, isEditMode: Boolean?) {
        // A null list, null accounts or an empty list hides the list, but does not change the edit
        // button's current state.
        if (viewModel == null || viewModel.accounts == null || viewModel.accounts!!.isEmpty()) {
            activityBinding.preferencesView.visibility = View.GONE
        } else {
            // We have some basic account data, render the accounts
            activityBinding.preferencesView.render(viewModel)
            activityBinding.preferencesView.visibility = View.VISIBLE
            activityBinding.settingsToolbarLayout.editButton.isClickable = true
            activityBinding.settingsToolbarLayout.editButton.visibility = View.VISIBLE

            if (isEditMode == true) {
                // Make sure if we the account list gets refreshed during edit, that we still are in edit mode.
                activityBinding.preferencesView.setEditMode(viewModel.isEditMode)
            }
        }
    }

    /**
     * Only the view receives the model, while the toolbar title and its description always use the
     * fixed activity title string.
     */
    fun bindHeader(viewModel: AccountLabelProvider?) {
        headerModel = viewModel
        val activityTitle = getActivityTitle()

        activityBinding.settingsToolbarLayout.toolbarTitle.text = activityTitle
        activityBinding.settingsToolbarLayout.toolbarTitle.contentDescription = activityTitle
        activityBinding.preferencesView.bindHeader(viewModel)
    }

    fun showBanner(error: ErrorModel?) {
        if (error == null) return
        // A banner error keeps the screen usable but disables and hides the edit button, while any
        // other error hides the banner and opens a modal alert.
        if (error.isBanner) {
            activityBinding.errorView.bindError(error)
            activityBinding.errorView.visibility = View.VISIBLE
            activityBinding.settingsToolbarLayout.editButton.isClickable = false
            activityBinding.settingsToolbarLayout.editButton.visibility = View.INVISIBLE
        } else {
            // if we have a more serious error, show it.
            activityBinding.errorView.visibility = View.GONE
            showErrorAlert(error)
        }
    }

    fun showInfoMessage(msg: String?) {
        // Null, empty and blank messages are ignored.
        if (!msg.isNullOrBlank()) {
            activityBinding.preferencesView.showInfo(msg)
        }
    }
    // endregion


    override fun onAccountVisibilityChanged(preferenceModel:  AccountPreferenceItem) {
        // Each change is forwarded to the presenter, then the "refreshAccounts" preference is set
        // to true.
        presenter?.visibilityChanged(preferenceModel)
        PreferencesHelper.putBoolean("refreshAccounts", true)
    }

    override fun onAccountClicked(preferenceModel:  AccountPreferenceItem) {
        presenter?.accountClicked(preferenceModel)
        PreferencesHelper.putBoolean("refreshAccounts", true)
    }

    override fun showAccounts(preferenceModels: List< AccountPreferenceItem>) {
        presenter?.presentAccounts(preferenceModels)
        PreferencesHelper.putBoolean("refreshAccounts", true)
    }

    /**
     * Only hides the soft keyboard, using the root view's window token.
     */
    override fun onRefresh() {
        // hide keyboard
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activityBinding.getRoot().getWindowToken(), 0)
    }

    override fun finish() {
        // The presenter is released before finishing, and nulling it makes later callbacks from
        // views or dialogs do nothing.
        this.presenter?.release()
        this.presenter = null

        super.finish()
    }

    fun getActivityTitle(): CharSequence {
        return resources.getString(R.string.account_preferences_activity_title)
    }

    fun getNotPrimarySubtext(isNotPrimaryUserError: Boolean): String {
        // Returns an empty string for other errors, so subtextOr has an empty fallback.
        return if (isNotPrimaryUserError) {
            resources.getString(R.string.default_not_primary_subtext)
        } else {
            ""
        }
    }

    fun getSummaryText(isNotPrimaryUserError: Boolean): String {
        return if (isNotPrimaryUserError) {
            resources.getString(R.string.default_not_primary_summary)
        } else {
            resources.getString(R.string.default_error_summary)
        }
    }

    fun getDetailText(isNotPrimaryUserError: Boolean): String {
        return if (isNotPrimaryUserError) {
            resources.getString(R.string.default_not_primary_text)
        } else {
            resources.getString(R.string.default_error_text)
        }
    }

    fun handleEditAction(title: String?) {
        // Without a presenter the tap does nothing; otherwise edit mode is always toggled first.
        this.presenter?.let { presenter ->
            presenter.toggleEditMode()

            // Analytics fire only when entering edit mode: a tap while the label reads Done
            // toggles the mode without tracking.
            if (title == getString(R.string.account_preferences_button_edit)) {
                AnalyticsTracker.trackActivityStart(this)
                AnalyticsTracker.trackEvent(IfsAppEvent.TRACK_ACCOUNT_PREFERENCES_TAP_EDIT)
                AnalyticsTracker.endSession()
            }
        }
    }

    fun onExit() {
        finish()
    }

    companion object {
        private const val LOADING_DIALOG: String = "Loading_Dialog"
        private const val SAVING_DIALOG: String = "Saving_Dialog"
        private const val ROUNDED_CORNER_DIALOG: String = "RoundedCornerDialog"

        /**
         * Matches the id 1 passed to both dialog factories in this class.
         */
        private const val DIALOG_WITH_CANCEL = 1
    }
}
