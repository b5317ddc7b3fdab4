/*
 * Drives the manager through one sequence against the FI configuration held by AppSession and
 * checks the client state afterwards.
 */
package meltatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import com.google.gson.Gson;
import com.meltatec.client.android.sdk.MeltaTecClient;
import com.meltatec.client.android.sdk.contract.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.session.AppSession;

/**
 * The behavioural-biometrics session follows the FI configuration: off, nothing starts; on, it starts once,
 * keeps its ids and takes context changes; a paused session takes none until resumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeltaTecManagerTest {

    @Test
    public void sessionStartsOnlyWhenTheFiTurnsItOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is given to Utils before the configuration is set and the
        // session is started.
        Utils.setAppContext(app);
        configure(false);
        MeltaTecManager.INSTANCE.start("http://127.0.0.1:18089/wup", "vendor", app, "s1", null);
        // With the flag off, start leaves the client STOPPED.
        assertEquals(State.STOPPED, MeltaTecClient.INSTANCE.getState());

        configure(true);
        MeltaTecManager.INSTANCE.start("http://127.0.0.1:18089/wup", "vendor", app, "s1", null);
        // This second start has a different customer and session id, yet the assertions below
        // still show s1 and vendor. So only the first start takes effect while the session runs.
        MeltaTecManager.INSTANCE.start("http://127.0.0.1:18089/wup", "other", app, "s2", null);
        assertEquals(State.STARTED, MeltaTecClient.INSTANCE.getState());
        assertEquals("s1", MeltaTecManager.INSTANCE.getSessionId());
        assertEquals("vendor", MeltaTecManager.INSTANCE.getCustomerId());

        MeltaTecManager.INSTANCE.pause();
        MeltaTecManager.INSTANCE.setContext("login");
        // The context set while paused is dropped, and none was set before, so the context reads
        // null.
        assertNull(MeltaTecManager.INSTANCE.getContext());
        MeltaTecManager.INSTANCE.resume();
        MeltaTecManager.INSTANCE.setContext("login");
        assertEquals("login", MeltaTecManager.INSTANCE.getContext());
        // Request bodies are built with the session id the manager kept from the first start.
        assertEquals("s1", MeltaTecCommands.INSTANCE.createRequestBody("login").getSessionId());
    }

    /**
     * Builds the FI configuration from minimal JSON through Gson, with only the enabled flag set.
     */
    private static void configure(boolean enabled) {
        AppSession.getInstance().setFiConfiguration(new Gson().fromJson(
                "{\"meltaTecConfiguration\":{\"enabled\":" + enabled + "}}", FIConfigurationDataContainer.class));
    }
}
