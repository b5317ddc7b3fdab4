/*
 * Checks three ScreenRouter behaviours. Routing from the application starts the custom launch
 * screen in a new task, carrying the configuration result. Crypto screens are tracked in a back
 * stack that goBack and dismiss shrink. Only intents with a card-notification extra count as deep
 * links.
 */
package routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenRouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routeOpensTheCustomLaunchScreenWithTheConfigResult() {
        Message result = Message.obtain();
        // The value 2005 only serves to show that the same Message arrives in the started intent.
        result.arg1 = 2005;
        new ScreenRouter().route(app, result);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenRouter.CUSTOM_LAUNCH_SCREEN, started.getComponent().getClassName());
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, so
        // the router must set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Message is Parcelable, so it travels as a parcelable extra and is read back with the
        // same key.
        Message handedOn = started.getParcelableExtra(ScreenRouter.KEY_UNSECURE_CONFIG_ERROR);
        assertEquals(2005, handedOn.arg1);
    }

    @Test
    public void cryptoFlowScreensGoOnTheBackStackUntilDismissed() {
        // A real set-up activity is used, so the intents the router starts can be read from its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenRouter router = new ScreenRouter();
        Bundle request = new Bundle();
        request.putString("side", "SELL");

        // With these arguments, the started trade screen carries KEY_SHOW_SPEEDBUMP set to true.
        router.openObsarix(activity, false, true);
        Intent trade = shadowOf(activity).getNextStartedActivity();
        assertTrue(trade.getBooleanExtra(ScreenRouter.KEY_SHOW_SPEEDBUMP, false));
        router.requestTransaction(activity, request);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenRouter.CRYPTO_TRADE_CONFIRM, confirm.getComponent().getClassName());
        Bundle carried = confirm.getParcelableExtra(ScreenRouter.KEY_TRANSACTION_REQUESTED);
        assertEquals("SELL", carried.getString("side"));
        // The router records the screens it opens in order: the trade screen first, then its
        // confirmation.
        assertEquals(Arrays.asList(ScreenRouter.CRYPTO_TRADE, ScreenRouter.CRYPTO_TRADE_CONFIRM), router.getScreens());

        // goBack removes only the last screen, while dismiss empties the whole stack.
        router.goBack(activity);
        assertEquals(Collections.singletonList(ScreenRouter.CRYPTO_TRADE), router.getScreens());
        router.dismiss(activity, true, false);
        assertTrue(router.getScreens().isEmpty());
    }

    @Test
    public void onlyCardNotificationsMatchAsDeepLinks() {
        ScreenRouter router = new ScreenRouter();
        // An intent without the extra and a null intent both fail to match, so matches must handle
        // null.
        assertFalse(router.matches(new Intent()));
        assertFalse(router.matches(null));
        assertTrue(router.matches(new Intent().putExtra(ScreenRouter.KEY_CARD_NOTIFICATION, "data")));
    }
}
