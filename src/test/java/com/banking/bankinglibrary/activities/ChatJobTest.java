package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentFactory;

import bankserver.CardRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.LoadingDialogFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.helper.GliaService;
import com.glia.widgets.call.CallActivity;
import com.glia.widgets.chat.ChatActivity;


import engagement.EngagementProvider;
import engagement.EngagementResult;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 16.1 and 16.3: Maria opens Chat With Us, then Video Chat, from the More menu. The app sets
 * up the bank's Glia site from its Epoxy configuration and opens the engagement screen, which waits
 * in the bank's queue (while the site is closed she is told so). When she logs out, the app stops
 * its Glia service. Job 16.2: she opens Share My Screen and reads her visitor code to the bank's
 * operator, who enters it and so sees the app's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void chatAndVideoWaitInTheBanksQueueAndLogoutStopsTheService() throws Exception {
        Activity home = host.logIn("mgarcia", "Cards#2024");
        String queue = "Waiting for an agent in queue " + CardRoutes.gliaQueue(host.server);

        // While the bank's Glia site is closed, she is told the chat can't be had.
        CardRoutes.setGliaOpen(host.server, false);
        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("chat"));
        assertNull(host.nextScreenIntent(2000));
        assertTrue(host.visibleTexts(home).toString(), host.visibleTexts(home).contains("(dialog) " + home.getString(R.string.Network_Error)));
        // The loading dialog shown meanwhile is one the system can build again, as after a rotation.
        assertEquals(LoadingDialogFragment.class, new FragmentFactory().instantiate(home.getClassLoader(), LoadingDialogFragment.class.getName()).getClass());
        CardRoutes.setGliaOpen(host.server, true);

        Activity chat = host.openFromMore(home, "Chat With Us");
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(host.visibleTexts(chat).toString(), host.visibleTexts(chat).containsAll(List.of("Chat with Banking", queue)));
        AppHost.tap(chat.getWindow().getDecorView(), "End");
        assertTrue(chat.isFinishing());

        Activity video = host.openFromMore(home, "Video Chat");
        assertEquals(CallActivity.class, video.getClass());
        assertTrue(host.visibleTexts(video).toString(), host.visibleTexts(video).get(0).startsWith("Video call with "));
        assertTrue(host.visibleTexts(video).contains(queue));

        // Logging out, the app asks its Glia service to stop, which it does.
        AppHost.view(home, "logout_icon").performClick();
        assertEquals(LoginActivity.class, host.runUntilNextScreen(10000).getClass());
        assertTrue(host.serviceIntents.stream().anyMatch(i -> i.getComponent().getClassName().equals(GliaService.class.getName())
                && GliaService.ACTION_STOP.equals(i.getAction())));
        assertTrue(host.services.stream().noneMatch(s -> s.get() instanceof GliaService));
    }

    @Test
    public void theOperatorWhoEntersHerVisitorCodeSharesHerScreen() throws Exception {
        Activity home = host.logIn("mgarcia", "Cards#2024");
        GliaVisitorCodeActivity screen = (GliaVisitorCodeActivity) host.openFromMore(home, "Share My Screen");
        List<String> texts = host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Your visitor code"));
        String code = texts.get(texts.indexOf("Your visitor code") + 1);
        assertTrue(code, code.matches("\\d{6}"));
        host.nextScreenIntent(100);
        assertTrue(host.services.stream().anyMatch(s -> s.get() instanceof GliaService));

        // The bank's operator enters her code at the Glia console.
        assertTrue(EngagementProvider.instance.operatorEntersCode(code, "Dana"));
        host.nextScreenIntent(100);
        assertEquals("Dana", ((EngagementResult) screen.getEngagement()).operatorName);
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains("Dana can see this app's screen"));
    }
}
