package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.banking.AppHost;
import com.banking.bankinglibrary.controller.IFSActivityController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Job 4.11: the FI's message of the day comes with its configuration. The login screen shows it as
 * a floating button with an unread badge; tapping it opens the message and clears the badge. After
 * login it is a card in the messages screen that opens it again, and the message counts among her
 * unread ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageOfTheDayJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void loginButtonOpensTheMessageAndTheCardShowsItAfterLogin() throws Exception {
        host.server.bank.configs.messageOfTheDay = "Our branches close at <b>noon</b> on Friday.";
        Activity login = toLogin();
        View badge = AppHost.view(login, "Btn_FAB_MOTD_Badge");
        assertEquals(View.VISIBLE, AppHost.view(login, "Btn_FAB_MOTD").getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        AppHost.screenshot(login, new File("target/motd/login.png"));

        AppHost.view(login, "Btn_FAB_MOTD").performClick();
        host.nextScreenIntent(300);
        assertTrue(host.visibleTexts(login).toString(),
                host.visibleTexts(login).contains("(dialog) Our branches close at noon on Friday."));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        Activity messages = host.openFromMore(logInFrom(login), "Messages");
        host.nextScreenIntent(2000);
        assertTrue(host.visibleTexts(messages).toString(),
                host.visibleTexts(messages).contains("Our branches close at noon on Friday."));
        // She opened it at login: the card shows it as read.
        assertEquals(View.INVISIBLE, AppHost.view(messages, "Btn_Card_MOTD_Badge").getVisibility());
        assertEquals(1, IFSActivityController.getUnreadCount());
        AppHost.screenshot(messages, new File("target/motd/messages.png"));
        assertTrue(AppHost.tap(messages.getWindow().getDecorView(), "Our branches close at noon on Friday."));
        host.nextScreenIntent(300);
        assertTrue(host.visibleTexts(messages).toString(),
                host.visibleTexts(messages).contains("(dialog) Our branches close at noon on Friday."));
    }

    /** Without a message from the FI neither the button nor the card shows, and nothing is counted. */
    @Test
    public void noMessageShowsNothing() throws Exception {
        Activity login = toLogin();
        assertEquals(View.INVISIBLE, AppHost.view(login, "Btn_FAB_MOTD").getVisibility());
        assertEquals(View.INVISIBLE, AppHost.view(login, "Btn_FAB_MOTD_Badge").getVisibility());

        Activity messages = host.openFromMore(logInFrom(login), "Messages");
        host.nextScreenIntent(2000);
        assertEquals(View.GONE, ((View) AppHost.view(messages, "Text_Card_MOTD").getParent()).getVisibility());
        assertEquals(0, IFSActivityController.getUnreadCount());
    }

    /** From the launcher to the login screen, the FI configuration loaded. */
    private Activity toLogin() throws Exception {
        host.launch();
        Activity login = host.open(host.nextScreenIntent(15000));
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** Logs jdoe in from the login screen: the first screen past the way in. */
    private Activity logInFrom(Activity screen) throws Exception {
        while (host.act(screen, "jdoe", "Passw0rd!")) {
            Intent next = host.nextScreenIntent(15000);
            host.answerPhone(next);
            screen = host.open(next);
        }
        return screen;
    }
}
