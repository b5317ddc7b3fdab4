/*
 * End-to-end Robolectric tests of navigation links, run against AppHost's local bank server. Each
 * test changes the server's configs before logging in so that the app receives the links, drives
 * the screens, then takes the next intent the app starts from host.nextScreenIntent and checks its
 * action, data and extras. Installed apps and phone abilities are simulated by registering
 * activities, intent filters and features on the shadow package manager.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import bankserver.Configs;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.AccountSummaryJobTest;
import com.banking.bankinglibrary.activities.SSOBrowserActivity;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.NavigationManager;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 17.2 and 17.3: links of the bank's navigation. A quick link naming an SSO item opens its
 * partner page signed in; the More menu's public and custom links open the web page, dial the bank or
 * write to it, and a partner app opens when it is installed, else its store page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void quickLinkOpensSsoItemById() throws Exception {
        // The first string is the id that ends the deep link below; the last matches the partner
        // page the SSO request is expected to open.
        host.server.bank.configs.quickLinks.add(new String[] {"my-statements", "Your statements", "statements"});
        host.logIn("jdoe", "Passw0rd!");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://bank.invalid/ql/pers/my-statements"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving against the app's own package manager targets the link at the app's activity
        // for it, as the system would.
        link.setComponent(link.resolveActivity(host.app.getPackageManager()));
        host.open(link);

        Intent next = host.nextScreenIntent(15000);
        assertEquals(SSOBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://localhost:18089/partner/statements", next.getStringExtra("KEY_SSO_REQUEST_URL"));
        @SuppressWarnings("unchecked")
        Map<String, String> headers = (Map<String, String>) next.getSerializableExtra("KEY_SSO_REQUEST_HEADER");
        // Fetching the SSO address with the passed headers proves they carry the session: the
        // partner page greets the signed-in user.
        assertTrue(SsoJobTest.fetch(next.getStringExtra("KEY_SSO_REQUEST_URL"), headers).contains("Signed in as Jane Doe"));
        Activity browser = host.open(next);
        assertTrue(host.visibleTexts(browser).contains("Statements"));
    }

    @Test
    public void moreLinksOpenPageDialWriteAndPartnerApp() throws Exception {
        Configs.Navigation nav = host.server.bank.configs.userNavigation;
        link(nav, "rates", "PUBLIC", "Our rates", "https://bank.invalid/rates", null);
        link(nav, "callus", "CUSTOM", "Call us", "tel:8005550199", null);
        link(nav, "writeus", "CUSTOM", "Write to us", "mailto:help@bank.invalid?subject=Hello", null);
        link(nav, "budget", "APPLINK", "Budget app", null, "com.partner.budget");
        // A phone that may call.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // A telephony feature, a ready SIM and the call permission together make a phone that may
        // place calls. Under these conditions the call link is expected to start ACTION_CALL
        // directly.
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE);
        IFSActivityController home = (IFSActivityController) host.logIn("jdoe", "Passw0rd!");

        Intent page = fromMore(home, "Our rates");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://bank.invalid/rates", page.getDataString());

        Intent call = fromMore(home, "Call us");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8005550199", call.getDataString());

        // With a mail app on the phone, the user picks it to write the message.
        ComponentName mailApp = new ComponentName("com.partner.mail", "com.partner.mail.Compose");
        // A mail activity with a SENDTO filter for mailto gives the app something to resolve; the
        // app is expected to wrap the message in a chooser.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(mailApp, sendTo);
        Intent chooser = fromMore(home, "Write to us");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto query supplies the subject extra, and the address before the query becomes
        // the single recipient.
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("help@bank.invalid", String.join(",", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // Not installed: its store page.
        Intent store = fromMore(home, "Budget app");
        // Without the partner package installed, the link is expected to open the app store
        // details page with the package as its id parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.partner.budget", store.getDataString());
        // Installed: the partner app itself.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.partner.budget";
        launcher.activityInfo.name = "com.partner.budget.Main";
        // A launcher entry for the package makes the app look installed, so the same row now
        // starts that launcher activity.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.partner.budget"), launcher);
        assertEquals("com.partner.budget.Main", fromMore(home, "Budget app").getComponent().getClassName());
    }

    @Test
    public void loginLocationsOpensTheWebLocator() throws Exception {
        host.server.bank.configs.locationsWave2 = true;
        installMaps(host);
        Activity login = host.launch();
        // The launch passes through earlier screens; each next screen intent is opened until the
        // login screen is current.
        while (!login.getClass().getSimpleName().equals("LoginActivity")) {
            login = host.open(host.nextScreenIntent(15000));
        }
        AppHost.view(login, "locations_link").performClick();
        // No browser offers Custom Tabs here: after the bind fails, the app's own browser shows the page.
        Intent next = host.nextScreenIntent(5000);
        assertEquals(SSOBrowserActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("KEY_SSO_REQUEST_URL");
        assertEquals("http://localhost:18089/locator/00001", url);
        // The search parameter narrows the locator: this search lists its matching branch and
        // leaves out the other location.
        String page = SsoJobTest.fetch(url + "?search=Oakland", Map.of());
        assertTrue(page, page.contains("Oakland Branch") && !page.contains("Mission ATM"));
        Activity browser = host.open(next);
        assertTrue(host.visibleTexts(browser).contains("Locations"));
    }

    /** A maps app that shows geo: places is installed (the app offers its locator only with one). */
    public static void installMaps(AppHost host) {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // The package manager call declares a checked exception; rethrowing it unchecked lets
        // installMaps be called without a throws clause.
        try {
            shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(maps, geo);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A link item of the user's navigation, listed in More. */
    private static void link(Configs.Navigation nav, String id, String type, String label, String url, String appId) {
        Configs.NavItem item = new Configs.NavItem(id, id, type, label);
        item.url = url;
        item.appId = appId;
        // The item goes at the front of the navigation items, and its id is appended to every
        // group whose id is "more", so More lists it as a row.
        nav.items.add(0, item);
        for (Configs.NavItem group : nav.items) {
            if (group.id.equals("more")) {
                group.itemIds.add(id);
            }
        }
    }

    /** From home, the More page, then its row with this label: what the app starts. */
    private Intent fromMore(IFSActivityController home, String label) throws Exception {
        // Each call reopens More from home and runs pending main-looper work, so the list is
        // filled before the row is tapped.
        NavigationManager.INSTANCE.navigateToItem(home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = host.open(host.nextScreenIntent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        AccountSummaryJobTest.tapRow((RecyclerView) AppHost.view(more, "landing_page_recycler_view"), label);
        Intent next = host.nextScreenIntent(3000);
        // More is finished after the tap, so the next call starts from a fresh More screen instead
        // of stacking another.
        more.finish();
        return next;
    }
}
