package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3.8: on the login screen the user presses the "forgot" link; the FI's credential recovery
 * page opens, and the temporary credentials it hands back log her in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void forgotLinkOpensRecoveryPageAndItsCredentialsLogIn() throws Exception {
        host.server.bank.configs.credentialRecoveryUrl = "https://bank.invalid/recovery";
        Activity login = loginScreen(host);

        Button forgot = login.findViewById(id(login, "forgot_login_btn"));
        assertEquals(View.VISIBLE, forgot.getVisibility());
        assertTrue(host.visibleTexts(login).contains("Forgot user ID or password?"));
        forgot.performClick();

        Intent next = host.nextScreenIntent(2000);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity recovery = host.open(next);
        WebView page = recovery.findViewById(id(recovery, "forgot_password_web_view"));
        assertEquals("https://bank.invalid/recovery", shadowOf(page).getLastLoadedUrl());

        // The page hands back the temporary credentials: the screen closes and login runs with them
        // (the app takes the cma: link itself; the WebView does not load it).
        Intent[] handedBack = new Intent[1];
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handedBack[0] = intent;
            }
        }, new IntentFilter("FORGOT_PASSWORD_ACTION"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "cma://?response=success&newUsername=jdoe&newPassword=Passw0rd!"));
        assertTrue(recovery.isFinishing());
        Intent afterLogin = host.nextScreenIntent(15000);
        assertEquals(MFAConfirmIdActivity.class.getName(), afterLogin.getComponent().getClassName());
        // The flag and the password each keep their own extra.
        assertTrue(handedBack[0].getBooleanExtra("KEY_LOGIN_WITH_TEMP_CREDENTIALS", false));
        assertEquals("Passw0rd!", handedBack[0].getStringExtra("KEY_TEMP_PASSWORD"));
    }

    /** Launches the app as the launcher does and follows it to the login screen. */
    static Activity loginScreen(AppHost host) throws Exception {
        Activity screen = host.launch();
        while (screen != null && !(screen instanceof LoginActivity)) {
            screen = host.runUntilNextScreen(15000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}
