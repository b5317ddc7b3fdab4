/*
 * Runs the More screen's contact actions on a faked device. The package manager is given telephony
 * and a mail activity that accepts mailto sends, so the app's intents have somewhere to go. After
 * login the test taps Call Us twice: the first permission request is denied, which must start
 * nothing and show a dialog, and the second is granted, which must start a call. answerPermission
 * plays the system's permission screen between each tap and its checks. Email Us is then tapped
 * and must produce a chooser around a send-to intent.
 */
package com.banking.bankinglibrary.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.banking.AppHost;
import com.banking.bankinglibrary.controller.IFSActivityController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16.5: from the More menu Maria calls the bank (the first time she does not let the app place
 * calls and is told why it needs to; then she allows it and the phone dials the bank's number), and
 * writes the bank an e-mail in her mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFiJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void callUsDialsTheBankAndEmailUsWritesToIt() throws Exception {
        // A phone with telephony and a mail app.
        PackageManager pm = host.app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Registers the mail activity and a SENDTO filter with the mailto scheme, so the intent
        // the app builds can resolve to a handler.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(pm).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(pm).addIntentFilterForActivity(mail, mailto);

        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity home = host.logIn("mgarcia", "Cards#2024");
        // Opens More through the navigation manager, then starts the screen it asks for.
        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = host.open(host.nextScreenIntent(3000));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.visibleTexts(more).toString(), AppHost.tap(more.getWindow().getDecorView(), "Call Us"));
        answerPermission(more, PackageManager.PERMISSION_DENIED);
        // A denied answer must start nothing within the wait, and a dialog must show instead.
        assertNull(host.nextScreenIntent(300));
        assertTrue(host.visibleTexts(more).toString(), host.visibleTexts(more).stream().anyMatch(t -> t.startsWith("(dialog)")));

        assertTrue(AppHost.tap(more.getWindow().getDecorView(), "Call Us"));
        // The grant is recorded on the device before the answer arrives, so a later permission
        // check by the app also sees it.
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermission(more, PackageManager.PERMISSION_GRANTED);
        Intent call = host.nextScreenIntent(1000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8005550123", call.getDataString());

        assertTrue(AppHost.tap(more.getWindow().getDecorView(), "Email Us"));
        // Email goes through a chooser; the actual SENDTO intent is its EXTRA_INTENT, with the
        // recipient first in EXTRA_EMAIL and the subject set.
        Intent chooser = host.nextScreenIntent(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("help@bank.invalid", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Card question", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The system's permission dialog: the app asked to place calls; she answers. */
    private void answerPermission(Activity screen, int answer) throws Exception {
        // Idling runs the tap's queued work, so the permission request has already been made.
        shadowOf(Looper.getMainLooper()).idle();
        // The request shows up as a started activity with the system's REQUEST_PERMISSIONS action,
        // and the last requested permission must be CALL_PHONE.
        Intent ask = shadowOf(host.app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The answer is handed back as that activity's result, with the same names and results
        // extras the system returns.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {answer}));
    }
}
