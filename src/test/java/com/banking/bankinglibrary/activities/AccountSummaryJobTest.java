package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;
import com.banking.bankinglibrary.adapters.XSellPagerAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import bankserver.PromotionRoutes;

import androidx.viewpager.widget.ViewPager;

import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4.4: after login the home screen lists the user's accounts with the balances the bank's
 * server holds; the loading dialog closes once they are in, and the last login shows in a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSummaryJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void homeListsAccountsAndClosesLoadingDialog() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertEquals(AccountDetailActivity.class, home.getClass());
        assertNull(host.nextScreenIntent(3000));

        List<String> texts = host.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Everyday Checking x3456", "Rainy Day Savings x4321",
                "Rewards Card x3333", "$4,126.38", "$10,004.12", "-$23.40")));
        assertFalse(texts.toString(), texts.contains("(dialog) Please wait…"));
        // The last login is a toast of its own, not part of the screen.
        assertFalse(texts.toString(), texts.contains("Last login"));
        assertEquals(List.of("Last login", "Last login: "
                        + LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy"))),
                texts(ShadowToast.getLatestToast().getView()));

        // Each row shows an account: the group headers, which the list binds nothing for, are no rows of it.
        List<List<String>> rows = rows((RecyclerView) AppHost.view(home, "listAccountList"));
        assertTrue(rows.toString(), rows.get(0).contains("Everyday Checking x3456"));
        assertTrue(rows.toString(), rows.get(1).contains("Rainy Day Savings x4321"));
        assertTrue(rows.toString(), rows.get(2).contains("Rewards Card x3333"));
    }

    /**
     * Job 4.10: with cross-sell on, the bank's offer for the top of the accounts shows in the band above
     * them; she closes it, which opts her out (1095), and the bank serves her no offers afterwards.
     */
    @Test
    public void offerShowsAboveAccountsAndClosingOptsOut() throws Exception {
        host.server.bank.configs.crossSell = true;
        PromotionRoutes promotions = PromotionRoutes.of(host.server);
        promotions.promotions.add(new PromotionRoutes.Promotion("301", "MOBILE_ACCOUNT_TOP_1", "<p>A card with 2% cash back</p>"));
        Activity home = host.logIn("jdoe", "Passw0rd!");
        ViewPager pager = (ViewPager) AppHost.view(home, "accounts_pager_xsell_top");
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, AppHost.view(home, "promotionsTopFrame").getVisibility());

        assertTrue(AppHost.tap(pager, "X"));
        for (int i = 0; i < 50 && promotions.optedOut.isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(Set.of("jdoe"), promotions.optedOut);
        assertEquals(View.GONE, pager.getVisibility());
    }

    /**
     * Job 4.10: with cross-sell on, logging out from the home screen first shows the bank's logout offer
     * (1096); she goes on, and the app logs her out to the login screen.
     */
    @Test
    public void logoutShowsTheLogoutOfferThenLogsOut() throws Exception {
        host.server.bank.configs.crossSell = true;
        PromotionRoutes.of(host.server).promotions.add(new PromotionRoutes.Promotion("302", "MOBILE_LOGOUT", "<p>Open a savings account</p>"));
        Activity home = host.logIn("jdoe", "Passw0rd!");
        String token = app.session.AppSession.getInstance().getOauthToken();
        AppHost.view(home, "logout_icon").performClick();

        Activity offers = host.runUntilNextScreen(10000);
        assertEquals(XSellActivity.class, offers.getClass());
        for (int i = 0; i < 50 && offers.findViewById(com.banking.R.id.accounts_pager_xsell_top) == null; i++) {
            host.nextScreenIntent(100);
        }
        ViewPager pager = (ViewPager) AppHost.view(offers, "accounts_pager_xsell_top");
        assertEquals("<p>Open a savings account</p>", ((XSellPagerAdapter<?>) pager.getAdapter()).items.get(0).getHtmlMessage());

        AppHost.view(offers, "xsell_continue").performClick();
        assertEquals(LoginActivity.class, host.runUntilNextScreen(10000).getClass());
        assertNull(host.server.bank.session(token));
    }

    /** The texts of a view and its children, top to bottom. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The texts of each row of a list (laid out tall enough to show them all). */
    static List<List<String>> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            rows.add(row == null ? List.of() : texts(row.itemView));
        }
        return rows;
    }

    /** Taps the first row of the list that shows the text. */
    public static void tapRow(RecyclerView list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows);
    }
}
