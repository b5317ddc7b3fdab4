/*
 * Walks jdoe through the whole life of a recurring transfer with the epoxyCbs configuration on.
 * She is first refused for a missing amount. On the schedule screen she tries "Twice a month" and
 * then settles on weekly, ending after three transfers. The result is checked both on screen and
 * in the server's stored transfer, which is then edited to $30. Results pass between screens only
 * through explicit receiveResult calls, each fed with the intent that was captured when that
 * screen was started.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bankserver.Bank;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionConfigurationActivity;
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity;
import com.banking.bankinglibrary.activities.SRTViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Job 6.6: on the Transfers tab's Scheduled page jdoe sets up a weekly transfer of three transfers
 * (refused without an amount), sees it confirmed and listed, opens it and changes its amount, which keeps its end.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurringTransferJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void createsViewsAndEditsARecurringTransfer() throws Exception {
        // Must be set before login so the server answers with this configuration from the first
        // request.
        host.server.bank.configs.epoxyCbs = true;
        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Transfers"));
        Activity transfers = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.tap(transfers.getWindow().getDecorView(), "Scheduled"));
        waitFor(transfers, "Savings plan");
        // The existing plan is shown as monthly at $100.00 before anything is added.
        assertTrue(host.visibleTexts(transfers).containsAll(List.of("Monthly", "$100.00")));
        AppHost.view(transfers, "schedule_transfer_btn").performClick();
        Intent createIntent = host.nextScreenIntent(3000);
        Activity create = host.open(createIntent);
        assertEquals(SRTEditSubscriptionActivity.class, create.getClass());

        AppHost.view(create, "srt_edit_from_row").performClick();
        choose("Everyday Checking");
        AppHost.view(create, "srt_edit_to_row").performClick();
        choose("Rainy Day Savings");
        ((EditText) AppHost.view(create, "srt_edit_memo")).setText("Coffee fund");
        AppHost.view(create, "srt_edit_save_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Text shown in a dialog is reported by visibleTexts with a "(dialog)" prefix.
        assertTrue(host.visibleTexts(create).contains("(dialog) Please enter a valid amount."));
        // Dismissed so that the next getLatestDialog call finds the dialogs opened later, not this
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) AppHost.view(create, "srt_edit_amount")).setText("25");

        // How often: the schedule screen, weekly from tomorrow.
        AppHost.view(create, "srt_edit_frequency_row").performClick();
        Intent scheduleIntent = host.nextScreenIntent(3000);
        Activity schedule = host.open(scheduleIntent);
        assertEquals(SRTCreateSubscriptionConfigurationActivity.class, schedule.getClass());
        // Twice a month: she opens the "and" day, closes it without a choice, then picks the "on" day.
        AppHost.view(schedule, "repeat_frequency_row").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog's window is separate from the activity's, so its decor view is laid out on its
        // own before "Twice a month" can be tapped.
        assertTrue(AppHost.tap(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Twice a month"));
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.view(schedule, "repeat_and_row").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the "and" picker without a choice must leave its value alone; the check below
        // expects the 15th.
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.view(schedule, "repeat_on_row").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.tap(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "3rd"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3rd", ((TextView) AppHost.view(schedule, "repeat_on_value")).getText().toString());
        // Only the "on" day was chosen, so the "and" day keeps 15th.
        assertEquals("15th", ((TextView) AppHost.view(schedule, "repeat_and_value")).getText().toString());
        AppHost.view(schedule, "repeat_frequency_row").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Weekly replaces the twice-monthly choice, and it is what the server must store.
        assertTrue(AppHost.tap(laidOut(sheet), "Weekly"));
        shadowOf(Looper.getMainLooper()).idle();
        // Ends: after three transfers.
        AppHost.view(schedule, "end_configuration_row").performClick();
        Intent endsIntent = host.nextScreenIntent(3000);
        Activity ends = host.open(endsIntent);
        AppHost.view(ends, "srt_ends_after").performClick();
        ((EditText) AppHost.view(ends, "srt_ends_count")).setText("3");
        AppHost.view(ends, "srt_ends_done_button").performClick();
        // The ends screen's result code and intent carry the count of 3 back to the schedule
        // screen.
        shadowOf(schedule).receiveResult(endsIntent, shadowOf(ends).getResultCode(), shadowOf(ends).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(schedule).contains("After 3 transfers"));
        AppHost.view(schedule, "srt_config_done_button").performClick();
        // The schedule screen's result reaches the edit form, whose frequency summary then starts
        // with "Weekly, ".
        shadowOf(create).receiveResult(scheduleIntent, shadowOf(schedule).getResultCode(), shadowOf(schedule).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(create).toString(), host.visibleTexts(create).stream().anyMatch(t -> t.startsWith("Weekly, ")));

        AppHost.view(create, "srt_edit_save_button").performClick();
        Activity saved = host.runUntilNextScreen(10000);
        assertEquals(SRTViewActivity.class, saved.getClass());
        List<String> texts = host.visibleTexts(saved);
        assertTrue(texts.toString(), texts.containsAll(List.of("Confirmation", "Your recurring transfer is set up.",
                "Everyday Checking", "Rainy Day Savings", "$25.00", "Coffee fund", "Weekly",
                LocalDate.now().plusDays(1).toString())));
        Bank.ScheduledTransfer weekly = host.server.bank.user("jdoe").scheduledTransfers.get(1);
        assertEquals("WEEKLY", weekly.frequency);
        // BigDecimal.equals compares scale, so 25.00 would not equal 25. Stripping trailing zeros
        // turns any stored scale into 25.
        assertEquals(new BigDecimal("25"), weekly.amount.stripTrailingZeros());
        assertEquals(Integer.valueOf(3), weekly.numberOfTransactions);

        // Back on the list, the new transfer is listed; opened, it is changed to $30.
        shadowOf(transfers).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        waitFor(transfers, "Coffee fund");
        assertTrue(host.visibleTexts(transfers).containsAll(List.of("Weekly", "$25.00")));
        View row = AppHost.find(laidOut(transfers.getWindow().getDecorView()), "Coffee fund");
        // The memo's TextView is not itself clickable, so the climb goes up to the row view that
        // holds the click handler.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent detailsIntent = host.nextScreenIntent(3000);
        Activity details = host.open(detailsIntent);
        assertTrue(host.visibleTexts(details).containsAll(List.of("Transfer Details", "Coffee fund", "Edit")));
        AppHost.view(details, "srt_view_edit_button").performClick();
        Activity edit = host.runUntilNextScreen(3000);
        // The edit form is filled from the stored transfer, with the amount shown to two decimals.
        assertEquals("25.00", ((EditText) AppHost.view(edit, "srt_edit_amount")).getText().toString());
        ((EditText) AppHost.view(edit, "srt_edit_amount")).setText("30.00");
        AppHost.view(edit, "srt_edit_save_button").performClick();
        Activity updated = host.runUntilNextScreen(10000);
        assertTrue(host.visibleTexts(updated).containsAll(List.of("Your recurring transfer is changed.", "$30.00", "Weekly")));
        // The same object fetched before the edit now holds 30.00, so the server updates the
        // stored transfer in place rather than adding a new one.
        assertEquals(new BigDecimal("30.00"), weekly.amount);
        // Changing only the amount keeps the end after three transfers.
        assertEquals(Integer.valueOf(3), weekly.numberOfTransactions);
        assertEquals(104, shadowOf(edit).getResultCode());
    }

    private void waitFor(Activity screen, String text) throws Exception {
        // Each round waits about 100 ms for up to 100 rounds, laying out the tree again so a
        // RecyclerView binds newly loaded rows.
        for (int i = 0; i < 100 && AppHost.find(laidOut(screen.getWindow().getDecorView()), text) == null; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }

    /** In the account list shown, picks the account. */
    private static void choose(String account) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int at = Arrays.asList(shadowOf((AlertDialog) dialog).getItems()).indexOf(account);
        // indexOf gives -1 for a name not in the list, so the failure names the missing account
        // instead of clicking position -1.
        assertTrue(account, at >= 0);
        shadowOf((AlertDialog) dialog).clickOnItem(at);
        // Lets the item click's handler run and the dialog close before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Fixed bounds give a tree that was never shown on a screen the sizes that find and tap
        // need.
        root.layout(0, 0, 480, 800);
        return root;
    }
}
