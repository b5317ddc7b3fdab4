package com.banking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import com.banking.home.models.NativeRouterModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app as its host would. Robolectric builds the Application
 * from the manifest; the launcher activity starts, and each screen the app then opens is followed.
 * Once a screen has settled and loaded (two seconds), its visible texts are printed and its picture
 * is written to target/start/. On the
 * login screen the user enters jdoe and her password and presses the login button; a second factor
 * is answered as the user would (text me on the first number, the phone approves), on to the home
 * screen; then one call of the React Native side opens the account preferences.
 * Not a test (surefire skips the name); run it with: mvn -q test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    private static final String USER = "jdoe";
    private static final String PASSWORD = "Passw0rd!";
    private static final long SETTLE_MILLIS = 2000;

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.startServer();
        System.out.println("server stand-in on 127.0.0.1:" + host.server.port());
        try {
            Activity screen = host.launch();
            for (int n = 1; screen != null && n <= 12; n++) {
                // The screen settles and loads as the user waits for it; it may go on by itself meanwhile.
                Intent next = host.nextScreenIntent(SETTLE_MILLIS);
                show(host, n, screen);
                if (next == null && host.act(screen, USER, PASSWORD)) {
                    System.out.println("   (user) does what this screen asks on the way in");
                }
                if (next == null) {
                    next = host.nextScreenIntent(15000);
                }
                if (next == null) {
                    System.out.println("== no further screen; " + screen.getClass().getSimpleName() + " now shows:");
                    host.visibleTexts(screen).forEach(text -> System.out.println("   " + text));
                    break;
                }
                if (host.answerPhone(next)) {
                    System.out.println("   (phone) YES");
                }
                screen = host.open(next);
            }
            // The React Native side: its JS app can't run here (NoJsRuntime), so its call into the
            // app is made as the JS home page makes it: account preferences through NativeRouterModule.
            if (screen != null) {
                System.out.println("== React Native example: NativeRouterModule.navigateToAccountPreference()");
                ReactApplicationContext js = new ReactApplicationContext(screen);
                js.onHostResume(screen);
                new NativeRouterModule(js).navigateToAccountPreference();
                Intent next = host.nextScreenIntent(5000);
                if (next != null) {
                    Activity preferences = host.open(next);
                    host.nextScreenIntent(3000);
                    show(host, 13, preferences);
                }
            }
        } finally {
            host.stop();
        }
    }

    private static void show(AppHost host, int n, Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + n + ": " + screen.getClass().getName());
        for (String text : host.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
        File png = AppHost.screenshot(screen, new File("target/start/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("   picture: " + png.getPath());
    }
}
