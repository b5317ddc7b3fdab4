/*
 * Runs the recipient jobs on the Transfers tab against the in-process bank server. The jobs are:
 * adding a recipient through the FI's add-recipient web page; paying that recipient after an
 * over-balance attempt is refused; removing the recipient with accessibility on; and paying after
 * another user logged out on the same phone. addSam replays the web page's requests over HTTP and
 * hands the resulting callback URL to the app's WebViewClient. toList, row and laidOut find rows
 * in the "to" row's sheet dialog, and balances are read from the server's Bank.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import bankserver.Bank;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.AddIntraFIRecipientActivity;
import com.banking.bankinglibrary.activities.LegacyConversionJobTest;
import com.banking.bankinglibrary.activities.TransferDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Job 6.7: on the Transfers tab jdoe adds Sam Smith (a member of her bank) as a recipient on the
 * FI's add-recipient page, sees him listed under the "to" row, sends him $25 from her checking
 * (fee test, her confirmation, the transfer) and removes him; more than her balance is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipientJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void addsListsAndPaysRecipient() throws Exception {
        // addSam returns the Transfers screen with the recipient already added and the add
        // screen's result delivered.
        Activity transfers = addSam();
        View sheet = toList(transfers, "Sam");
        // find returns null when the text is absent, so this confirms the sheet shows the
        // recipients list.
        assertTrue(host.visibleTexts(transfers).toString(), AppHost.find(sheet, "Recipients") != null);
        // More than her balance: the gateway's refusal (TRANSFER-31002) is shown and nothing is booked.
        sendToSam(transfers, sheet, "5000.00");
        // Polls up to 100 rounds for any showing dialog with the refusal text, scanning every
        // shown dialog, not just the latest one.
        for (int i = 0; i < 100 && shown("Insufficient funds") == null; i++) {
            host.nextScreenIntent(100);
        }
        AlertDialog refused = (AlertDialog) shown("Insufficient funds");
        assertNotNull(host.visibleTexts(transfers).toString(), refused);
        // The refused transfer leaves the checking balance at 4126.38.
        assertEquals(new BigDecimal("4126.38"), host.server.bank.user("jdoe").accounts.get(0).balance);
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) AppHost.view(transfers, "business_transfer_money_control")).setText("25.00");
        AppHost.view(transfers, "business_transfer_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // visibleTexts marks dialog texts with a "(dialog) " prefix, and the loop waits for the
        // confirmation question to appear.
        for (int i = 0; i < 100 && !host.visibleTexts(transfers).contains("(dialog) Send $25.00 to Sam from Everyday Checking?"); i++) {
            host.nextScreenIntent(100);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity detail = host.runUntilNextScreen(10000);
        assertEquals(TransferDetailActivity.class, detail.getClass());
        assertTrue(host.visibleTexts(detail).containsAll(List.of("$25.00", "Everyday Checking", "Sam")));
        Bank bank = host.server.bank;
        // 4126.38 less the 25.00 sent gives 4101.38; the next line checks the receiving account at
        // the server as well.
        assertEquals(new BigDecimal("4101.38"), bank.user("jdoe").accounts.get(0).balance);
        assertEquals(new BigDecimal("175.00"), bank.user("ssmith").accounts.get(0).balance);
    }

    @Test
    public void removesRecipient() throws Exception {
        Activity transfers = addSam();
        // TalkBack on: a long click selects the row, a click asks for its removal.
        shadowOf((AccessibilityManager) host.app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        View sheet = toList(transfers, "Sam");
        row(sheet, "Sam").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is laid out again after the long click, so the row is looked up among its
        // current views.
        row(laidOut(sheet), "Sam").performClick();
        // Loops up to 100 rounds until the latest sheet both lacks the recipient and shows "Add
        // Recipient".
        for (int i = 0; i < 100 && (AppHost.find(laidOut(latestSheet()), "Sam") != null
                || AppHost.find(laidOut(latestSheet()), "Add Recipient") == null); i++) {
            host.nextScreenIntent(100);
        }
        assertNotNull(AppHost.find(laidOut(latestSheet()), "Add Recipient"));
        assertNull(AppHost.find(laidOut(latestSheet()), "Sam"));
    }

    /** On the same phone dlopez logs out from home; jdoe logs in on that login screen and pays Sam $63.25. */
    @Test
    public void paysRecipientAfterAnotherSession() throws Exception {
        // The same configs flag is set before the first login, just as addSam() sets it before
        // opening Transfers.
        host.server.bank.configs.epoxyCbs = true;
        Activity first = host.logIn("dlopez", "Loans#2024");
        host.nextScreenIntent(1000);
        AppHost.view(first, "logout_icon").performClick();
        // Logging out from the first user's home leads to a login screen; runUntilNextScreen
        // returns that screen, and logIn uses it for the second user.
        Activity home = host.logIn(host.runUntilNextScreen(10000), "jdoe", "Passw0rd!");
        host.nextScreenIntent(1000);
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Transfers"));
        Activity transfers = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        // addSam(transfers) returns the same screen, so the add, the sheet and the send all run on
        // one Transfers screen in that order.
        sendToSam(addSam(transfers), toList(transfers, "Sam"), "63.25");
        for (int i = 0; i < 100 && !host.visibleTexts(transfers).contains("(dialog) Send $63.25 to Sam from Everyday Checking?"); i++) {
            host.nextScreenIntent(100);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(TransferDetailActivity.class, host.runUntilNextScreen(10000).getClass());
        // 4126.38, the starting balance also checked in addsListsAndPaysRecipient, less 63.25
        // gives 4063.13.
        assertEquals(new BigDecimal("4063.13"), host.server.bank.user("jdoe").accounts.get(0).balance);
    }

    private Activity addSam() throws Exception {
        host.server.bank.configs.epoxyCbs = true;
        return addSam(OpenBillPayJobTest.openFromNav(host, "Transfers"));
    }

    /** Transfers tab, "to" row, "Add Recipient": the FI's page adds Sam Smith by his account number and last name. */
    private Activity addSam(Activity transfers) throws Exception {
        // toList opens the sheet and waits for its "Add Recipient" entry, which is then tapped
        // inside that sheet.
        AppHost.tap(toList(transfers, "Add Recipient"), "Add Recipient");
        Activity add = host.runUntilNextScreen(5000);
        assertEquals(AddIntraFIRecipientActivity.class, add.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        // The page fragment is found by the id of the fragment_add_recipient container, and the
        // WebView by the id of add_recipient_view inside it.
        AddIntraFIRecipientFragment page = (AddIntraFIRecipientFragment) ((FragmentActivity) add)
                .getSupportFragmentManager().findFragmentById(AppHost.view(add, "fragment_add_recipient").getId());
        android.webkit.WebView webView = (android.webkit.WebView) page.getView().findViewById(
                AppHost.view(add, "add_recipient_view").getId());
        ShadowWebView web = shadowOf(webView);
        // The WebView's requests, as the app makes them (Robolectric's WebView sends nothing).
        HttpURLConnection c = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        // The replayed request also carries the headers the app passed along with loadUrl.
        web.getLastAdditionalHttpHeaders().forEach(c::setRequestProperty);
        String form = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The token starts right after the 20 characters of name="token" value=" and runs to the
        // next double quote.
        String token = form.substring(form.indexOf("name=\"token\" value=\"") + 20).split("\"")[0];
        // Resolving the absolute path against the loaded URL keeps the server's scheme, host and
        // port.
        String action = new URL(new URL(web.getLastLoadedUrl()), "/app/launchapp?appcode=AddIntraFIRecipient.Page").toString();
        // The page first refuses a wrong last name, and the same token is then used with the right
        // one.
        assertTrue(LegacyConversionJobTest.post(action, "token=" + token + "&accountNumber=2000987654&lastName=Jones&nickname=Sam")
                .contains("No member has this account number and last name"));
        String done = LegacyConversionJobTest.post(action, "token=" + token + "&accountNumber=2000987654&lastName=Smith&nickname=Sam");
        // The callback URL starts after the 15 characters of location.href=' and ends at the next
        // single quote.
        String callback = done.substring(done.indexOf("location.href='") + 15).split("'")[0];
        // The URL is handed to the app's WebViewClient as the WebView would hand it; true means
        // the app took the URL over instead of loading it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        // Robolectric does not return results by itself, so the add screen's result code and
        // intent are delivered to Transfers against the intent it used to start the add screen.
        shadowOf(transfers).receiveResult(shadowOf(transfers).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return transfers;
    }

    /** Touches the "to" row and waits for its list to show the text; the list's view. */
    private View toList(Activity transfers, String text) throws Exception {
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        // Polls up to 100 rounds until a dialog is showing and, once laid out, contains the text.
        for (int i = 0; i < 100 && (latestSheet() == null || AppHost.find(laidOut(latestSheet()), text) == null); i++) {
            host.nextScreenIntent(100);
        }
        // The sheet is laid out once more, and the assertion fails with the text as its message if
        // the text is not there.
        View sheet = laidOut(latestSheet());
        assertNotNull(text, AppHost.find(sheet, text));
        return sheet;
    }

    /** Picks Sam in the list, her checking as the source, the amount, and touches Transfer. */
    private void sendToSam(Activity transfers, View sheet, String amount) throws Exception {
        // row() climbs to the item view directly under the RecyclerView, so the click reaches the
        // whole row rather than its text view.
        row(sheet, "Sam").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.view(transfers, "business_transfer_from_row").performClick();
        TransferJobTest.pick(transfers, "Everyday Checking");
        // Lets the app run a round so it takes the chosen source before the amount row is opened.
        host.nextScreenIntent(1000);
        AppHost.view(transfers, "business_transfer_amount_row").performClick();
        ((EditText) AppHost.view(transfers, "business_transfer_money_control")).setText(amount);
        AppHost.view(transfers, "business_transfer_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on the screen that shows the text, or null. */
    private static Dialog shown(String text) {
        // Searches only dialogs that are still showing and have a window; the first one whose
        // views contain the text is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && AppHost.find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    private static View latestSheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one has been dismissed, which is why
        // callers poll until a sheet appears.
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    private static View row(View sheet, String text) {
        // find returns null when the text is not in the sheet, so the loop then throws
        // NullPointerException.
        View row = AppHost.find(sheet, text);
        // Climbs from the matching view to the direct child of the RecyclerView, which is the item
        // view that clicks and long clicks must reach.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View laidOut(View root) {
        if (root != null) {
            // RecyclerView creates its row views only during layout, so the root is measured and
            // laid out at a fixed 480 by 800 before rows are searched; a null root is returned
            // unchanged.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        return root;
    }
}
