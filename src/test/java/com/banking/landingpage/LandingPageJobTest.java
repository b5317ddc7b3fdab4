package com.banking.landingpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.banking.AppHost;
import com.banking.landingpage.controllers.LandingPageController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * 2.7: the pre-login config screen (LandingPageController, started by its intent: nothing in the
 * app opens it). Its button fetches the FI's pre-login configuration from the server stand-in and
 * the screen shows what came back; with the server gone it shows the connection error instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void buttonShowsTheFisPreLoginConfigOrTheError() throws Exception {
        Activity screen = host.open(new Intent(host.app, LandingPageController.class));
        TextView data = (TextView) AppHost.view(screen, "dataText");
        AppHost.view(screen, "actionButton").performClick();
        String shown = waitForChange(data, "");
        assertTrue(shown, shown.contains("disclosures/secondary.html"));
        AppHost.screenshot(screen, new File("target/landing-page.png"));

        host.stop();
        AppHost.view(screen, "actionButton").performClick();
        String error = waitForChange(data, shown);
        assertFalse(error, error.isEmpty() || error.contains("secondary.html"));
    }

    static String waitForChange(TextView text, String before) throws Exception {
        for (int waited = 0; waited < 10000 && text.getText().toString().equals(before); waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text.getText().toString();
    }
}
