/*
 * Seeds a cleared check for jdoe on the test bank server, then drives the app under Robolectric.
 * The test logs in, opens the checking account's history and taps the check row. It then checks
 * that the check image screen opens with the check number and both images set and visible. The
 * AppHost rule supplies the server and the screen helpers; each nextScreenIntent call with a
 * timeout serves here as a wait.
 */
package com.banking.bankinglibrary.activities;

import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bankserver.HomeRoutes;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4.7: a check the user wrote has cleared; in the account's history she taps it and its front
 * and back images (gateway 1024) show.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckImageJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void checkRowShowsItsImages() throws Exception {
        // The check must clear before login so that the account history the app loads already
        // holds "Check 1042".
        HomeRoutes.clearCheck(host.server, "jdoe", "Everyday Checking", "1042", "250.00");
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        tapRow((RecyclerView) AppHost.view(home, "listAccountList"), "Everyday Checking x3456");
        host.nextScreenIntent(3000);

        // The history list is looked up in the home activity, not a new screen, so the account's
        // transactions show inside home.
        tapRow((RecyclerView) AppHost.view(home, "transaction_recycler_view"), "Check 1042");
        Intent next = host.nextScreenIntent(2000);
        // Only the check row leads to a separate activity; its intent is opened by hand and then
        // given time to load the images.
        assertEquals(CheckImageDisplayActivity.class.getName(), next.getComponent().getClassName());
        Activity check = host.open(next);
        host.nextScreenIntent(3000);

        assertTrue(host.visibleTexts(check).toString(), host.visibleTexts(check).contains("Check #1042"));
        for (String side : new String[] {"check_image_front", "check_image_back"}) {
            ImageView image = (ImageView) AppHost.view(check, side);
            assertEquals(View.VISIBLE, image.getVisibility());
            // A non-null drawable shows that an image was actually set, not just that the view is
            // laid out visible.
            assertNotNull(image.getDrawable());
        }
    }
}
