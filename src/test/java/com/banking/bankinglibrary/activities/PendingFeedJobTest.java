package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;

import bankserver.PulsateRoutes;

import com.banking.AppHost;
import com.pulsatehq.external.pulsate.factory.PulsateFeedActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * Job 11.4 on the home page (HomeFragment's first tasks): messages she has not read open the
 * marketing feed by themselves once her accounts are in.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingFeedJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void unreadMessagesOpenTheFeedOnTheHomePage() throws Exception {
        host.server.bank.configs.userNavigation.items.get(0).pageType = "HOME_PAGE";
        PulsateRoutes.send(host.server, "jdoe", "Lower mortgage rates", "Fixed rates from 5.9% this month.", false);
        ShadowBiometricManager phone = Shadow.extract(host.app.getSystemService(BiometricManager.class));
        phone.setCanAuthenticate(false);
        host.logIn("jdoe", "Passw0rd!");
        // Once her accounts are in, the home page's first tasks open the feed she has unread messages in.
        Intent next = host.nextScreenIntent(10000);
        assertEquals(PulsateFeedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of("Your messages", "New: Lower mortgage rates"), host.visibleTexts(host.open(next)).subList(0, 2));
    }
}
