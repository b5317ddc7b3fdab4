package com.banking.bankinglibrary.activities;

import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.rows;
import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4.6: on home the user taps an account; its history (gateway 1003, a 30-day page) shows each
 * of the server's entries once, newest first, and the search narrows it by description.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void accountRowOpensHistoryAndSearchFiltersIt() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        tapRow((RecyclerView) AppHost.view(home, "listAccountList"), "Everyday Checking x3456");
        host.nextScreenIntent(3000);

        RecyclerView history = (RecyclerView) AppHost.view(home, "transaction_recycler_view");
        List<List<String>> rows = rows(history);
        assertTrue(rows.toString(), rows.get(0).contains("Everyday Checking x3456"));
        assertEquals(rows.toString(), 5, rows.size());
        assertTrue(rows.toString(), rows.get(1).containsAll(List.of("City Utilities", "-$120.00", "$4,126.38")));
        assertTrue(rows.toString(), rows.get(2).containsAll(List.of("Payroll ACME Corp", "$1,830.55")));
        assertTrue(rows.toString(), rows.get(4).contains("Opening deposit"));

        ((SearchView) AppHost.view(home, "transaction_search_view")).setQuery("grocery", false);
        // While searching, the account's summary row is left out.
        rows = rows(history);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.toString(), rows.get(0).containsAll(List.of("Grocery Mart", "-$84.17")));
    }

    @Test
    public void olderPageShowsTheBoundaryDayOnce() throws Exception {
        // Her savings opened 30 days ago, the first page's last day; an older entry brings the page before it.
        host.server.bank.user("jdoe").accounts.stream().filter(a -> a.number.equals("1000654321")).findFirst().get()
                .post(LocalDate.now().minusDays(45), "Dividend", new BigDecimal("1.00"), "INTEREST_POSTING");
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        tapRow((RecyclerView) AppHost.view(home, "listAccountList"), "Rainy Day Savings x4321");
        host.nextScreenIntent(3000);

        // The list drawn to its end asks for the page before.
        RecyclerView history = (RecyclerView) AppHost.view(home, "transaction_recycler_view");
        rows(history);
        host.nextScreenIntent(3000);
        List<List<String>> rows = rows(history);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("Dividend")));
        assertEquals(rows.toString(), 1, rows.stream().filter(r -> r.contains("Opening deposit")).count());
    }
}
