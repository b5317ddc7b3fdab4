/*
 * Runs the three-tab bill pay screen (pay, scheduled payments, payees) and the start-up request
 * that must finish before the tabs exist. With no saved state, onCreate shows a progress dialog
 * and starts FlowManager. The outcome arrives as a success or error event on the shared bus, which
 * is registered from onStart to onStop. The flags startUpComplete and startUpFailed record that
 * outcome and are saved across recreation. restoreState uses them to choose between rebuilding the
 * tabs and the error screen, and onStart uses them to resume or stop the flow. Child fragments are
 * reached through the listener fields, which onNewIntent and onActivityResult drive.
 */
package com.banking.bankinglibrary.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.BillPayFragment2;
import com.banking.bankinglibrary.activities.fragment.BillPayPayeeFragment;
import com.banking.bankinglibrary.activities.fragment.BillPayScheduledPaymentsFragment;
import com.banking.bankinglibrary.activities.fragment.ErrorStateFragment;
import com.banking.bankinglibrary.adapters.TabFragmentAdapter2;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.controller.FlowManager;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import app.config.ConfigurationRegistry;
import errors.ErrorHandlerFactory;
import org.greenrobot.eventbus.Subscribe;
import events.BillPayRequestErrorEvent;
import events.BillPayRequestSuccessEvent;
import accounts.notifications.DialogManager;
import app.session.AppSession;
import theme.ThemeColors;
import views.AccountPreferencesView;

import java.util.ArrayList;
import java.util.List;

public class BillPayActivity extends IFSActivityController implements AccountPreferencesView<BillPayActivity.PayeeRefreshListener> {

    public ViewPager pager;
    public TabFragmentAdapter2 pagerAdapter;
    public TabLayout tabLayout;

    public PageChangeListener pageChangeListener;
    public Dialog progressDialog;

    /**
     * startUpFailed is only set together with startUpComplete being true. So (true, true) means
     * the error screen, (false, true) means working tabs, and (false, false) means start-up is
     * still pending.
     */
    public boolean startUpFailed = false;
    public boolean startUpComplete = false;

    /**
     * Many refresh listeners may register, and addRefreshListener skips duplicates. Each one is
     * called when an intent with from_add_payee arrives.
     */
    public List<PayeeRefreshListener> refreshListeners = new ArrayList<PayeeRefreshListener>();
    /**
     * Unlike the refresh list, each of these three slots holds at most one listener, and setting a
     * new one replaces the old. When a slot is null its event is dropped; notifyPayeeDeleted only
     * logs it.
     */
    public PayeeDeletedListener payeeDeletedListener;
    public PayeeActionListener payeeActionListener;
    public PayeeSelectedListener payeeSelectedListener;

    public interface PayeeActionListener {
        void onPayeeUpdated(final String payeeId, final String eBillPayeeId);
        void onMakePaymentRequested(final String payeeId, final String eBillPayeeId);
    }

    public interface PayeeDeletedListener {
        void onPayeeDeleted(final String deletedPayeeId);
    }

    public interface PayeeSelectedListener {
        void onPayeeSelected(final String selectedPayeeId);
    }

    public interface PayeeRefreshListener {
        void refresh();
    }

    public interface Refreshable {
        void refresh();
    }

    /**
     * Tabs are registered in this order, and every getTabPosition lookup in this class resolves
     * against what is added here.
     */
    public final void setupFragments(final TabFragmentAdapter2 pAdapter) {
        pAdapter.addTab(BillPayFragment2.class, Utils.getStringResource(R.string.bill_pay_title_pay), R.id.bill_pay_fragment_id, null);
        pAdapter.addTab(BillPayScheduledPaymentsFragment.class, Utils.getStringResource(R.string.bill_pay_title_scheduled), R.id.bill_pay_scheduled_payments_fragment_id, null);
        pAdapter.addTab(BillPayPayeeFragment.class, Utils.getStringResource(R.string.bill_pay_title_payee), R.id.bill_pay_payee_fragment_id, null);
    }

    public final ErrorDialogFragment.ErrorActionListener createErrorListener() {
        return new ErrorDialogFragment.ErrorActionListener() {

            @Override
            public void onErrorAction(final ErrorStatus.Action pAction) {
                // BACK finishes the screen only when it was opened normally. As a
                // bottom-navigation item (inBackground true), no action is taken, which matches
                // the back button disabled in onCreate.
                if (ErrorStatus.Action.BACK.equals(pAction) && !inBackground) {
                    finish();
                }
            }
        };
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            // Nulling the field makes a second call a no-op and makes showProgressDialog build a
            // new dialog next time.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public final boolean isRegistrationSuccess(final Intent pIntent) {
        // True only if the extra exists and is true. A null intent or a missing extra gives false,
        // and that is what FlowManager.start receives on a plain launch.
        return pIntent != null && pIntent.hasExtra("bill_pay_registration_success")
                && pIntent.getBooleanExtra("bill_pay_registration_success", false);
    }

    /**
     * Restores persisted state or starts the start up process in case the activity is initially created.
     * @param pBundle <code>Bundle</code> with saved instance persisted by Android
     */
    public final void restoreState(final Bundle pBundle) {
        // A saved bundle means recreation, so the flags decide the screen. Both true rebuilds the
        // error state, and complete alone reattaches saved fragments and rebuilds the tabs. With
        // neither flag set nothing happens here; onStart then resumes the pending flow instead of
        // starting a new one.
        if (pBundle != null) {
            this.startUpFailed = pBundle.getBoolean("BILL_PAY_START_UP_FAIL_KEY", false);
            this.startUpComplete = pBundle.getBoolean("BILL_PAY_START_UP_COMPLETE_KEY", false);
            if (startUpComplete && this.startUpFailed) {
                showErrorState();
            } else if (startUpComplete) {

                // Reattach the saved fragments
                reattachFragments();
                // Start up already completed, so only the tabs are recreated
                setupTabs();
            }
        } else {
            // Start the Bill Pay flow
            showProgressDialog();
            // The launching intent's registration flag is passed to the flow. The progress dialog
            // stays up until a start-up event dismisses it.
            FlowManager.getInstance().start(this, isRegistrationSuccess(getIntent()));
        }
    }

    public final void reattachFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Only the three tab fragment types are registered again under their tab ids. Other
        // fragments, such as ErrorStateFragment, are left alone, and a null or empty list does
        // nothing.
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BillPayFragment2) {
                    addFragment((BillPayFragment2) fragment, R.id.bill_pay_fragment_id);
                } else if (fragment instanceof BillPayScheduledPaymentsFragment) {
                    addFragment((AbstractTabFragment) fragment, R.id.bill_pay_scheduled_payments_fragment_id);
                } else if (fragment instanceof BillPayPayeeFragment) {
                    addFragment((AbstractTabFragment) fragment, R.id.bill_pay_payee_fragment_id);
                }
            }
        }
    }

    public final void setupTabs() {
        // A new adapter is built on each call, so setupTabs replaces any earlier adapter rather
        // than adding tabs to it.
        pagerAdapter = new TabFragmentAdapter2(this, getSupportFragmentManager());
        setupFragments(pagerAdapter);

        tabLayout.setVisibility(View.VISIBLE);
        configureAppBarLayout();

        // The adapter is attached before setupWithViewPager so the tab layout can read the three
        // tab titles from it.
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
    }

    public final void showProgressDialog() {
        // The dialog is built once and then reused until dismissProgressDialog clears the field.
        if (progressDialog == null) {
            AlertDialog.Builder bd = new AlertDialog.Builder(this);
            progressDialog = DialogManager.getInstance().createProgressDialog(bd, Utils.getStringResource(R.string.Please_wait), this);
        }
        progressDialog.show();
    }

    public final void showErrorState() {
        findViewById(R.id.error_state_container).setVisibility(View.VISIBLE);
        // The error container is made visible and an ErrorStateFragment is pushed onto the back
        // stack inside it. Tabs are not set up on this path.
        addFragmentToBackStack(new ErrorStateFragment(), R.id.error_state_container);
    }


    @Override
    public StaticNavigationItem getCurrentNavItem() {
        // TIN mode selects the alternate bill pay navigation item.
        return AppSession.getInstance().isTinModeEnabled() ? StaticNavigationItem.BMA_BILL_PAY : StaticNavigationItem.BILLPAY;
    }

    @Override
    public void onCreate(Bundle pBundle) {

        super.onCreate(pBundle);

        setupLayout(R.layout.bill_pay_activity, null);
        actionBar.setNavigationVisibility(View.VISIBLE);
        // When opened from the bottom navigation menu, the screen counts as in background. Its
        // back button is then disabled, and error dialogs do not finish it.
        this.inBackground = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setBackEnabled(!inBackground);

        pager = findViewById(R.id.bill_pay_pager);

        tabLayout = findViewById(R.id.common_tab_layout);
        tabLayout.setBackgroundColor(ThemeColors.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(ThemeColors.getSecondaryColor());
        tabLayout.setTabTextColors(
                Utils.getContrastColor(ThemeColors.getPrimaryColor()),
                ThemeColors.getSecondaryColor());
        // A limit of 3 pages on each side keeps all three tab pages created while the user swipes.
        pager.setOffscreenPageLimit(3);
        pageChangeListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageChangeListener);

        Utils.markFeatureKnown("bill_pay_feature");
        // restoreState runs last so that the pager and tab layout it may configure already exist.
        restoreState(pBundle);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page listener is removed only if the pager was found.
        dismissProgressDialog();
        if (pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (null != intent) {
            // from_add_payee only needs to be present; its value is not read.
            if (intent.hasExtra("from_add_payee")) {
                notifyRefreshListeners();
            }
            // A make-payment request switches to the pay tab and passes the payee id with an empty
            // eBill id. The delete flag is checked only when this flag is absent or false.
            if(intent.getBooleanExtra("MAKE_A_PAYMENT_KEY", false)){
                final int index = pagerAdapter.getTabPosition(BillPayFragment2.class);
                pager.setCurrentItem(index);
                if (this.payeeActionListener != null) {
                    payeeActionListener.onMakePaymentRequested(intent.getStringExtra("payeeId"), "");
                }
            }else if(intent.getBooleanExtra("DELETE_PAYEE_KEY", false)){
                notifyPayeeDeleted(intent.getStringExtra("payeeId"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.getSharedEventBus().register(this);
        // While start-up is pending (both flags false) the flow resumes. Once it has ended either
        // way, FlowManager is stopped instead.
        if (!startUpFailed && !startUpComplete) {
            FlowManager.getInstance().resume();
        } else {
            FlowManager.getInstance().stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Start-up events posted between onStop and the next onStart are not received by this
        // activity.
        Utils.getSharedEventBus().unregister(this);
    }

    /**
     * @param pBundle <code>Bundle</code>
     */
    @Override
    public void onSaveInstanceState(final Bundle pBundle) {
        super.onSaveInstanceState(pBundle);
        // restoreState reads these keys back after recreation.
        pBundle.putBoolean("BILL_PAY_START_UP_FAIL_KEY", startUpFailed);
        pBundle.putBoolean("BILL_PAY_START_UP_COMPLETE_KEY", startUpComplete);
    }

    /**
     * Handler method for Bill Pay start up failure events
     * @param pErrorEvent {@code BillPayRequestErrorEvent}
     */
    @Subscribe
    public void onBillPayRequestErrorEvent(final BillPayRequestErrorEvent pErrorEvent) {
        // Both flags are set first, so a recreation after this point restores the error screen
        // rather than restarting the flow.
        this.startUpFailed = true;
        this.startUpComplete = true;
        dismissProgressDialog();
        final AppSession session = AppSession.getInstance();
        // arg2 of the response is the key into the session's stored errors. A null error skips the
        // first two branches and reaches the global handler.
        final ErrorDataContainer error = session.getError(pErrorEvent.getResponse().arg2);
        // Registration branch: a USER_ERROR whose code matches the bill pay registration code,
        // ignoring case. Without a valid registration URL the user sees a dialog plus the error
        // screen. With a valid URL, registration opens and this activity finishes, passing the
        // bottom-navigation flag along.
        if (error != null && "USER_ERROR".equals(error.getErrorType()) && null != error.getErrorCode() && error.getErrorCode()
                .equalsIgnoreCase(Utils.getStringResource(R.string.bp_registration_error_code))) {
            BillPayConfiguration.BillPayRegistrationConfig cfg = ConfigurationRegistry.get(BillPayConfiguration.class).getRegistration();
            if (cfg == null || !Utils.isValidWebUrl(cfg.getUrl())) {
                ErrorStatusContainer errorStatusContainer = new ErrorStatusContainer();
                errorStatusContainer.setTitle(R.string.AlertTitle_Sorry);
                errorStatusContainer.setMessage(Utils.getStringResource(R.string.bill_noCustomerID));
                final ErrorStatus errorStatus = new ErrorStatus(ErrorStatus.Action.BACK, errorStatusContainer);
                ErrorDialogFragment.newInstance(errorStatus, createErrorListener()).show(getSupportFragmentManager(),
                        ErrorDialogFragment.class.getSimpleName());
                showErrorState();
            } else {
                Intent intent = new Intent(getApplicationContext(), BillPayRegistrationActivity.class);
                if (isInBackground()) {
                    intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true);
                }
                startActivity(intent);
                finish();
            }
        } else if (error != null && null != error.getErrorCode() && error.getErrorCode()
                .equalsIgnoreCase(Utils.getStringResource(R.string.bp_disclosure_acceptance_required_error_code))
                && Utils.isBillPayDisclosuresShown()) {
            session.setError(pErrorEvent.getResponse().arg2, null);
            // forward to disclosures activity
            Intent intent = new Intent(getApplicationContext(), BillPayDisclosuresActivity.class);
            if (isInBackground()) {
                intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true);
            }
            startActivity(intent);
            finish();
        } else { // otherwise show global error

            final ErrorHandler handler = ErrorHandlerFactory.getHandler(ErrorHandler.class);
            final ErrorStatus errorStatus = handler.handle(pErrorEvent.getSource(), error);
            // A session timeout forces logout with code 2 instead of showing a dialog. The error
            // screen is shown in both cases.
            if(ErrorStatus.Action.SESSION_TIMEOUT.equals(errorStatus.getAction())){
                onForceLogout(2);
            }else {
                ErrorDialogFragment.newInstance(errorStatus, createErrorListener()).show(getSupportFragmentManager(),
                        ErrorDialogFragment.class.getSimpleName());
            }
            showErrorState();
        }
    }

    /**
     * Handler method for Bill Pay start up success events
     * @param pSuccessEvent {@code BillPayRequestSuccessEvent}
     */
    @Subscribe
    public void onBillPayRequestSuccessEvent(final BillPayRequestSuccessEvent pSuccessEvent) {
        // Only result code 1000 is handled. Any other code leaves the flags and the progress
        // dialog as they are, so start-up still counts as pending.
        if (pSuccessEvent.getResultCode() == 1000) {
            this.startUpComplete = true;
            dismissProgressDialog();
            final BillPayConfiguration configuration = ConfigurationRegistry.get(BillPayConfiguration.class);
            // Start-up counts as complete either way. Without the full configuration it is also
            // marked failed, and the error screen replaces the tabs.
            if (configuration.isCompleteConfigurationReceived()) {
                setupTabs();
            } else {
                startUpFailed = true;
                showErrorState();
            }
        }
    }

    public synchronized void setPayeeDeletedListener(PayeeDeletedListener listener){
        this.payeeDeletedListener = listener;
    }

    public synchronized void clearPayeeDeletedListener(){
        this.payeeDeletedListener = null;
    }

    /**
     * Calls at most one listener and is synchronized with the set and clear methods on this
     * instance. With no listener the deletion is only logged.
     */
    public synchronized void notifyPayeeDeleted(final String deletedPayeeId) {
        if (this.payeeDeletedListener != null) {
            payeeDeletedListener.onPayeeDeleted(deletedPayeeId);
        } else {
            Utils.logDebug("BillPayActivity", "No one listening for PayeeDeleted");
        }
    }

    @Override
    public void addRefreshListener(PayeeRefreshListener listener){
        // Duplicates are found with contains, so a listener already in the list gets one refresh
        // per notification.
        if(!refreshListeners.contains(listener)){
            refreshListeners.add(listener);
        }
    }

    @Override
    public void removeRefreshListener(PayeeRefreshListener listener){
        if(refreshListeners.contains(listener)){
            refreshListeners.remove(listener);
        }
    }

    public void notifyRefreshListeners() {
        // Listeners are called in the order they were added.
        for(PayeeRefreshListener listener: refreshListeners){
            listener.refresh();
        }
    }

    /**
     * Setter for saved payee actions listening object
     * @param listener
     */
    public synchronized void setPayeeActionListener(PayeeActionListener listener){
        payeeActionListener = listener;
    }

    /**
     * If you manually cancel the action listener, you will no longer receive actions sent to it.
     */
    public synchronized void clearPayeeActionListener(){
        payeeActionListener = null;
    }

    /**
     * Setter for payee actions listening object
     * @param listener
     */
    public synchronized void setPayeeSelectedListener(PayeeSelectedListener listener){
        payeeSelectedListener = listener;
    }

    /**
     * If you manually cancel the action listener, you will no longer receive actions sent to it.
     */
    public synchronized void clearPayeeSelectedListener(){
        payeeSelectedListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so codes of fragment-started requests, which carry
        // extra high bits from the support library, still match. For example, 0x10066 & 0xFFFF is
        // 0x66, which is 102.
        int maskedRequestCode = requestCode & 0xFFFF;
        // For 102, result 103 switches to the scheduled payments tab, and other results are
        // ignored.
        if (102 == maskedRequestCode) {
            if (103 == resultCode) {
                final int index = pagerAdapter.getTabPosition(BillPayScheduledPaymentsFragment.class);
                pager.setCurrentItem(index);
            }
        } else if(104 == maskedRequestCode){
            if(resultCode == 112){
                int index = pagerAdapter.getTabPosition(BillPayFragment2.class);
                pager.setCurrentItem(index);
                if (payeeActionListener != null) {
                    payeeActionListener.onMakePaymentRequested(data.getStringExtra("payeeId"), data.getStringExtra("KEY_EBILL_ID"));
                }
            }
        }else if(109 == maskedRequestCode){
            if (resultCode == 112) {
                int index = pagerAdapter.getTabPosition(BillPayFragment2.class);
                pager.setCurrentItem(index);
                if (payeeActionListener != null) {
                    payeeActionListener.onPayeeUpdated(data.getStringExtra("payeeId"), data.getStringExtra("KEY_EBILL_ID"));
                }
            } else if(resultCode == 107){
                if(payeeSelectedListener != null){
                    payeeSelectedListener.onPayeeSelected(data.getExtras().getString("payeeId", ""));
                }
            }
        } else {
            // Only request codes other than 102, 104 and 109 reach the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean shouldSaveFragments() {
        // Always true here; the restore path expects the tab fragments to still be in the fragment
        // manager after recreation.
        return true;
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(final int pState) {
            /**
             * This abstract method is not required to do anything.
             */
        }

        @Override
        public void onPageScrolled(
                final int pPositio,
                final float pPositionOffset,
                final int pPositionOffsetPix) {
            /**
             * This abstract method is not required to do anything.
             */
        }

        @Override
        public void onPageSelected(final int pPosition) {
            // The current item is read from the pager rather than from pPosition. Only the first
            // Refreshable fragment whose tab sits at that index is refreshed.
            final List<Fragment> fragments = getSupportFragmentManager().getFragments();
            final int index = pager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if(fragment instanceof Refreshable && isTabAtPosition(fragment, index)){
                    ((Refreshable)fragment).refresh();
                    break;
                }
            }

        }

        private boolean isTabAtPosition(final Fragment pFragment, final int pPosition) {
            // Matches each of the three tab fragment types against its adapter position; any other
            // fragment type never matches.
            return (pFragment instanceof BillPayFragment2 && pagerAdapter.getTabPosition(BillPayFragment2.class) == pPosition)
                    || (pFragment instanceof BillPayScheduledPaymentsFragment && pagerAdapter.getTabPosition(BillPayScheduledPaymentsFragment.class) == pPosition)
                    || (pFragment instanceof BillPayPayeeFragment && pagerAdapter.getTabPosition(BillPayPayeeFragment.class) == pPosition);
        }
    }

}
