/*
 * Drives the bank's remote check deposit screens in Robolectric against the in-process bank server
 * held by the AppHost rule. openDeposit sets up the Mitek vendor, camera and permission and logs
 * in; deposit and takePicture then walk the deposit screen through two camera captures and
 * reviews, with DeviceCamera.hold choosing what the camera sees before each capture. The tests
 * read outcomes both on screen and on the server's account objects. The Before method clears
 * cached history in the AppSession singleton, and host.current must point at whichever screen the
 * next host call should act on.
 */
package com.banking.bankinglibrary.activities;

import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import bankserver.Bank;
import bankserver.DepositRoutes;

import camera.DeviceCamera;

import com.banking.AppHost;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Remote check deposit with the bank's own deposit screens (the FI's RDC vendor Mitek): 9.2 Jane
 * enrols and accepts the terms; 9.3 she deposits a check, its front and back taken with the phone's
 * camera (the MiSnap capture), and the bank credits her account (a back that is no check is refused);
 * 9.4 she looks at a deposit and its check images in the deposit history; 4.8 the deposit's slip
 * image from her account's history.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckDepositJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /** From login, through More's Deposit, to the first deposit screen (the camera flow of Mitek). */
    private Activity openDeposit() throws Exception {
        // The vendor, the camera feature and the camera permission are all set before logging in,
        // so they are in place wherever the app reads them on the way to the Deposit entry.
        host.server.bank.configs.rdcVendor = "Mitek";
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        return host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Deposit");
    }

    /** A plain picture of a check's front (amount written on it) or back (endorsed), as a camera hands it. */
    static byte[] check(boolean front, int width, int height) {
        // An off-white page with dark blue ink; the text size is a tenth of the height, so a 540
        // px high check gets 54 px text.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(245, 242, 230));
        Paint ink = new Paint();
        ink.setColor(Color.rgb(20, 30, 90));
        ink.setTextSize(height / 10f);
        // The front carries the payee, the amount at three quarters of the width and a line of
        // numbers near the bottom edge; the back carries only an endorsement near the top.
        if (front) {
            canvas.drawText("PAY TO THE ORDER OF  Jane Doe", width * 0.05f, height * 0.4f, ink);
            canvas.drawText("$125.00", width * 0.75f, height * 0.4f, ink);
            canvas.drawText("|: 011000015 |: 1042", width * 0.05f, height * 0.9f, ink);
        } else {
            canvas.drawText("For mobile deposit only  J. Doe", width * 0.05f, height * 0.2f, ink);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, the bytes a camera would hand over; width against height sets the
        // orientation, 1200x540 being landscape like a check and 540x1200 portrait.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Bank.Account checking(AppHost host) {
        // jdoe's first account on the server stands for her checking account; tests compare its
        // balance on the server object directly.
        return host.server.bank.user("jdoe").accounts.get(0);
    }

    /** Waits (bounded) until the view shows an image. */
    private ImageView waitForImage(Activity screen, String idName) throws Exception {
        ImageView image = (ImageView) AppHost.view(screen, idName);
        // nextScreenIntent(100) serves as a bounded wait that lets the app run; at most 100
        // rounds, roughly 10 s. The view is returned even if still empty, so callers assert on it.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            host.nextScreenIntent(100);
        }
        return image;
    }

    /**
     * One side of the check through the camera: the capture (its first-time tips confirmed), the
     * review of the picture, "use it", back on the deposit screen (which takes the new intent).
     */
    private void takePicture(ActivityController<? extends Activity> depositScreen) throws Exception {
        Intent next = host.nextScreenIntent(3000);
        assertEquals(MiSnapActivity.class.getName(), next.getComponent().getClassName());
        host.open(next);
        next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            // Each round clicks whichever of the two tips buttons the latest showing dialog has,
            // then waits briefly for the capture to start another screen; this repeats until one
            // does.
            Dialog tips = ShadowDialog.getLatestDialog();
            for (String button : new String[] {"misnap_tutorial_ok_btn", "btn_got_it"}) {
                View ok = tips == null || !tips.isShowing() ? null
                        : tips.findViewById(host.app.getResources().getIdentifier(button, "id", host.app.getPackageName()));
                if (ok != null) {
                    ok.performClick();
                }
            }
            next = host.nextScreenIntent(100);
        }
        // The screen the capture produced is opened without checking its class; only after it runs
        // does the review screen's intent follow.
        host.open(next);
        next = host.nextScreenIntent(3000);
        assertEquals(ReviewSnapActivity.class.getName(), next.getComponent().getClassName());
        Activity review = host.open(next);
        host.nextScreenIntent(300);
        AppHost.view(review, "Btn_use").performClick();
        next = host.nextScreenIntent(3000);
        assertEquals(DepositCheckActivity.class.getName(), next.getComponent().getClassName());
        // The existing deposit screen receives the intent instead of a new one being built, so the
        // amount and the first picture stay on it.
        depositScreen.newIntent(next);
        // The review screen is torn down and host.current set back, so later host calls act on the
        // deposit screen again.
        host.current.pause().stop().destroy();
        host.current = depositScreen;
        host.nextScreenIntent(300);
    }

    /** As in a new process: no deposit history cached by an earlier test of this JVM. */
    @org.junit.Before
    public void noCachedHistory() {
        // AppSession is a singleton that outlives a test within the JVM; without this, a history
        // cached by an earlier test would be shown instead of the one loaded from the server.
        app.session.AppSession.getInstance().removeDataContainer(
                com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer.class.getName());
    }

    @Test
    public void enrolsInMobileDepositAndAcceptsTheTerms() throws Exception {
        Activity start = openDeposit();
        assertEquals(RDCGetStartedActivity.class, start.getClass());
        WebView terms = (WebView) AppHost.view(start, "ifs_webview1");
        // Waits until the terms web view has been loaded with data; that data is Base64, so it is
        // decoded before its text is checked.
        for (int i = 0; i < 100 && shadowOf(terms).getLastLoadData() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(new String(Base64.decode(shadowOf(terms).getLastLoadData().data, Base64.DEFAULT)).contains("Deposit agreement"));
        // Before Accept she is not registered; after it the server has her registered, showing
        // that the tap is what enrols her.
        assertFalse(DepositRoutes.registered(host.server, "jdoe"));

        AppHost.view(start, "Btn_accept").performClick();
        Intent next = host.nextScreenIntent(15000);
        assertEquals(DepositCheckActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DepositRoutes.registered(host.server, "jdoe"));
        Activity deposit = host.open(next);
        host.nextScreenIntent(1000);
        assertTrue(host.visibleTexts(deposit).toString(), host.visibleTexts(deposit).contains("Everyday Checking"));
    }

    /**
     * On the deposit screen (the user enrolled before): the amount, the front and back pictures
     * (what the camera sees), then Deposit. The deposit screen, once the bank has answered.
     */
    private Activity deposit(String amount, byte[] front, byte[] back) throws Exception {
        // Enrolling on the server first makes the Deposit entry go straight to the deposit screen
        // rather than the get-started terms.
        DepositRoutes.enrol(host.server, "jdoe");
        openDeposit();
        Intent next = host.nextScreenIntent(15000);
        assertEquals(DepositCheckActivity.class.getName(), next.getComponent().getClassName());
        Activity deposit = host.open(next);
        // The controller is kept because takePicture hands each new intent back to this same
        // screen.
        ActivityController<? extends Activity> depositScreen = host.current;
        host.nextScreenIntent(500);

        ((EditText) AppHost.view(deposit, "check_deposit_amount_ctrl")).setText(amount);
        // What the camera sees must be set before the row is tapped, since the capture starts from
        // that tap.
        DeviceCamera.hold(front);
        AppHost.view(deposit, "check_deposit_front_row").performClick();
        takePicture(depositScreen);
        DeviceCamera.hold(back);
        AppHost.view(deposit, "check_deposit_back_row").performClick();
        takePicture(depositScreen);
        // Returns right after tapping Deposit without waiting; each caller waits for the outcome
        // it expects.
        AppHost.view(deposit, "check_deposit_ok_button").performClick();
        return deposit;
    }

    @Test
    public void depositsACheckTakenWithThePhone() throws Exception {
        BigDecimal before = checking(host).balance;
        Activity deposit = deposit("125.00", check(true, 1200, 540), check(false, 1200, 540));
        Intent next = host.nextScreenIntent(15000);
        assertEquals(host.visibleTexts(deposit).toString(), CheckDepositConfirmationActivity.class.getName(), next.getComponent().getClassName());
        Activity confirmation = host.open(next);
        host.nextScreenIntent(300);
        assertTrue(host.visibleTexts(confirmation).toString(), host.visibleTexts(confirmation).contains("$125.00"));
        // The server balance grows by exactly the deposited amount: a balance of 1000.00 before
        // becomes 1125.00.
        assertEquals(before.add(new BigDecimal("125.00")), checking(host).balance);
    }

    /** 9.3: typed key by key, $7,300.00 is over the $5,000.00 maximum: the toast, and the field back at zero. */
    @Test
    public void refusesAnAmountOverTheMaximum() throws Exception {
        DepositRoutes.enrol(host.server, "jdoe");
        openDeposit();
        Activity deposit = host.open(host.nextScreenIntent(15000));
        host.nextScreenIntent(500);
        EditText amount = (EditText) AppHost.view(deposit, "check_deposit_amount_ctrl");
        // The field takes digits from the right as cents: 7 gives $0.07, 3 gives $0.73, and the
        // sixth key makes $7,300.00, which passes the maximum.
        for (int key : new int[] {KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0}) {
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("The amount is more than the maximum you can deposit.", ShadowToast.getTextOfLatestToast());
        assertEquals("$0.00", amount.getText().toString());
    }

    @Test
    public void refusesABackPictureThatIsNoCheck() throws Exception {
        BigDecimal before = checking(host).balance;
        // The only change from the successful deposit is a back taken in portrait, 540x1200; the
        // loop polls the texts until the error appears or about 10 s pass.
        Activity deposit = deposit("125.00", check(true, 1200, 540), check(false, 540, 1200));
        List<String> texts = host.visibleTexts(deposit);
        for (int i = 0; i < 100 && !texts.toString().contains("could not read the back"); i++) {
            host.nextScreenIntent(100);
            texts = host.visibleTexts(deposit);
        }
        assertTrue(texts.toString(), texts.toString().contains("We could not read the back of the check."));
        assertEquals(View.VISIBLE, AppHost.view(deposit, "check_deposit_back_row_error").getVisibility());
        // A refused back leaves the balance exactly as before.
        assertEquals(before, checking(host).balance);
    }

    @Test
    public void depositHistoryShowsTheCheckImages() throws Exception {
        DepositRoutes.enrol(host.server, "jdoe");
        // Seeds the server with a past deposit and its two images, so the history has one row to
        // open.
        DepositRoutes.deposited(host.server, "jdoe", "Everyday Checking", "125.00", check(true, 800, 360), check(false, 800, 360));
        openDeposit();
        Activity deposit = host.open(host.nextScreenIntent(15000));
        assertTrue(AppHost.tap(deposit.getWindow().getDecorView(), "History"));
        ListView history = (ListView) AppHost.view(deposit, "list_check_history");
        // The list is filled asynchronously; clicking row 0 before the adapter has rows would
        // click nothing.
        for (int i = 0; i < 100 && (history.getAdapter() == null || history.getAdapter().getCount() == 0); i++) {
            host.nextScreenIntent(100);
        }
        history.performItemClick(history.getChildAt(0), 0, 0);
        Intent next = host.nextScreenIntent(3000);
        assertEquals(RDCHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = host.open(next);
        // The detail screen fetches the check image itself, hence the wait before asserting a
        // drawable.
        assertNotNull(waitForImage(detail, "Img_checkImage").getDrawable());
        assertTrue(host.visibleTexts(detail).toString(), host.visibleTexts(detail).contains("$125.00"));
    }

    @Test
    public void accountHistoryShowsTheDepositSlip() throws Exception {
        Intent next = tapDepositInAccountHistory();
        assertEquals(DepositSlipImageActivity.class.getName(), next.getComponent().getClassName());
        Activity slip = host.open(next);
        assertNotNull(waitForImage(slip, "img_deposit_image").getDrawable());
        assertTrue(host.visibleTexts(slip).toString(), host.visibleTexts(slip).toString().contains("$125.00"));
    }

    /** 4.8: where the FI shows no deposit slips for the account's type, tapping the deposit opens none. */
    @Test
    public void accountHistoryOpensNoSlipWhereTheFiShowsNone() throws Exception {
        // With no account type configured for slips, tapping the deposit starts no screen within
        // the 2 s wait, so the helper returns null.
        host.server.bank.configs.depositSlipAccountType = null;
        assertNull(tapDepositInAccountHistory());
    }

    /** jdoe's $125.00 check deposit, tapped in her checking account's history; the screen it opens, if any. */
    private Intent tapDepositInAccountHistory() throws Exception {
        // Seeds the deposit before logging in, so the account history she opens already lists it.
        DepositRoutes.deposited(host.server, "jdoe", "Everyday Checking", "125.00", check(true, 800, 360), check(false, 800, 360));
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        tapRow((RecyclerView) AppHost.view(home, "listAccountList"), "Everyday Checking x3456");
        host.nextScreenIntent(3000);
        tapRow((RecyclerView) AppHost.view(home, "transaction_recycler_view"), "Mobile deposit");
        // Returns the intent of the screen the tap started, or null if none starts within 2 s.
        return host.nextScreenIntent(2000);
    }
}
