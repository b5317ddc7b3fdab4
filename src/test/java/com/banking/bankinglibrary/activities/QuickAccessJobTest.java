/*
 * Logs Jane in, opens Settings from More, taps the Quick Access row through the settings test's
 * helper, and checks both the screen's class and that it shows quick balance for this device as
 * off.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.banking.AppHost;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13.2: from Settings Jane opens Quick Access, which offers quick balance on this device (off). */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void quickAccessFromSettingsShowsQuickBalance() throws Exception {
        Activity settings = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Settings");
        Activity quickAccess = SettingsJobTest.tapRow(host, settings, "Quick Access");
        assertEquals(QuickAccessActivity.class, quickAccess.getClass());
        // The returned intent is ignored; the call is only a short wait so the screen's texts are
        // read after it has settled.
        host.nextScreenIntent(300);
        assertTrue(host.visibleTexts(quickAccess).containsAll(List.of("Quick Balance", "This Device", "Off")));
    }
}
