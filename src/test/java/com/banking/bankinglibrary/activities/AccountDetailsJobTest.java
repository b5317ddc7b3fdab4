package com.banking.bankinglibrary.activities;

import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.tapRow;
import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;

import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4.5: in the card account's history the user taps Details; the details pane shows the
 * statement the bank's server holds: the balance owed, the minimum payment, its due date, the payoff.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void detailsButtonShowsStatement() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        tapRow((RecyclerView) AppHost.view(home, "listAccountList"), "Rewards Card x3333");
        host.nextScreenIntent(3000);

        AppHost.view(home, "show_additional_account_details_button").performClick();
        host.nextScreenIntent(500);
        Fragment details = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("AdditionalAccountDetailsFragment");
        List<String> texts = texts(details.getView());
        String due = LocalDate.now().plusMonths(1).withDayOfMonth(25).toString();
        assertTrue(texts.toString(), texts.containsAll(List.of("23.40", due)));
        assertEquals(texts.toString(), 3, texts.stream().filter("23.40"::equals).count());

        // The pane opens below the history's toolbar: its title and up arrow stay in sight.
        View bar = AppHost.view(home, "transaction_history_toolbar");
        int[] barAt = new int[2], paneAt = new int[2];
        bar.getLocationInWindow(barAt);
        details.getView().getLocationInWindow(paneAt);
        assertTrue(bar.isShown() && bar.getHeight() > 0 && barAt[1] + bar.getHeight() <= paneAt[1]);
    }
}
