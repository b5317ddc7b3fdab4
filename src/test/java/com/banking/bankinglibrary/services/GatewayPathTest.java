/*
 * Drives requests through NetworkService to a local HTTP server on port 18089 and checks what
 * reaches AppSession and the listener registered for the request. Each test registers a listener
 * that copies every message into a list and starts a service. runNetworkService then takes the
 * recorded NetworkService start, runs it, and pumps the main looper until a message arrives or ten
 * seconds pass. setUp starts the bank server before each test, and tearDown stops whichever server
 * is still running, which frees the port for the next test.
 */
package com.banking.bankinglibrary.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.FiCustomerInfoObj;
import com.banking.bankinglibrary.utils.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;
import bankserver.BankServer;
import listeners.UnSecureConfigListener;

/**
 * The gateway path: a request put into AppSession goes through NetworkService, Volley and the pinning
 * stack to the bank server stand-in (base_url, port 18089), and its result reaches AppSession and the
 * listener registered under the request id.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayPathTest {

    /**
     * Only one of these two servers listens on 18089 at a time; the third test replaces server
     * with plainServer on the same port.
     */
    private BankServer server;
    private HttpServer plainServer;

    @Before
    public void setUp() {
        server = BankServer.start(18089);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        if (plainServer != null) {
            plainServer.stop(0);
        }
    }

    @Test
    public void unsecuredConfigReachesSessionAndListener() {
        List<Message> results = new ArrayList<>();
        ConfigListener listener = new ConfigListener(results);
        // The key is AppConstants.startTimeMillis, the id the config result must come back under
        // for this listener to receive it.
        AppSession.getInstance().registerListener(AppConstants.startTimeMillis, listener);

        // Robolectric records startService calls rather than running them, so the NetworkService
        // start this triggers is run by runNetworkService.
        Robolectric.buildService(UnSecuredConfigService.class).create().startCommand(0, 1);
        runNetworkService(results);

        assertEquals(2002, results.get(0).arg1);
        assertNotNull(AppSession.getInstance().getFiConfiguration());
    }

    @Test
    public void errorAnswerIsStoredAndReportedAsServiceError() {
        FiCustomerInfoObj infoObj = new FiCustomerInfoObj();
        infoObj.setFIID("DI0001");
        infoObj.setFICustomerId("nobody");
        List<Message> results = send(infoObj);

        assertEquals(2008, results.get(0).arg1);
        assertNotNull(AppSession.getInstance().getError(1046));
    }

    @Test
    public void answerWithoutTheRequestsTransactionIdIsRejected() throws Exception {
        // Stopping the bank server frees the port, and nulling it keeps tearDown from stopping it
        // a second time.
        server.stop();
        server = null;
        plainServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        plainServer.createContext("/", exchange -> {
            // The answer carries an fi object but no transaction id, so by the test's name it must
            // be rejected rather than stored.
            byte[] body = "{\"fi\":{}}".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plainServer.start();

        List<Message> results = new ArrayList<>();
        ConfigListener listener = new ConfigListener(results);
        // AppSession is a shared singleton and an earlier test may have stored a configuration, so
        // it is cleared here; otherwise the final null check would test stale state.
        AppSession.getInstance().setFiConfiguration(null);
        AppSession.getInstance().registerListener(AppConstants.startTimeMillis, listener);
        Robolectric.buildService(UnSecuredConfigService.class).create().startCommand(0, 1);
        runNetworkService(results);

        assertEquals(2004, results.get(0).arg1);
        assertNull(AppSession.getInstance().getFiConfiguration());
    }

    private List<Message> send(BaseInfoObj infoObj) {
        List<Message> results = new ArrayList<>();
        AppSession session = AppSession.getInstance();
        // The intent carries only the request id, so the info object and the listener are both
        // keyed by that same id before the service starts.
        session.putInfoObj(infoObj, infoObj.getRequestId());
        // Message.obtain(msg) copies the message because the original can be recycled once its
        // dispatch ends.
        session.registerListener(infoObj.getRequestId(), msg -> results.add(Message.obtain(msg)));
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, NetworkService.class).putExtra("requestId", infoObj.getRequestId()));
        runNetworkService(results);
        return results;
    }

    /** Runs the NetworkService start that was asked for and waits (10 s at most) for a result. */
    private static void runNetworkService(List<Message> results) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(NetworkService.class, intent).create().startCommand(0, 1);
        // Volley works off the main thread, so the loop idles the main looper every 20 ms to
        // deliver results posted to it; after 10000 ms it gives up and the size check below fails.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        // Exactly one message is required, so a result delivered twice also fails.
        assertEquals(1, results.size());
    }

    /**
     * The class compiles with onNetworkEvent alone, so that method covers every abstract method of
     * both interfaces.
     */
    private static final class ConfigListener implements NetworkEventListener, UnSecureConfigListener {
        private final List<Message> results;

        ConfigListener(List<Message> results) {
            this.results = results;
        }

        @Override
        public void onNetworkEvent(Message message) {
            results.add(Message.obtain(message));
        }
    }
}
