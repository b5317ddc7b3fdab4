package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import accounts.notifications.QrSessionState;

import app.session.AppSession;

import bankserver.Bank;
import bankserver.McwQrRoutes;

import camera.DeviceCamera;

import com.banking.AppHost;
import com.banking.PhoneCamera;
import com.banking.PlayServicesDevice;
import com.banking.PlayServicesBarcodes;
import com.banking.bankinglibrary.mcw.MCWServiceState;
import com.banking.bankinglibrary.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 22.2: Jane sets up a withdrawal in Mobile Cash (22.1) and begins it at the ATM; she scans the QR
 * code the ATM's screen shows with the phone's camera, the app's MCW service exchanges her session for a
 * token at that ATM and starts the interaction (1071), her account is debited and the success page tells
 * her to take her cash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesDevice.class, PhoneCamera.class, PhoneCamera.Display.class, PlayServicesBarcodes.class})
public class CardlessAtmScanJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void newPhone() {
        // As on Android, where each test's app is a new process: a new event bus (the screens of an earlier test
        // stay registered on the old one and would take this test's scans).
        Utils.sharedEventBus = null;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The QR code an ATM's screen shows: its text drawn as a PNG. */
    static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The QR code reader the setup screen started for a result, run until it finishes; its result handed back (the
     * reader is destroyed once the next screen is created, as AppHost.open does).
     */
    private void scan(Activity setup) throws Exception {
        assertTrue(AppHost.tap(setup.getWindow().getDecorView(), "Tap to scan the QR code"));
        Intent request = host.nextScreenIntent(2000);
        assertEquals(MCWQRCodeCaptureActivity.class.getName(), request.getComponent().getClassName());
        Activity reader = host.open(request);
        for (int i = 0; i < 100 && !reader.isFinishing(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(reader.isFinishing());
        shadowOf(setup).receiveResult(request, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    private void waitForText(Activity screen, String text) throws Exception {
        for (int i = 0; i < 100 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }

    /**
     * Jane's bank offers card-less ATM withdrawals; she logs in, opens Mobile Cash from More, enters the amount for
     * her checking account and begins the withdrawal at the ATM: the QR setup screen.
     */
    private Activity atTheAtm(String amount) throws Exception {
        Activity atm = host.openFromMore(CardlessAtmJobTest.logInWithCardlessAtm(host, true), "Mobile Cash");
        shadowOf(Looper.getMainLooper()).idle();
        CardlessAtmJobTest.enterAmount(atm, amount);
        AppHost.view(atm, "mobile_cash_continue").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.view(atm, "mobile_cash_begin").performClick();
        Intent setup = host.nextScreenIntent(1000);
        assertEquals(MCWQRSetupActivity.class.getName(), setup.getComponent().getClassName());
        return host.open(setup);
    }

    @Test
    public void scansTheAtmCodeAndTakesHerCash() throws Exception {
        Bank.Account checking = host.server.bank.user("jdoe").accounts.get(0);
        BigDecimal before = checking.balance;
        Activity setup = atTheAtm("60");

        String code = McwQrRoutes.newInteraction(host.server, "ATM-0042");
        DeviceCamera.hold(qrCode(code));
        scan(setup);
        Intent next = host.nextScreenIntent(2000);
        assertEquals(MCWServiceActivity.class.getName(), next.getComponent().getClassName());
        Activity service = host.open(next);
        // A prompt over the screen (paused, not stopped) while the ATM answers: back on it, she sees the result.
        host.current.pause();
        for (int i = 0; i < 100 && AppSession.getInstance().getPreferences().getState() != MCWServiceState.RESULT_SUCCESS; i++) {
            host.nextScreenIntent(100);
        }
        host.current.resume();
        waitForText(service, "Please take your cash.");

        McwQrRoutes.Interaction atm = McwQrRoutes.interaction(host.server, Uri.parse(code).getQueryParameter("interactionId"));
        assertEquals("DISPENSED", atm.status);
        assertEquals(before.subtract(new BigDecimal("60")), checking.balance);
        assertFalse(new QrSessionState().hasStagedTransaction());

        // After the scan, a screen with the bottom bar opens: its Transfers tab.
        ((com.google.android.material.bottomnavigation.BottomNavigationView) AppHost.view(service, "bottom_nav_include"))
                .findViewById(1).performClick();
        assertEquals(TransferActivity.class, host.open(host.nextScreenIntent(2000)).getClass());
    }

    /** A QR code that names no ATM interaction is read but not taken; after 30 s the reader gives up and she may retry. */
    @Test
    public void aCodeOfNoAtmTimesOutAndOffersToTryAgain() throws Exception {
        Activity setup = atTheAtm("60");
        DeviceCamera.hold(qrCode("https://www.example.com/offers?id=42"));
        assertTrue(AppHost.tap(setup.getWindow().getDecorView(), "Tap to scan the QR code"));
        Intent request = host.nextScreenIntent(2000);
        Activity reader = host.open(request);
        for (int i = 0; i < 50 && DeviceCamera.seesSomething(); i++) {
            host.nextScreenIntent(100);
        }
        host.nextScreenIntent(500);
        assertFalse(reader.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(reader.isFinishing());
        shadowOf(setup).receiveResult(request, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        host.nextScreenIntent(500);
        assertTrue(host.visibleTexts(setup).toString(), host.visibleTexts(setup).contains("(dialog) The QR code could not be read. Try again."));
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Try Again"));
        assertEquals(MCWQRCodeCaptureActivity.class.getName(), host.nextScreenIntent(2000).getComponent().getClassName());
    }

    /** The bank refuses more than her balance (1071 answers 400): nothing is dispensed, and she may try again or cancel. */
    @Test
    public void aWithdrawalOverHerBalanceIsRefused() throws Exception {
        Bank.Account checking = host.server.bank.user("jdoe").accounts.get(0);
        Activity setup = atTheAtm("60");
        // Meanwhile payments clear at the bank: at the ATM her balance is less than the withdrawal.
        checking.balance = new BigDecimal("40.00");
        String code = McwQrRoutes.newInteraction(host.server, "ATM-0042");
        DeviceCamera.hold(qrCode(code));
        scan(setup);
        Activity service = host.open(host.nextScreenIntent(2000));
        waitForText(service, "The withdrawal could not be completed.");
        List<String> shown = host.visibleTexts(service);
        assertTrue(shown.toString(), shown.containsAll(List.of("Try Again", "Cancel Withdrawal")));
        assertEquals("WAITING", McwQrRoutes.interaction(host.server, Uri.parse(code).getQueryParameter("interactionId")).status);
        assertEquals(new BigDecimal("40.00"), checking.balance);
    }
}
