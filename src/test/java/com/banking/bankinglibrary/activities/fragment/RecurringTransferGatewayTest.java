/*
 * Drives jdoe from login through the Transfers tab's Scheduled page to a new transfer. She picks
 * both accounts from dialog lists and types only an amount and a memo. The frequency screen is
 * never opened, so the confirmation must read "One time" and the server must store ONETIME.
 * AppHost starts each screen itself, so the create screen's result is handed back to the Transfers
 * screen by hand before the list is checked for the new row.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import bankserver.Bank;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.SRTViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Job 6.6 without the FI's Epoxy core banking: the Scheduled page lists jdoe's transfers through the
 * gateway (1067) and a new one-time transfer is set up there (1068), confirmed and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurringTransferGatewayTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void setsUpATransferThroughTheGateway() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Transfers"));
        Activity transfers = host.runUntilNextScreen(5000);
        // Runs the Transfers screen's posted work so its tabs exist before "Scheduled" is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.tap(transfers.getWindow().getDecorView(), "Scheduled"));
        waitFor(transfers, "Savings plan");
        AppHost.view(transfers, "schedule_transfer_btn").performClick();
        // The intent is kept because receiveResult later needs it to match the create screen's
        // result to this request.
        Intent createIntent = host.nextScreenIntent(3000);
        Activity create = host.open(createIntent);
        AppHost.view(create, "srt_edit_from_row").performClick();
        choose("Everyday Checking");
        AppHost.view(create, "srt_edit_to_row").performClick();
        choose("Rainy Day Savings");
        ((EditText) AppHost.view(create, "srt_edit_amount")).setText("40");
        ((EditText) AppHost.view(create, "srt_edit_memo")).setText("Gym");
        AppHost.view(create, "srt_edit_save_button").performClick();

        // Saving goes to the server and back, so this wait is longer than the 3000 ms used to open
        // a screen.
        Activity saved = host.runUntilNextScreen(10000);
        assertEquals(SRTViewActivity.class, saved.getClass());
        assertTrue(host.visibleTexts(saved).containsAll(List.of("Your recurring transfer is set up.", "$40.00", "Gym", "One time")));
        // Index 1 holds the new transfer, because jdoe's list already holds the savings plan
        // awaited above at index 0.
        Bank.ScheduledTransfer gym = host.server.bank.user("jdoe").scheduledTransfers.get(1);
        assertEquals("ONETIME", gym.frequency);
        // Passes the create screen's result code, with no data, to the Transfers screen so that it
        // reloads its list.
        shadowOf(transfers).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        waitFor(transfers, "Gym");
    }

    private void waitFor(Activity screen, String text) throws Exception {
        // Up to 100 rounds of about 100 ms each, with the returned intent ignored. The tree is
        // laid out every round because a RecyclerView binds its rows only during layout.
        for (int i = 0; i < 100 && AppHost.find(laidOut(screen.getWindow().getDecorView()), text) == null; i++) {
            host.nextScreenIntent(100);
        }
        // The message lists the screen's texts, so a failure shows what was there instead.
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }

    private static void choose(String account) {
        // Lets the dialog opened by the row's click show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The account name must equal one of the dialog's item texts exactly for indexOf to find
        // its position.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(account));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View laidOut(View root) {
        // A fixed 480 by 800 size with EXACTLY gives every view real bounds, so find and tap can
        // reach rows that the test harness never measured.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }
}
