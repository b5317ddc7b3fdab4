package com.banking.home.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.session.AppSession;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.SettingsActivity;
import com.banking.bankinglibrary.activities.TransferActivity;
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity;
import com.banking.home.controllers.HomePageController;
import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController;
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The React Native side. Its JS app can't run here (com.banking.NoJsRuntime): its screens open with
 * their native part, and the calls the JS app makes into NativeRouterModule are made here, with a
 * ReactApplicationContext around the running screen. 2.6: the FI's first-launch screen, dismissed,
 * hands on to login. 4.3: on the React Native home page each router method reaches its screen or
 * result; 18.3: a promotion's standard link opens its feature through DeepLinkActivity.
 */
@RunWith(RobolectricTestRunner.class)
// The launch screen comes first: the app keeps its session in static state across a class's tests.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NativeRouterJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void launchScreenDismissedGoesToLogin() throws Exception {
        host.server.bank.configs.customLaunchScreen = true;
        host.launch();
        Activity launchScreen = host.runUntilNextScreen(15000);
        assertEquals(RnFirstTimeSplashPageController.class, launchScreen.getClass());
        AppHost.screenshot(launchScreen, new File("target/home/launch-screen.png"));

        js(launchScreen).dismiss();
        assertEquals(LoginActivity.class, host.runUntilNextScreen(3000).getClass());
    }

    @Test
    public void reactNativeHomeDrivesTheApp() throws Exception {
        host.server.bank.configs.userNavigation.items.get(0).pageType = "HOME_PAGE";
        host.server.bank.configs.reactNativeFeatures.add("accounts");
        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertEquals(HomePageController.class, home.getClass());
        NativeRouterModule js = js(home);

        js.displayModal();
        js.updateAccountsCache(fetch("v1/epoxy/accounts"));
        js.dismissModal();
        AppHost.screenshot(home, new File("target/home/rn-home.png"));
        System.out.println(host.visibleTexts(home));

        // An account the JS page names that she doesn't have is ignored.
        js.navigateToAccountHistory("no-such-account");
        assertNull(host.nextScreenIntent(500));
        js.navigateToAccountHistory(host.server.bank.user("jdoe").accounts.get(0).id);
        assertEquals(AccountDetailActivity.class.getName(), next());
        js.navigateToSettings();
        assertEquals(SettingsActivity.class.getName(), next());
        js.navigateToMessages();
        assertEquals(MessagesActivity.class.getName(), next());
        js.navigateToAccountPreference();
        assertEquals(AccountPreferencesController.class.getName(), next());
        js.navigateToPromotion("stdlink://transfers");
        Intent promotion = host.nextScreenIntent(3000);
        assertEquals(DeepLinkActivity.class.getName(), promotion.getComponent().getClassName());
        host.open(promotion);
        assertEquals(TransferActivity.class.getName(), next());
        js.navigateToAcctHistoryUsingURL("https://bank.invalid/history");
        assertEquals("https://bank.invalid/history", host.nextScreenIntent(3000).getDataString());
        js.navigateToCallAction("Settings");
        assertEquals(SettingsActivity.class.getName(), next());

        js.showLogoutPrompt();
        assertTrue(host.visibleTexts(home).toString(), AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log Out"));
        assertEquals(LoginActivity.class.getName(), next());
    }

    /** The JS app's native router, in a React context around the running screen. */
    private static NativeRouterModule js(Activity screen) {
        ReactApplicationContext context = new ReactApplicationContext(screen);
        context.onHostResume(screen);
        return new NativeRouterModule(context);
    }

    /** What the JS app fetches from the bank's Epoxy API in the session. */
    private String fetch(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + AppSession.getInstance().getOauthToken() + "\"");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String next() throws Exception {
        return host.nextScreenIntent(3000).getComponent().getClassName();
    }
}
