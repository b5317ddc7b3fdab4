package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import bankserver.Bank;
import bankserver.DepositRoutes;

import camera.DeviceCamera;

import com.alvetec.rdcframework.model.DepositItem;
import com.alvetec.rdcframework.model.DepositModel;
import com.alvetec.rdcframework.views.CameraOverlay;
import com.banking.AppHost;

import imaging.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 9.6: Jane deposits a check through the Alvetec deposit screens: its front and back taken with
 * the phone's camera (the check held over a dark table), the check image library crops and checks
 * them, the items go to the RDC server, she submits, the server credits her account and the commit
 * reaches the app's RDC wrapper.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AlvetecDepositJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /** The camera's picture of a check (front: amount and MICR line; back: endorsed) on a dark table. */
    static byte[] checkOnTable(boolean front) {
        Bitmap bitmap = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 40, 44));
        Paint paper = new Paint();
        paper.setColor(Color.rgb(245, 242, 230));
        canvas.drawRect(272, 260, 1328, 740, paper);
        Paint ink = new Paint();
        ink.setColor(Color.rgb(20, 30, 90));
        ink.setTextSize(44);
        ink.setFakeBoldText(true);
        if (front) {
            canvas.drawText("PAY TO THE ORDER OF Jane Doe", 310, 400, ink);
            canvas.drawText("$125.00", 1100, 400, ink);
            canvas.drawText("One hundred twenty-five and 00/100", 310, 480, ink);
            canvas.drawText("|: 011000015 |: 1000123456 || 1042", 330, 710, ink);
        } else {
            canvas.drawText("For mobile deposit only", 330, 470, ink);
            canvas.drawText("Jane Doe", 330, 530, ink);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
        return out.toByteArray();
    }

    /** A tap in the middle of the camera screen's check frame. */
    private static void tapFrame(View overlay) {
        long t = SystemClock.uptimeMillis();
        float x = overlay.getWidth() / 2f;
        float y = overlay.getHeight() / 2f;
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * The screen the app started for a result: opened, the user's step done there, and once it
     * finishes its result handed back to the screen that asked for it (which is current again).
     */
    private Activity forResult(ActivityController<? extends Activity> caller, Intent request, Step step) throws Exception {
        Activity screen = host.open(request);
        ActivityController<? extends Activity> controller = host.current;
        step.run(screen);
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            host.nextScreenIntent(100);
        }
        shadowOf(caller.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        controller.pause().stop().destroy();
        host.current = caller;
        return screen;
    }

    interface Step {
        void run(Activity screen) throws Exception;
    }

    /** On the camera screen: the side's instructions read, manual mode, a tap on the check frame. */
    private void photograph(ActivityController<? extends Activity> camera, byte[] picture) throws Exception {
        Intent next = host.nextScreenIntent(3000);
        assertEquals(com.alvetec.rdcframework.activities.CameraInstructionActivity.class.getName(), next.getComponent().getClassName());
        forResult(camera, next, screen -> AppHost.view(screen, "buttonContinue").performClick());
        host.nextScreenIntent(500);
        android.widget.CompoundButton autoCapture = (android.widget.CompoundButton) AppHost.view(camera.get(), "switchCameraMode");
        if (autoCapture.isChecked()) {
            autoCapture.performClick();
            host.nextScreenIntent(500);
        }
        DeviceCamera.hold(picture);
        // The screen as the device draws it (the overlay places its check frame when first drawn), then the tap.
        View screen = camera.get().getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        tapFrame(find(camera.get().getWindow().getDecorView(), CameraOverlay.class));
        for (int i = 0; i < 100 && DeviceCamera.seesSomething(); i++) {
            host.nextScreenIntent(100);
        }
        host.nextScreenIntent(3000);
    }

    @Test
    public void depositsACheckThroughTheDepositScreens() throws Exception {
        DepositRoutes.enrol(host.server, "jdoe");
        Bank.Account checking = host.server.bank.user("jdoe").accounts.get(0);
        BigDecimal before = checking.balance;
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        Activity deposit = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Deposit");
        ActivityController<? extends Activity> depositScreen = host.current;
        host.nextScreenIntent(2000);
        depositOnTheScreen(deposit, depositScreen, checking, before, false);

        // 9.8: the history right after the deposit lists it.
        assertTrue(shadowOf(deposit).clickMenuItem(1101));
        Activity history = host.open(host.nextScreenIntent(3000));
        AlvetecDepositHistoryJobTest.pullDown(AppHost.view(history, "swipeContainer"));
        for (int i = 0; i < 100 && !host.visibleTexts(history).contains("Accepted #1001"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(history).toString(), host.visibleTexts(history).contains("Accepted #1001"));
        host.current.pause().stop().destroy();
        host.current = depositScreen;

        // A second deposit on the same screen is opened, sent and accepted.
        depositOnTheScreen(deposit, depositScreen, checking, before.add(new BigDecimal("125.00")), true);
        assertEquals("Accepted", DepositRoutes.status(host.server, "jdoe", "1002"));
    }

    /**
     * One check deposited on the deposit screen: the amount, both sides photographed, submitted, the bank credits it.
     * Reopened: the app was started again before she submits, and her first try can't reach the RDC server.
     */
    private void depositOnTheScreen(Activity deposit, ActivityController<? extends Activity> depositScreen,
            Bank.Account checking, BigDecimal before, boolean reopened) throws Exception {
        android.widget.EditText amount = (android.widget.EditText) AppHost.view(deposit, "editAmount");
        amount.setText("125.00");
        amount.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        host.nextScreenIntent(1000);
        assertTrue(AppHost.view(deposit, "buttonTakePhotos").performClick());
        Intent next = host.nextScreenIntent(3000);
        assertEquals(com.alvetec.rdcframework.activities.CameraActivity.class.getName(), next.getComponent().getClassName());
        forResult(depositScreen, next, camera -> {
            ActivityController<? extends Activity> cameraScreen = host.current;
            photograph(cameraScreen, checkOnTable(true));
            View accept = AppHost.view(camera, "buttonAcceptPreview");
            for (int i = 0; i < 300 && !accept.hasOnClickListeners(); i++) {
                host.nextScreenIntent(100);
            }
            assertTrue(accept.performClick());
            photograph(cameraScreen, checkOnTable(false));
        });
        // Once both sides are on the server the deposit can be submitted.
        boolean submitted = false;
        for (int i = 0; i < 150 && !submitted; i++) {
            host.nextScreenIntent(100);
            submitted = AppHost.tap(deposit.getWindow().getDecorView(), "Submit deposit");
        }
        assertTrue(host.visibleTexts(deposit).toString(), submitted);
        // The item's images as the app reads them (to show and to send): the color ones are the camera's JPEGs, the black-and-white ones PNGs.
        byte[][] images = new byte[DepositItem.RDCImageType.values().length][];
        Thread read = new Thread(() -> {
            android.database.Cursor rows = DepositModel.getInstance().database.query("SELECT member, itemId FROM DepositItem", null);
            while (rows.moveToNext()) {
                DepositItem item = new DepositItem(rows.getString(0), rows.getLong(1), 0, 0);
                for (DepositItem.RDCImageType type : DepositItem.RDCImageType.values()) {
                    byte[] image = DepositModel.getInstance().getImageBytes(item, type);
                    images[type.ordinal()] = image != null ? image : images[type.ordinal()];
                }
            }
            rows.close();
        });
        read.start();
        read.join();
        assertEquals("png", ImageUtils.getFormat(images[DepositItem.RDCImageType.FRONTBW.ordinal()]));
        assertEquals("jpg", ImageUtils.getFormat(images[DepositItem.RDCImageType.FRONTCOLOR.ordinal()]));
        assertEquals("png", ImageUtils.getFormat(images[DepositItem.RDCImageType.BACKBW.ordinal()]));
        assertEquals("jpg", ImageUtils.getFormat(images[DepositItem.RDCImageType.BACKCOLOR.ordinal()]));
        host.nextScreenIntent(500);
        java.util.concurrent.atomic.AtomicInteger commits = new java.util.concurrent.atomic.AtomicInteger();
        bankserver.BankServer.Handler commit = host.server.handler("POST", "/rdc/api/v2/dep_commit.ashx");
        host.server.route("POST", "/rdc/api/v2/dep_commit.ashx", call -> {
            commits.incrementAndGet();
            return commit.handle(call);
        });
        if (reopened) {
            // The deposit is opened again on the server when she submits, and that fails for a moment: the screen
            // tells her, she closes it and submits again.
            com.alvetec.rdcframework.model.DepositBatch.active = false;
            bankserver.BankServer.Handler init = host.server.handler("POST", "/rdc/api/v2/dep_init.ashx");
            host.server.route("POST", "/rdc/api/v2/dep_init.ashx", call -> bankserver.BankServer.Reply.text(503, "Service unavailable"));
            assertTrue(AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Submit deposit"));
            forResult(depositScreen, host.nextScreenIntent(3000), submit -> {
                for (int i = 0; i < 50 && !"Error".contentEquals(submit.getTitle()); i++) {
                    host.nextScreenIntent(100);
                }
                assertEquals("Error", String.valueOf(submit.getTitle()));
                host.nextScreenIntent(500);
                AppHost.view(submit, "button").performClick();
            });
            host.server.route("POST", "/rdc/api/v2/dep_init.ashx", init);
            assertTrue(AppHost.tap(deposit.getWindow().getDecorView(), "Submit deposit"));
            host.nextScreenIntent(500);
        }
        assertTrue(AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Submit deposit"));
        next = host.nextScreenIntent(3000);
        forResult(depositScreen, next, submit -> {
            // She turns the phone while the deposit is sent: the screen stays and sends it once.
            android.content.res.Configuration turned = new android.content.res.Configuration(submit.getResources().getConfiguration());
            turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            host.current.configurationChange(turned);
            for (int i = 0; i < 100 && checking.balance.compareTo(before) == 0; i++) {
                host.nextScreenIntent(100);
            }
            host.nextScreenIntent(1000);
            AppHost.view(submit, "button").performClick();
        });
        assertEquals(before.add(new BigDecimal("125.00")), checking.balance);
        assertEquals(1, commits.get());
        // The commit's broadcast reached the app's RDC wrapper, which logs the deposit (gateway 1094).
        for (int i = 0; i < 50 && bankserver.PlatformRoutes.log(host.server).stream().noneMatch(log -> "rdcdeposit".equals(log.eventId)); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(bankserver.PlatformRoutes.log(host.server).stream().anyMatch(log -> "rdcdeposit".equals(log.eventId)));
    }
}
