package meltatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bankserver.PlatformRoutes;

import com.banking.AppHost;
import com.meltatec.client.android.sdk.MeltaTecClient;
import com.meltatec.client.android.sdk.contract.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 25.2: with the FI's MeltaTec configuration on, the login screen starts the behavioural-biometrics session,
 * the login flushes its data (context LOGIN) to the collector, the session is registered with the bank's risk
 * service for the user, and home sets the landing context.
 */
@RunWith(RobolectricTestRunner.class)
public class MeltaTecJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void loginRunsTheBiometricsSession() throws Exception {
        assertNotNull(host.logIn("jdoe", "Passw0rd!"));
        String sessionId = MeltaTecManager.INSTANCE.getSessionId();
        PlatformRoutes.RiskSession risk = PlatformRoutes.riskSession(host.server, sessionId);
        for (int i = 0; i < 300 && (risk == null || risk.loginId == null || risk.collected.isEmpty()); i++) {
            host.nextScreenIntent(100);
            risk = PlatformRoutes.riskSession(host.server, sessionId);
        }
        assertEquals(State.STARTED, MeltaTecClient.INSTANCE.getState());
        assertEquals("ACCOUNT_SUMMARY", MeltaTecManager.INSTANCE.getContext());
        assertNotNull(sessionId);
        assertEquals("jdoe", risk.loginId);
        assertEquals("dibank", risk.customerId);
        assertEquals("LOGIN", risk.context);
        assertTrue(risk.collected.toString(), risk.collected.contains("LOGIN"));
    }
}
