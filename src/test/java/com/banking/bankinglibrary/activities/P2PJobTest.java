package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import bankserver.P2PRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.activities.fragment.P2PContactEditFragment;
import com.banking.bankinglibrary.activities.fragment.P2PRegistrationFragment;
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyFragment;
import com.banking.bankinglibrary.activities.fragment.PayTabFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay People (8.1, 8.4, 8.6): jdoe opens it from More, sees her contacts and payments, sends Alex
 * money from checking and cancels the payment while it is pending; the server moves the money.
 * 8.3: she adds a contact (every field filled in first), edits one, and merges a new one that
 * duplicates a contact's email into it. 8.2: pjones, not enrolled yet, enrols on the registration page, or sees its error page. 8.5: a
 * payment above the bank's high-risk amount is held until jdoe verifies it on her phone: released when
 * she approves, failed when she refuses. 8.7: without a phone number to verify with, the error page
 * offers a call to the bank and the way back to her accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /** A phone: telephony, with its SIM in. */
    @Before
    public void phone() {
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    @Test
    public void opensPayPeopleWithContactsAndPayments() throws Exception {
        P2PActivity p2p = open();
        waitFor(p2p, "5550142");
        assertTrue(host.visibleTexts(p2p).containsAll(java.util.List.of("Pay", "Activity", "Alex", "Kim", "alex.kim@mail.invalid",
                "Maria", "Lopez")));
        showActivityTab(p2p);
        waitFor(p2p, "Maria Lopez $18.50 COMPLETED");
    }

    @Test
    public void opensFromTheBottomNavigationWithItsTitle() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.server.bank.configs.userNavigation.tabBar.set(1, "p2p");
        Activity home = host.logIn("jdoe", "Passw0rd!");
        ((BottomNavigationView) AppHost.view(home, "bottom_nav_include")).findViewById(1).performClick();
        Activity p2p = host.open(host.nextScreenIntent(3000));
        waitFor(p2p, "Alex");
        assertTrue(host.visibleTexts(p2p).toString(), host.visibleTexts(p2p).contains("Send Money"));
    }

    @Test
    public void sendsMoneyToAContact() throws Exception {
        P2PActivity p2p = open();
        send(p2p, "Alex Kim", "40.00");
        waitFor(p2p, "Amount: $40.00");
        assertTrue(host.visibleTexts(p2p).containsAll(java.util.List.of("To: Alex Kim alex.kim@mail.invalid", "From: Everyday Checking x3456")));
        assertEquals("Alex Kim 40.00 PENDING", P2PRoutes.payments(host.server, "jdoe").get(0));
        // $4,126.38 before the payment.
        assertEquals("4086.38", host.server.bank.user("jdoe").accounts.get(0).balance.toPlainString());
    }

    @Test
    public void refusesAPaymentAboveTheBalance() throws Exception {
        P2PActivity p2p = open();
        send(p2p, "Maria Lopez", "5000.00");
        waitFor(p2p, "(dialog) The amount is more than the account's available balance");
        assertEquals(1, P2PRoutes.payments(host.server, "jdoe").size());
    }

    @Test
    public void cancelsAPendingPayment() throws Exception {
        P2PActivity p2p = open();
        send(p2p, "Alex Kim", "40.00");
        waitFor(p2p, "Amount: $40.00");
        showActivityTab(p2p);
        waitFor(p2p, "Alex Kim $40.00 PENDING");
        ListView payments = (ListView) AppHost.view(p2p, "p2p_tab_list");
        payments.performItemClick(payments.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(p2p).toString(), host.visibleTexts(p2p).contains("To: Alex Kim alex.kim@mail.invalid"));
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Cancel Payment"));
        for (int i = 0; i < 150 && !P2PRoutes.payments(host.server, "jdoe").get(0).endsWith("CANCELLED"); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("Alex Kim 40.00 CANCELLED", P2PRoutes.payments(host.server, "jdoe").get(0));
        assertEquals("4126.38", host.server.bank.user("jdoe").accounts.get(0).balance.toPlainString());
        // Back on the list, the payment is gone.
        waitFor(p2p, "Maria Lopez $18.50 COMPLETED");
        assertFalse(host.visibleTexts(p2p).contains("Alex Kim $40.00 PENDING"));
    }

    @Test
    public void addsAContactOnceEveryFieldIsFilledIn() throws Exception {
        P2PActivity p2p = open();
        P2PContactEditFragment page = contactPage(p2p, "Add Contact");
        page.firstName.setText("Sam");
        page.token.setText("sam.lee@mail.invalid");
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Save"));
        assertTrue(host.visibleTexts(p2p).contains("Enter a last name."));
        page.lastName.setText("Lee");
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Save"));
        backOnPayTab(p2p, "sam.lee@mail.invalid");
        assertEquals(java.util.List.of("Alex Kim alex.kim@mail.invalid", "Maria Lopez 5550142", "Sam Lee sam.lee@mail.invalid"),
                P2PRoutes.contacts(host.server, "jdoe"));
    }

    @Test
    public void editsAContact() throws Exception {
        P2PActivity p2p = open();
        // Alex's row comes first; its arrow opens the contact page.
        P2PContactEditFragment page = contactPage(p2p, "Edit");
        assertEquals("alex.kim@mail.invalid", page.token.getText().toString());
        page.token.setText("5550177123");
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Save"));
        backOnPayTab(p2p, "5550177123");
        assertEquals("Alex Kim 5550177123", P2PRoutes.contacts(host.server, "jdoe").get(0));
    }

    @Test
    public void mergesANewContactIntoTheOneWithItsEmail() throws Exception {
        P2PActivity p2p = open();
        P2PContactEditFragment page = contactPage(p2p, "Add Contact");
        page.firstName.setText("Alexander");
        page.lastName.setText("Kim");
        page.token.setText("alex.kim@mail.invalid");
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Save"));
        waitFor(p2p, "(dialog) A contact with this email address already exists.");
        assertTrue(AppHost.tap(page.conflictDialog.getWindow().getDecorView(), "Merge"));
        backOnPayTab(p2p, "Alexander");
        assertEquals(java.util.List.of("Alexander Kim alex.kim@mail.invalid", "Maria Lopez 5550142"),
                P2PRoutes.contacts(host.server, "jdoe"));
    }

    /** Once the contact is saved, the Pay tab lists the contacts again, this text among them. */
    private void backOnPayTab(P2PActivity p2p, String text) throws Exception {
        for (int i = 0; i < 150 && !(p2p.getP2PFragment().getCurrentTabFragment() instanceof PayTabFragment); i++) {
            host.nextScreenIntent(100);
        }
        waitFor(p2p, text);
    }

    /** On the Pay tab, touches Add Contact or a contact's edit arrow: the contact page. */
    private P2PContactEditFragment contactPage(P2PActivity p2p, String touch) throws Exception {
        waitFor(p2p, "Add Contact");
        for (int i = 0; i < 150 && host.visibleTexts(p2p).contains("(dialog) Please wait\u2026"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), touch));
        shadowOf(Looper.getMainLooper()).idle();
        return (P2PContactEditFragment) p2p.getP2PFragment().getCurrentTabFragment();
    }

    @Test
    public void enrolsOnTheRegistrationPage() throws Exception {
        P2PRegistrationFragment page = registrationPage();
        String callback = enrol(page, "pat.jones@mail.invalid");
        assertEquals("cma://P2PReg-Success", callback);
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, callback));
        Activity p2p = host.open(host.nextScreenIntent(3000));
        assertEquals(P2PActivity.class, p2p.getClass());
        assertTrue(host.visibleTexts(p2p).contains("(toast) You are registered to pay people."));
        waitFor(p2p, "No contacts to pay yet.");
    }

    @Test
    public void registrationErrorPageLeadsBackToAccounts() throws Exception {
        P2PRegistrationFragment page = registrationPage();
        // jdoe is enrolled with this address.
        String callback = enrol(page, "jane.doe@mail.invalid");
        assertEquals("cma://P2PReg-Fail", callback);
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, callback));
        Activity error = host.open(host.nextScreenIntent(3000));
        assertEquals(P2PRegistrationErrorActivity.class, error.getClass());
        assertTrue(host.visibleTexts(error).contains("We could not enroll you in Pay People."));
        assertTrue(AppHost.tap(error.getWindow().getDecorView(), "Go to Summary"));
        assertEquals(AccountDetailActivity.class.getName(), host.nextScreenIntent(3000).getComponent().getClassName());
    }

    @Test
    public void heldPaymentIsReleasedWhenSheApprovesItOnHerPhone() throws Exception {
        P2PActivity p2p = open();
        Intent verification = sendHeldPayment(p2p);
        Activity polling = textMe(verification);
        assertTrue(P2PRoutes.phoneReply(host.server, "5550100", "YES"));
        returnResult(p2p, verification, polling);
        waitFor(p2p, "Amount: $1,500.00");
        assertEquals("Alex Kim 1500.00 PENDING", P2PRoutes.payments(host.server, "jdoe").get(0));
        assertEquals("2626.38", host.server.bank.user("jdoe").accounts.get(0).balance.toPlainString());
    }

    @Test
    public void heldPaymentFailsWhenSheRefusesItOnHerPhone() throws Exception {
        P2PActivity p2p = open();
        Intent verification = sendHeldPayment(p2p);
        Activity polling = textMe(verification);
        assertTrue(P2PRoutes.phoneReply(host.server, "5550100", "NO"));
        returnResult(p2p, verification, polling);
        waitFor(p2p, "This payment was not sent.");
        for (int i = 0; i < 150 && !P2PRoutes.payments(host.server, "jdoe").get(0).endsWith("FAILED"); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("Alex Kim 1500.00 FAILED", P2PRoutes.payments(host.server, "jdoe").get(0));
        assertEquals("4126.38", host.server.bank.user("jdoe").accounts.get(0).balance.toPlainString());
    }

    @Test
    public void withoutAPhoneToVerifyWithTheErrorPageOffersACall() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        P2PActivity p2p = open();
        // The bank has no phone number of hers any more.
        host.server.bank.user("jdoe").mfaDestinations.clear();
        Intent verification = sendHeldPayment(p2p);
        returnResult(p2p, verification, host.open(verification));
        waitFor(p2p, "We have no phone number to verify this payment with. Call us to verify it.");
        View page = p2p.getWindow().getDecorView();
        assertTrue(AppHost.tap(page, "Call Us"));
        Intent call = host.nextScreenIntent(3000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8005550123", call.getDataString());
        assertTrue(AppHost.tap(page, "Go to Accounts"));
        assertEquals(AccountDetailActivity.class.getName(), host.nextScreenIntent(3000).getComponent().getClassName());
    }

    /** Sends Alex $1,500.00, above the bank's high-risk amount: the app opens the verification. */
    private Intent sendHeldPayment(P2PActivity p2p) throws Exception {
        send(p2p, "Alex Kim", "1500.00");
        Intent verification = host.nextScreenIntent(15000);
        assertEquals(P2POOBActivity.class.getName(), verification.getComponent().getClassName());
        return verification;
    }

    /** On the verification page she has a text sent to her first number; the app then waits for her answer. */
    private Activity textMe(Intent verification) throws Exception {
        Activity page = host.open(verification);
        waitFor(page, "Text me at 5550100");
        assertTrue(AppHost.tap(page.getWindow().getDecorView(), "Text me at 5550100"));
        Activity polling = host.open(host.nextScreenIntent(15000));
        assertEquals(P2POOBPollingActivity.class, polling.getClass());
        return polling;
    }

    /** Once the screen has finished, Android hands its result to Pay People, which started the verification. */
    private void returnResult(P2PActivity p2p, Intent verification, Activity last) throws Exception {
        for (int i = 0; i < 150 && !last.isFinishing(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(last.isFinishing());
        shadowOf(p2p).receiveResult(verification, shadowOf(last).getResultCode(), shadowOf(last).getResultIntent());
    }

    /** pjones opens Pay People from More: not enrolled, she touches Enroll; the registration page loads. */
    private P2PRegistrationFragment registrationPage() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.openFromMore(host.logIn("pjones", "Enroll#2024"), "Pay People");
        Activity offer = host.open(host.nextScreenIntent(15000));
        assertEquals(P2PUnregisteredActivity.class, offer.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(offer).toString(), AppHost.tap(offer.getWindow().getDecorView(), "Enroll"));
        FragmentActivity registration = (FragmentActivity) host.open(host.nextScreenIntent(3000));
        P2PRegistrationFragment page = (P2PRegistrationFragment) registration.getSupportFragmentManager()
                .findFragmentById(AppHost.view(registration, "fragment_p2p_registration").getId());
        for (int i = 0; i < 50 && shadowOf(page.webView).getLastLoadedUrl() == null; i++) {
            host.nextScreenIntent(100);
        }
        return page;
    }

    /**
     * What the browser does (Robolectric's WebView loads nothing): the page with the app's SSO
     * headers, then its form posted with the email and the terms accepted. The page's callback.
     */
    private static String enrol(P2PRegistrationFragment page, String token) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(shadowOf(page.webView).getLastLoadedUrl()).openConnection();
        for (Map.Entry<String, String> header : shadowOf(page.webView).getLastAdditionalHttpHeaders().entrySet()) {
            get.setRequestProperty(header.getKey(), header.getValue());
        }
        String form = new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher ticket = Pattern.compile("name=\"ticket\" value=\"([^\"]+)\"").matcher(form);
        assertTrue(form, ticket.find());
        String html = LegacyConversionJobTest.post(new URL(get.getURL(), "registration").toString(),
                "ticket=" + ticket.group(1) + "&token=" + URLEncoder.encode(token, StandardCharsets.UTF_8) + "&accept=yes");
        return html.substring(html.indexOf("cma://"), html.indexOf("';"));
    }

    /** Logs jdoe in (she let the app read her contacts) and opens Pay People from More. */
    private P2PActivity open() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity screen = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Pay People");
        assertEquals(P2PActivity.class, screen.getClass());
        return (P2PActivity) screen;
    }

    /** Touches the Activity tab's label. */
    private void showActivityTab(P2PActivity p2p) {
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Activity"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the Pay tab, touches the contact, enters the amount once the delivery speeds are in and touches Send. */
    private void send(P2PActivity p2p, String contact, String amount) throws Exception {
        waitFor(p2p, "Add Contact");
        // The contacts are touched once the loading dialog is gone, as a user can.
        for (int i = 0; i < 150 && host.visibleTexts(p2p).contains("(dialog) Please wait\u2026"); i++) {
            host.nextScreenIntent(100);
        }
        ListView contacts = (ListView) AppHost.view(p2p, "p2p_tab_list");
        for (int i = 0; i < contacts.getCount(); i++) {
            if (contact.equals(((P2PContactEntry) contacts.getItemAtPosition(i)).getFullName())) {
                contacts.performItemClick(contacts.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        P2PSendMoneyFragment send = (P2PSendMoneyFragment) p2p.getP2PFragment().getCurrentTabFragment();
        for (int i = 0; i < 150 && send.speeds.getAdapter() == null; i++) {
            host.nextScreenIntent(100);
        }
        send.amountEntry.setText(amount);
        View root = p2p.getWindow().getDecorView();
        assertTrue(AppHost.tap(root, "Send"));
    }

    /** Lets the app run until the screen shows the text. */
    private void waitFor(Activity screen, String text) throws Exception {
        for (int i = 0; i < 150 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }
}
