/*
 * Runs the accounts summary screen. It builds the toolbar, the offer pager and the account list,
 * applies branding images and colors, and shows either the displayable accounts from the session's
 * account-details container or an empty-state message. Offers come from a Segmint zone task when
 * one is configured, and otherwise from messages stored for three top account locations. After a
 * reset, the account list goes to the registered AccountListener, the adapter is rebuilt, and a
 * pending notification target is scheduled to open. Shared state lives in the AppSession singleton
 * and in preferences, while requestState and pendingAction coordinate reloads across lifecycle
 * calls.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.TinChoiceBottomSheetDialogFragment;
import com.banking.bankinglibrary.adapters.AccountListAdapter;
import com.banking.bankinglibrary.adapters.XSellPagerAdapter;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.branding.BrandingManager;
import com.banking.bankinglibrary.components.TinTitleBarView;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SegmintConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessagesDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.services.LoginService;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.SegmintZoneTask;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.SegmintZoneResponseModel;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import offers.OfferActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.relex.circleindicator.CircleIndicator;

import accounts.notifications.AccountHelper;
import accounts.notifications.DateTimeUtils;
import accounts.notifications.DeepLinkRouter;
import accounts.notifications.HtmlAspectRatio;
import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.QuickLinkUtils;
import accounts.notifications.ViewAnimator;

import app.config.ConfigurationRegistry;
import app.navigation.NavigationHelper;
import app.session.AppSession;
import credentials.keys.FingerPrintManager;

import analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import ads.AdManager;
import badges.BadgeCounter;

import rating.RateAppHelper;

import routing.RouterInterface;

import theme.ThemeColors;

import events.PendingActionEvent;

import auth.AuthTokenListener;

/**
 * Acts as the callback target for the offer pager and offers, quick-balance integer results,
 * fingerprint authentication and the Segmint zone task. setAccountListener must be called before
 * accounts reset or a row is clicked, because both paths call the listener without a null check.
 */
public class AccountSummaryFragment extends BaseRequestFragment implements XSellPagerAdapter.XSellActionListener, OfferActionListener, QuickBalanceHelper.IntCallback, FingerPrintManager.AuthCallback, SegmintZoneTask.Listener {

    public ImageView backgroundImage;
    public FrameLayout promotionsTopContainer;
    public RecyclerView accountsList;
    public Toolbar toolbar;
    public RelativeLayout notificationBadgeLayout;
    public CircleIndicator pagerIndicator;
    public ViewPager xsellPager;
    /**
     * Rebuilt from the offers list in loadMessageOffers and onItemSelected. onZoneOffers binds its
     * own adapter and leaves this field unchanged.
     */
    public XSellPagerAdapter<MessageDataContainer> offersAdapter;
    public ImageView gradientImage;
    public ImageView messageIcon;
    public TextView toolbarTitle;
    public ImageView logoutIcon;
    public ImageView toolbarLogo;
    /**
     * Starts as the theme toolbar color in onCreateView and is replaced by applyBrandColors when a
     * logo URL is present. It also feeds the card color of the last-login toast.
     */
    public int headerColor;
    public AppBarLayout appBarLayout;
    /**
     * Provided by BadgeCounter in onCreate. requestStartupDialogs loads and shows it only when the
     * fingerprint login prompt was not shown.
     */
    public AdManager adManager;
    //support for multi pane version vs single pane.
    public int pendingAction = -1;
    /**
     * Mirrored into the session's retry count on every change, so onCreate can restore it when the
     * fragment is rebuilt. It is also passed to each new account adapter.
     */
    public int selectedIndex;
    /**
     * Set to -1 when onViewCreated starts an account load, to 1000 after onAccountsReset and to
     * 1001 when an account-details message arrives. onReloadRequested skips its refresh work at
     * 1001, and onViewCreated skips the fingerprint prompt at -1.
     */
    public int requestState;
    public RateAppHelper rateAppHelper;
    /**
     * Created in onCreate with the host activity. requestStartupDialogs checks it first, so a
     * recent link takes priority over the rating and fingerprint prompts.
     */
    public DeepLinkRouter notificationDialogs;

    /**
     * The TIN whose accounts were last requested. refreshAccountsView compares it by reference
     * against the session's selection to decide whether a reload is needed.
     */
    public TINAccount selectedTinAccount;
    /**
     * Holds only message-based offers for the three top locations. Segmint offers are never stored
     * here, so the indicator check and onItemSelected work on message offers alone.
     */
    public List<MessageDataContainer> offers = new ArrayList<>();

    public AccountListener accountListener;
    /**
     * Used by openNotificationTarget to open the notifications screen when the pending action is
     * the dot-notification action.
     */
    public RouterInterface dotNotifier;
    /** Holds the delayed opening of a pending notification target until the screen is destroyed. */
    public final Handler notificationTargetHandler = new Handler();


    /**
     * Installed on the nested scroll view in onCreateView, so every scroll change recomputes the
     * app bar elevation.
     */
    public final NestedScrollView.OnScrollChangeListener scrollListener = this::updateAppBarElevation;

    /**
     * Click listener for each account row.
     */
    public final AccountListAdapter.ItemClickListener accountClickListener = new AccountListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The list is rebuilt from the session on each click with the same display filter as
            // the adapter's list, so position indexes the shown rows only while the data is
            // unchanged.
            List<Account> accounts = getSortedAccounts();
            // Only an account inside the current filtered list is handled. A click on a group
            // header, or on a row whose index now lies past the end of the list, is ignored.
            if (accounts.size() >= position + 1 && !accounts.get(position).getIsHeader()) {
                Account account = accounts.get(position);
                // Accounts with a TPV reference skip the overdraft lookup and the summary
                // analytics. They are still selected, persisted and passed to the listener below.
                if (AccountHelper.hasTpvReference((account))) {
                    AnalyticsTracker.trackState(IfsAppState.ACCOUNT_EXTERNAL_BROKER);
                    Utils.markFeatureKnown("external_broker_feature");
                } else {
                    if (!account.getIsHeader()) {
                        //get the overdraft description from the accounts list and display it on the overdraft summary card
                        setOverdraftDisplay(account);
                        // isAccountDetailsVisible is true in single pane or under any host that is
                        // not AccountDetailActivity, so summary analytics are tracked only then.
                        if (isAccountDetailsVisible()) {
                            //show the account details
                            AnalyticsTracker.trackState(IfsAppState.ACCOUNT_SUMMARY);
                            AnalyticsTracker.trackSection(IfsAppSection.ACCOUNTS);
                        }
                    }
                }
                // Selection is stored before the listener runs, so a screen the listener opens can
                // already read the persisted index.
                selectedIndex = position;
                //remember the selection
                AppSession.getInstance().setRetryCount(selectedIndex);

                // The account reaches the listener after setOverdraftDisplay has filled in its
                // linked display number.
                accountListener.onAccountSelected(account);
            }
        }
    };

    //raises the app bar once the content is scrolled
    private void updateAppBarElevation(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The app bar is null until onCreateView has run, so scroll events before that are
        // ignored.
        if(appBarLayout == null){
            return;
        }
        // The scroll offset picks one of three elevations. At 0 the bar lies flat. From 1 to 39,
        // for example 25, it gets the smallest margin dimension, and from 40 up it gets the
        // very-small one. Each dimension is converted through dpToPx.
        if (scrollY == 0) {
            appBarLayout.setElevation(0f);
        } else if (scrollY < 40) {
            appBarLayout.setElevation(PlatformUtils.dpToPx(getHostContext(),(int) Utils.getDimensionPx(R.dimen.margin_padding_smallest)));
        } else {
            appBarLayout.setElevation((float) PlatformUtils.dpToPx(getHostContext(),(int)Utils.getDimensionPx(R.dimen.margin_padding_very_small)));
        }
    }

    //opens the screen of a pending notification target, if there is one
    private void openNotificationTarget() {
        // The tapped notification's action, kept (sticky) while she logged in; it is opened once.
        final PendingActionEvent notificationTarget = EventBus.getDefault().removeStickyEvent(PendingActionEvent.class);
        // removeStickyEvent returns the event and removes it. The first scheduled run therefore
        // consumes the target, and any later run from onStart or onAccountsReset finds null and
        // does nothing.
        if (notificationTarget != null) {
            //Open the notification screen
            final String itemId = notificationTarget.getAction();
            // A null or empty action is dropped, and it is not put back on the bus.
            if (!TextUtils.isEmpty(itemId)) {
                if (itemId.equals("ON_DOT_NOTIFICATION")) {
                    dotNotifier.openNotifications(requireContext());
                } else {
                    Item item = NavigationHelper.getShortcutItem(itemId);


                    FragmentActivity activity = requireActivity();
                    // With any other host activity the target is discarded, because it was already
                    // removed from the bus above.
                    if (activity instanceof IFSActivityController) {
                        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) activity, item);
                    }
                }
            }
        }
    }

    private void openMessages(View v) {
        Intent intent = new Intent(getHostContext(), MessagesActivity.class);
        startActivity(intent);
    }

    /**
     * The analytics event is tracked before performLogout, so the logout call is recorded even if
     * leaving the screen stops further work.
     */
    private void logout(View v) {
        AnalyticsTracker.trackEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
        performLogout();
    }

    private void onTinChoiceClick(View v) {
        showTinChoiceDialog();
    }

    /**
     * onResume calls this while the session-ready flag is set. Clearing the flag first means the
     * expired-link dialog appears once per time the flag is raised.
     */
    public final void handleLastLoginState() {
        AppSession.getInstance().setSessionReady(false);
        QuickLinkUtils.showExpiredLinkDialog((IFSActivityController) requireActivity());
    }

    @SuppressWarnings("unchecked")
    private void showPagerIndicatorIfMany() {
        if (offers.size() > 1) {
            pagerIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReloadRequested() {
        refreshOptionsMenu();
        if (requestState != 1001) {
            requestAccountsRefresh();
            startWearSync();
            requestStartupDialogs();
        }

    }

    @Override
    public void onAccountsReset() {
        requestState = 1000;
        List<Account> accountList = getSortedAccounts();
        selectedIndex = 0;
        AppSession.getInstance().setRetryCount(selectedIndex);
        accountListener.onAccountsChanged(accountList);
        updateTinSelection();
        showAccountsOrEmpty(accountList);
        showLastLoginToast();
        scheduleAccountsAnimation();
    }

    /**
     * Opens the fingerprint settings screen after login
     **/
    public final void openFingerprintSettings(Boolean fingerprintPromptEnable) {
        Intent intent = new Intent(requireContext(), FingerPrintSettingsActivity.class);
        intent.putExtra("fingerprint_prompt_enable", fingerprintPromptEnable);
        intent.putExtra("BOTTOM_NAV_SELECTION_ID", NavigationManager.INSTANCE.getNavigationItems().size() - 1);
        startActivity(intent);
    }

    /**
     * The second text line tells a missing account-details container (the error string) apart from
     * a container with no displayable accounts. The list is hidden even when the empty layout is
     * absent.
     */
    public final void showNoAccountsMessage() {
        View v = findViewInRoot(R.id.no_account_layout);
        if (v != null) {
            TextView line1 = v.findViewById(R.id.no_data_line_1);
            TextView line2 = v.findViewById(R.id.no_data_line_2);
            // A null container selects the error text, while an empty filtered list selects the
            // plain no-account text.
            line2.setText(Utils.getStringResource(getAccountDetailsContainer() == null ? R.string.no_account_error : R.string.no_account));
            v.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
        }
        accountsList.setVisibility(View.GONE);
        hideAccountsList();
    }

    /**
     * Wraps the single message for the mobile account card location, which may be null, in an
     * HtmlAspectRatio. The last argument is true only in multi-pane mode, because
     * isAccountDetailsVisible reports single pane.
     */
    public final AccountListAdapter createAccountsAdapter(List<Account> accountList) {
        MessagesDataContainer messagesContainer = AppSession.getInstance().getDataContainer(MessagesDataContainer.class.getName());
        MessageDataContainer messageDataContainer = null;
        if (messagesContainer != null) {
            messageDataContainer = messagesContainer.getMessageForSingleLocation(MessageLocation.MOBILE_ACCOUNT_CARD);
        }
        HtmlAspectRatio htmlAspectRatio = new HtmlAspectRatio(messageDataContainer);
        return new AccountListAdapter(requireContext(), accountList, selectedIndex, htmlAspectRatio, accountClickListener, AppSession.getInstance().isRegDDDisplayed(), !isAccountDetailsVisible());
    }

    /**
     * Searches only the displayed accounts for one whose host hash equals this account's overdraft
     * hash, and the first match wins. The passed account is mutated. When nothing matches, its
     * overdraft display stays as it was.
     */
    public final void setOverdraftDisplay(Account account) {
        if (account.hasOverdraftAccountHash()) {
            for (Account acc : getSortedAccounts()) {
                if (acc.hasHostValueHash() && acc.getHostValueHash().equals(account.getOverdraftAccountHash())) {
                    account.setDisplayOverdraftAccount(acc.getDisplayAccNumber());
                    break;
                }
            }
        }
    }

    /**
     * The promotions frame is shown only when the pager already holds at least one page. A new
     * adapter is built on every call, carrying the current selectedIndex.
     */
    public final void showAccounts(List<Account> accountList) {
        if (xsellPager.getAdapter() != null && xsellPager.getAdapter().getCount() > 0) {
            showPromotionsFrame();
        }
        accountsList.setVisibility(View.VISIBLE);
        accountsList.setAdapter(createAccountsAdapter(accountList));
        View noAccountView = findViewInRoot(R.id.no_account_layout);
        if (noAccountView != null) {
            noAccountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAuthenticated(Boolean fingerprintPromptEnable) {

        // Track which biometric prompt is shown
        if (BiometricUtils.isFaceUnlockAvailable(getHostContext())) {
            AnalyticsTracker.trackState(IfsAppState.TRACK_FACE_UNLOCK_PROMPT);
        } else {
            AnalyticsTracker.trackState(IfsAppState.TRACK_FINGERPRINT_ID_PROMPT);
        }

        refreshOptionsMenu();
        openFingerprintSettings(fingerprintPromptEnable);
    }

    /**
     * Glide is given the application context, so the load is not bound to this fragment's
     * lifecycle. A null or empty URL leaves the layout's own background.
     */
    public final void loadBackgroundImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(Utils.getAppContext())
                    .load(url)
                    .into(backgroundImage);
            ViewAnimator.fadeIn(backgroundImage, 750, 0.0f);
        }
    }


    /**
     * A logo hides the title text but keeps its space. Branded colors are applied only when a logo
     * URL exists, and otherwise the theme colors set in onCreateView remain.
     */
    public final void loadToolbarLogo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(Utils.getAppContext())
                    .load(url)
                    .into(toolbarLogo);

            toolbarTitle.setVisibility(View.INVISIBLE);

            applyBrandColors();
            applyIconColors();

            ViewAnimator.fadeIn(toolbarLogo, 750, 0.0f);
        }
    }

    @Override
    public void onItemSelected(int position) {
        offersAdapter = new XSellPagerAdapter<>(getHostContext(), offers, this);
        xsellPager.setAdapter(offersAdapter);
        xsellPager.setPageTransformer(true, new XSellPagerAdapter.DepthPageTransformer());
        pagerIndicator.setViewPager(xsellPager);
        xsellPager.setCurrentItem(position);
    }

    /**
     * Both header colors must be non-zero for branding to apply. If either is 0, for example an
     * icon color of 0 with a set background, the header falls back to white. applyIconColors uses
     * the same test, so its black icons pair with this white header.
     */
    public final void applyBrandColors() {
        if (AccountHelper.getHeaderIconColor() == 0 || AccountHelper.getHeaderBackgroundColor() == 0) {
            headerColor = Utils.getColorById(R.color.white);
        } else {
            headerColor = AccountHelper.getHeaderBackgroundColor();
        }
        toolbar.setBackgroundColor(headerColor);
        gradientImage.setVisibility(View.VISIBLE);
        gradientImage.setColorFilter(headerColor);
    }

    public final void applyIconColors() {
        if (AccountHelper.getHeaderIconColor() == 0 || AccountHelper.getHeaderBackgroundColor() == 0) {
            logoutIcon.setColorFilter(Utils.getColorById(R.color.black));
            messageIcon.setColorFilter(Utils.getColorById(R.color.black));
        } else {
            int colorFilter = AccountHelper.getHeaderIconColor();
            logoutIcon.setColorFilter(colorFilter);
            messageIcon.setColorFilter(colorFilter);
        }
    }


    /**
     * Only acts in TIN mode with TIN data present. Each call wraps the same layout in a new
     * TinTitleBarView.
     */
    public final void updateTinSelection() {
        AppSession appSession = AppSession.getInstance();
        //show the selected TIN in the TIN title bar
        if (appSession.isTinModeEnabled()) {
            TINAccountsDataContainer tinAccounts = appSession.getTinAccounts();
            if (tinAccounts != null) {
                getTinView().bindAccount(tinAccounts.getSelectedTINAccountIndexed());
            }
        }
    }

    /**
     * The comparison is by reference. On the first call selectedTinAccount is null, so any
     * selected TIN triggers onTinAccountSelected. The return then skips showing the old list,
     * which is replaced once the new account details arrive.
     */
    public final void refreshAccountsView() {
        AppSession appSession = AppSession.getInstance();
        //If the selected TIN changed, load its accounts.
        //Otherwise show the current accounts
        TINAccount selectedTINAccount = null;
        if (appSession.isTinModeEnabled()) {
            TINAccountsDataContainer tinAccounts = appSession.getTinAccounts();
            if (tinAccounts != null) {
                selectedTINAccount = tinAccounts.getSelectedTINAccount();
            }
            if (selectedTINAccount != null && selectedTINAccount != selectedTinAccount) {
                onTinAccountSelected(selectedTINAccount);
                return;
            }
        }
        showAccountsOrEmpty(getSortedAccounts());
    }

    public final void showAccountsOrEmpty(List<Account> accountList) {
        if (accountList.isEmpty()) {
            showNoAccountsMessage();
        } else {
            showAccounts(accountList);
        }
    }

    /**
     * Runs showPagerIndicatorIfMany one second later on a new Handler.
     */
    public final void scheduleIndicatorShow() {
        new Handler().postDelayed(AccountSummaryFragment.this::showPagerIndicatorIfMany, 1000L);
    }

    /**
     * Gated by the session's pending-sync flag, which is cleared at once, so the toast appears
     * once per flag set.
     */
    public final void showLastLoginToast() {
        AppSession appSession = AppSession.getInstance();
        if (!appSession.isPendingSync()) {
            return;
        }
        appSession.setPendingSync(false);
        //get logged in user last login
        String customerNumber = AppSession.getInstance().getCustomerNumber();
        String dateFormat = Utils.getStringResource(R.string.utc_date_format_EEE_MMM_d_yyyy);
        String finalDateFormat = (dateFormat == null) ? "EEE, MMM d, yyyy" : dateFormat;
        // The session value returned by getCustomerNumber is parsed as yyyy-MM-dd and reformatted
        // with the resource pattern, or with the built-in fallback pattern when the resource is
        // missing. An empty result shows no toast.
        String formattedLocalDate = DateTimeUtils.reformatLocalDate(customerNumber, "yyyy-MM-dd", finalDateFormat);

        if (!TextUtils.isEmpty(formattedLocalDate)) {
            CardView toastTheme = (CardView) getLayoutInflater().inflate(R.layout.custom_last_login_toast_layout, (ViewGroup) findViewInRoot(R.id.custom_toast_last_login_card_container));
            toastTheme.setCardBackgroundColor(ThemeColors.getToastColor());
            toastTheme.setCardBackgroundColor(ColorConfig.resolveColor(headerColor, BrandingManager.defaultTheme));

            TextView lastLoginMsg = toastTheme.findViewById(R.id.last_login_message);
            LocalizationLabel stringValue = Utils.getLastLoginMessageLabel();
            // With no label, or with a blank string for the current locale, the message line is
            // hidden.
            String messageString = "";
            if (stringValue != null) {
                messageString = stringValue.getStringForLocale(Utils.getLocale());
            }
            if (!TextUtils.isEmpty(messageString)) {
                lastLoginMsg.setText(messageString);
                lastLoginMsg.setVisibility(View.VISIBLE);
            } else {
                lastLoginMsg.setVisibility(View.GONE);
            }

            TextView dateTV = toastTheme.findViewById(R.id.last_login_date);

            String userLastLogin = Utils.getStringResource(R.string.user_last_login_label);
            // The label resource is used as a format containing %s. Without it, the date is shown
            // on its own.
            dateTV.setText(String.format( (userLastLogin == null) ? "%s" : userLastLogin, formattedLocalDate));

            Toast toast = new Toast(getHostContext());
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 172);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastTheme);
            toast.show();
        }
    }

    @Override
    public void onSingleItemLeft() {
        pagerIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onIntResult(int result) {
        if (result == 0) {
            QuickBalanceHelper.getInstance().persistRegDdState();
            AuthTokenListener.onTokenSuccess();
        }
        if (result == 1) {
            QuickBalanceHelper.getInstance().persistRegDdState();
        }
    }

    @Override
    public void onUpdateAccounts() {
        // The accounts are in: the loading dialog shown for them in onViewCreated closes. Index
        // 1002 triggers a full reset, and the "updateAcc" flag set in onTinAccountSelected is
        // cleared.
        dismissDialog(DIALOG_PROGRESS);
        // Responses of any other request type only close the dialog.
        if (AppSession.getInstance().getRequestType() == BaseRequestCreator.REQUEST_ACCOUNT_DETAILS) {
            onAccountsReset();
            PreferencesHelper.putBoolean("updateAcc", false);
        }
    }

    /**
     * In single pane the refresh is deferred to onResume through pendingAction, while in
     * multi-pane the screen navigates back instead.
     */
    public final void requestAccountsRefresh() {
        if (isSinglePane()) {
            pendingAction = 1000;
        } else {
            navigateBack();
        }
    }

    /**
     * Because && binds tighter than ||, sync runs when config is enabled and the active count is
     * non-zero, and then either quick balance is active and enabled, or wear is enabled with its
     * permission preference and quick balance is active or no enabled id is stored.
     */
    public final void startWearSync() {
        QuickBalanceHelper quickBalanceHelper = QuickBalanceHelper.getInstance();
        if (quickBalanceHelper.isQuickBalanceConfigEnabled() && AppSession.getInstance().getActiveCount() != 0
                && (quickBalanceHelper.isQuickBalanceActive() && quickBalanceHelper.isQuickBalanceEnabled()
                || quickBalanceHelper.isWearEnabled() && PreferencesHelper.getBoolean("isWearPermissionEnabled")
                && (!quickBalanceHelper.hasEnabledId() || quickBalanceHelper.isQuickBalanceActive()))) {
            // The callback is registered before the token fetch, so the fetch result reaches
            // onIntResult.
            quickBalanceHelper.setIntCallback(this);
            quickBalanceHelper.saveEnabledId();
            quickBalanceHelper.fetchAuthToken();
            quickBalanceHelper.persistRegDdState();
        }
    }

    /**
     * Acts only while the promotions frame is visible. It then hides the frame and slides the list
     * up into the freed space.
     */
    public final void hideAccountsList() {
        if (promotionsTopContainer.getVisibility() == View.VISIBLE && accountsList != null) {
            promotionsTopContainer.setVisibility(View.GONE);
            Animation animationSlideDown = AnimationUtils.loadAnimation(getActivityContext(), R.anim.accounts_slide_up);
            accountsList.startAnimation(animationSlideDown);
        }
    }

    public final void showPromotionsFrame() {
        promotionsTopContainer.setVisibility(View.VISIBLE);
    }

    public final void refreshOptionsMenu() {
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * The sheet lists the active TINs with the current one marked, and the chosen account flows
     * into onTinAccountSelected.
     */
    public final void showTinChoiceDialog() {
        TINAccountsDataContainer data = AppSession.getInstance().getTinAccounts();
        TinChoiceBottomSheetDialogFragment.newInstance(data.getActiveTINAccounts(), data.getSelectedTINAccount(), (account) -> onTinAccountSelected(account)).show(requireActivity().getSupportFragmentManager(), "TIN_CHOICE_DIALOG");
    }

    /**
     * The chosen TIN is remembered first, so refreshAccountsView will not request it again. The
     * session product is switched before the title bar and the request read the session. The
     * account list is rebuilt when the response reaches onUpdateAccounts.
     */
    public final void onTinAccountSelected(TINAccount account) {
        selectedTinAccount = account;
        AppSession.getInstance().selectProductGuid(account.getProductUserGuid());
        AnalyticsTracker.setUserId(AppSession.getInstance().getDefaultProductGuid());
        // Cleared again in onUpdateAccounts once the reset for request type 1002 runs.
        PreferencesHelper.putBoolean("updateAcc", true);

        updateTinSelection();

        loadAccountDetails();
    }

    /**
     * Builds a new wrapper around the same title-bar layout on each call, so callers keep no state
     * in it.
     */
    public final TinTitleBarView getTinView() {
        return new TinTitleBarView(findViewInRoot(R.id.account_tin_layout));
    }

    @SuppressWarnings("unchecked")
    public final void updateNotificationCounter() {
        IFSActivityController.refreshMessageCounts();

        int totalMessages = IFSActivityController.getUnreadMessageCount();

        TextView counterTV = notificationBadgeLayout.findViewById(R.id.counter);
        // Zero or a negative count hides the badge. The content description follows the count.
        if (totalMessages > 0) {
            counterTV.setVisibility(View.VISIBLE);
            counterTV.setText(String.format(Utils.getLocale(), "%d", totalMessages));

        } else {
            counterTV.setVisibility(View.GONE);
        }
        messageIcon.setContentDescription(Utils.getAccessibilityNotificationMessage(totalMessages));
    }

    @Override
    public void onLastItemRemoved() {
        xsellPager.setVisibility(View.GONE);
        pagerIndicator.setVisibility(View.GONE);
        Animation animationSlideDown = AnimationUtils.loadAnimation(getActivityContext(), R.anim.accounts_slide_up);
        accountsList.startAnimation(animationSlideDown);
    }


    public final AccountDetailsDataContainer getAccountDetailsContainer() {
        return AppSession.getInstance().getDataContainer(AccountDetailsDataContainer.class.getName());
    }

    /**
     * Keeps the container's sorted order and drops accounts not meant for the summary. A missing
     * container yields an immutable empty list, so callers must only read the result.
     */
    public final List<Account> getSortedAccounts() {
        AccountDetailsDataContainer container = getAccountDetailsContainer();
        if (container != null) {
            return container.getSortedList().stream().filter(Account::shouldDisplayInAccountSummary).collect(Collectors.toList());

        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The retail-TIN flag is set only in TIN mode with TIN data present. Otherwise the request
     * keeps the bean's default value.
     */
    public final void loadAccountDetails() {
        AccountDetailsInfoObj inputParam = new AccountDetailsInfoObj();
        inputParam.setFIID(Utils.getStringResource(R.string.fiid));
        inputParam.setFICustomerId(AppSession.getInstance().getActiveProductGuid());
        AppSession appSession = AppSession.getInstance();
        TINAccountsDataContainer tinAccounts = appSession.getTinAccounts();
        if (appSession.isTinModeEnabled() && tinAccounts != null) {
            TINAccount selectedTINAccount = appSession.getTinAccounts().getSelectedTINAccount();
            inputParam.setRetailTinSelected(selectedTINAccount != null && selectedTINAccount.isRetailTin());
        }
        sendRequest(inputParam);
    }


    /**
     * Posts openNotificationTarget one second later on notificationTargetHandler, so onDestroy can
     * cancel it.
     */
    public final void scheduleAccountsAnimation() {
        notificationTargetHandler.postDelayed(AccountSummaryFragment.this::openNotificationTarget, 1000L);
    }

    public void setAccountListener(AccountListener accountListener) {
        this.accountListener = accountListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSession.getInstance().registerListener(3000L, this);
        PreferencesHelper.putLong("screenId", R.drawable.icon_accounts);

        adManager = BadgeCounter.provide();
        //restore the last selected index
        selectedIndex = AppSession.getInstance().getRetryCount();
        rateAppHelper = new RateAppHelper();
        notificationDialogs = new DeepLinkRouter(requireActivity());
    }

    @Override
    public void onDestroy() {
        // A destroyed screen opens nothing; a target not opened yet stays pending for the next start or reset.
        notificationTargetHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(Message resultMsg) {
        requestAccountsRefresh();
        showNoAccountsMessage();
        showLastLoginToast();
        if (resultMsg.arg2 == BaseRequestCreator.REQUEST_ACCOUNT_DETAILS) {
            requestState = 1001;
            super.processMessage(resultMsg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getThemedInflater(inflater).inflate(R.layout.account_details_layout, container, false);
        backgroundImage = rootView.findViewById(R.id.account_background_image);
        promotionsTopContainer = rootView.findViewById(R.id.promotionsTopFrame);
        xsellPager = rootView.findViewById(R.id.accounts_pager_xsell_top);
        pagerIndicator = rootView.findViewById(R.id.accounts_indicator_xsell_top);
        gradientImage = rootView.findViewById(R.id.gradient_image);
        appBarLayout = rootView.findViewById(R.id.account_details_app_bar_layout);
        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        toolbar = rootView.findViewById(R.id.account_details_toolbar);
        headerColor = ThemeColors.getToolbarColor();
        toolbar.setBackgroundColor(headerColor);
        notificationBadgeLayout = rootView.findViewById(R.id.notification_badge_layout);
        messageIcon = rootView.findViewById(R.id.message_icon);

        // Configurable messages nav item icon
        Item item = NavigationManager.INSTANCE.findNavigationItem("Messages");

        // Separate Alerts item takes precedence when present
        if (NavigationManager.INSTANCE.findNavigationItem("Alerts.UI") != null) {
            // When an Alerts.UI item exists, its icon replaces the Messages item's icon.
            item = NavigationManager.INSTANCE.findNavigationItem("Alerts.UI");
        }
        // Without an icon url the layout's placeholder art stays.
        if (item != null && item.getIconUrl() != null) {
            item.loadIcon(messageIcon);
        }
        messageIcon.setColorFilter(ThemeColors.getToolbarIconColor());
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(ThemeColors.getToolbarIconColor());
        toolbarTitle.setText(((AccountDetailActivity) requireActivity()).getTitleText());
        logoutIcon = rootView.findViewById(R.id.logout_icon);
        logoutIcon.setColorFilter(ThemeColors.getToolbarIconColor());
        toolbarLogo = rootView.findViewById(R.id.toolbar_logo_image);
        // The gradient spans the screen minus the status bar. For example, a 2400 px display with
        // a 100 px status bar gives 2300 px.
        gradientImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Utils.getDisplayHeightPx() - Utils.getStatusBarHeight(getHostContext()))));
        toolbar.setNavigationIcon(null);

        notificationBadgeLayout.setOnClickListener(v -> AccountSummaryFragment.this.openMessages(v));
        logoutIcon.setOnClickListener(v -> AccountSummaryFragment.this.logout(v));

        accountsList = (RecyclerView) findViewInRoot(R.id.listAccountList);
        accountsList.setNestedScrollingEnabled(false);

        nestedScrollView.setOnScrollChangeListener(scrollListener);
        // A non-breaking space gives the list a content description that is not empty.
        accountsList.setContentDescription("\u00a0");

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        accountsList.setLayoutManager(llm);

        String toolbarLogoUrl = AccountHelper.getHeaderLogoUrl();

        loadToolbarLogo(toolbarLogoUrl);

        String backgroundUrl = AccountHelper.getBackgroundImageUrl();

        loadBackgroundImage(backgroundUrl);

        // Taps on the TIN title bar open the TIN choice sheet.
        getTinView().setClickListener(false, v -> onTinChoiceClick(v));

        loadSegmintOffers();
        return rootView;
    }

    /**
     * With Segmint enabled and an accounts-page zone configured, the zone task runs and answers
     * through onZoneOffers or onZoneError, both of which fall back to message offers. Every other
     * case loads message offers directly.
     */
    public final void loadSegmintOffers() {
        if (Utils.isSegmintEnabled()) {
            SegmintConfiguration segmintConfig = ConfigurationRegistry.get(SegmintConfiguration.class);
            SegmintConfiguration.SegmintZoneConfig segmintZoneData = segmintConfig.getAccountsPageMap();
            if (segmintZoneData != null) {
                new SegmintZoneTask(requireContext(), segmintZoneData.getZoneId(), segmintZoneData.getMaxCount(), this).execute();
            } else {
                loadMessageOffers();
            }
        } else {
            loadMessageOffers();
        }
    }

    /**
     * A missing messages container changes nothing. Zero offers hide the promotions area.
     * Otherwise the pager is bound and the indicator observes data changes, then shows one second
     * later if two or more offers exist.
     */
    public final void loadMessageOffers() {
        MessagesDataContainer mc = AppSession.getInstance().getDataContainer(MessagesDataContainer.class.getName());
        if (mc != null) {
            offers = mc.getMessagesByLocations(MessageLocation.MOBILE_ACCOUNT_TOP_1,
                    MessageLocation.MOBILE_ACCOUNT_TOP_2,
                    MessageLocation.MOBILE_ACCOUNT_TOP_3
            );
            if (offers.size() > 0) {
                showPromotionsFrame();
                offersAdapter = new XSellPagerAdapter<>(getHostContext(), offers, this);
                xsellPager.setCurrentItem(0);
                xsellPager.setAdapter(offersAdapter);
                xsellPager.setPageTransformer(true, new XSellPagerAdapter.DepthPageTransformer());
                pagerIndicator.setViewPager(xsellPager);
                offersAdapter.registerDataSetObserver(pagerIndicator.getDataSetObserver());
                scheduleIndicatorShow();
            } else {
                hideAccountsList();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent incomingIntent = getHostIntent();
        final boolean intentHasAccounts = incomingIntent.hasExtra("SHOW_LOADING_DIALOG");
        final boolean savedStateNull = savedInstanceState == null;
        if (intentHasAccounts && savedStateNull) {
            requestState = -1;
            if (!AppSession.getInstance().isTinModeEnabled()) {
                Intent intent = new Intent();
                intent.putExtra("KEY_GET_ACCOUNT", true);
                intent.setClass(getHostContext(), LoginService.class);
                startBackgroundService(intent);
                showLoadingDialog();
            } else if (getHostIntent().getExtras().getBoolean("SHOW_LOADING_DIALOG")) {
                showLoadingDialog();
            }
        } else {
            if (requestState != -1) {
                FingerPrintManager.getInstance().promptLogin(requireContext(), this);
            }
        }
    }

    /**
     * Only one of the first three runs, in priority order: a recent deep link, the rating prompt,
     * then fingerprint login. Ads load and show only when promptLogin returns false.
     */
    public final void requestStartupDialogs() {
        if (notificationDialogs.hasRecentLink()) {
            notificationDialogs.handlePendingLink((IFSActivityController) getActivity());
        } else if (rateAppHelper.shouldPrompt()) {
            rateAppHelper.showPrompt((IFSActivityController) getActivity());
        } else {
            if (!FingerPrintManager.getInstance().promptLogin(requireContext(), this)) {
                adManager.load();
                adManager.show();
            }
        }

        // ask for the push notifications permission only once
        if (!PreferencesHelper.contains("PUSH_NOTIFICATIONS_DIALOG_SHOWN")) {
            // The preference is written right after the request, whatever the answer, so the
            // permission request is never repeated.
            PermissionUtils.requestPermissionFromFragment(this, "android.permission.POST_NOTIFICATIONS", 7);
            PreferencesHelper.putBoolean("PUSH_NOTIFICATIONS_DIALOG_SHOWN", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingAction == 1000) {
            pendingAction = -1;
            requestAccountsRefresh();
        }
        updateNotificationCounter();
        if (AppSession.getInstance().isSessionReady()) {
            handleLastLoginState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        selectNavTab(0);
        AccountDetailsDataContainer container = getAccountDetailsContainer();
        if (container != null) {
            if (container.isInvalidated()) {
                loadAccountDetails();
            } else {
                refreshAccountsView();
                // A target that a destroyed screen left pending opens from the rebuilt one.
                scheduleAccountsAnimation();
            }
        }
    }

    @Override
    public void showMessage(int messageId) {
        MessagesInfoObj inputParam = new MessagesInfoObj(MessageRequestTypeEnum.MESSAGE_OPTOUT);
        inputParam.setFIID(Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid)));
        inputParam.setFICustomerId(AppSession.getInstance().getActiveProductGuid());
        inputParam.setMessageId(Integer.toString(messageId));
        sendRequest(inputParam);
    }

    @Override
    public void onZoneOffers(SegmintZoneResponseModel response) {
        if (response != null && response.getOffers().size() > 0) {
            showPromotionsFrame();
            XSellPagerAdapter pagerAdapter = new XSellPagerAdapter<>(getHostContext(), response.getOffers(), this);
            xsellPager.setCurrentItem(0);
            xsellPager.setAdapter(pagerAdapter);
            xsellPager.setPageTransformer(true, new XSellPagerAdapter.DepthPageTransformer());
        } else {
            loadMessageOffers();
        }
    }

    @Override
    public void onZoneError(ErrorResponse error) {
        error.getMessage();
        loadMessageOffers();
    }

    /**
     * Hosts other than AccountDetailActivity count as showing account details. Under that activity
     * the single-pane state decides.
     */
    public final boolean isAccountDetailsVisible() {
        FragmentActivity activity = requireActivity();
        if (activity instanceof AccountDetailActivity) {
            return ((AccountDetailActivity) activity).isSinglePane();
        } else {
            return true;
        }
    }

    /**
     * Listener for changes to the account list and to the selected account
     */
    public interface AccountListener {

        /**
         * Fired when the account list is updated
         */
        void onAccountsChanged(List<Account> newAccountList);

        /**
         * Fired when the selected account is changed
         */
        void onAccountSelected(Account account);
    }

}
