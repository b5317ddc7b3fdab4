/*
 * Two tests call the Retrofit API that ApiClient builds against a local server on port 18089, then
 * read the IS_VALID_RESPONSE header the client adds to each answer. One test uses BankServer with
 * a session the bank opened itself. The other uses a JDK HttpServer that replies with a fixed JSON
 * body and a transactionId it chose. tearDown stops whichever server the test started, which frees
 * the port for the next test.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.banking.core.models.response.AccountTransactionsModel;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.net.Environment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import bankserver.Bank;
import bankserver.BankServer;
import retrofit2.Response;
import session.SessionRepository;

/**
 * The Epoxy REST client: ApiClient's HeaderInterceptor sends the session headers to the server stand-in
 * (Environment.apiURI, port 18089) and marks an answer valid only when it carries the transaction id sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    /**
     * Each test starts at most one of these servers, so the other field stays null and tearDown
     * checks both.
     */
    private BankServer server;
    private HttpServer plainServer;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        if (plainServer != null) {
            // A delay of 0 closes the server without waiting for open exchanges, so the port is
            // released at once.
            plainServer.stop(0);
        }
    }

    @Test
    public void sessionUsersHistoryComesBackMarkedValid() throws Exception {
        server = BankServer.start(18089);
        // The token comes from a session the bank opened for jdoe, so the Authorization header
        // that Session builds from it names a session the server knows.
        Bank.User user = server.bank.user("jdoe");
        Bank.Session session = server.bank.openSession(user);

        // The date range, 2000-01-01 to 2100-01-01, is wide enough that the first account's
        // transactions fall inside it, so the body is expected to hold some.
        Response<AccountTransactionsModel> response = new ApiClient(new Session(session.token), Environment.PROD)
                .createAPI().getTransactionHistory(user.accounts.get(0).id, "0", "2000-01-01", "2100-01-01").execute();

        assertEquals("true", response.headers().get(ApiClient.IS_VALID_RESPONSE));
        assertFalse(response.body().getTransactions().isEmpty());
    }

    @Test
    public void answerWithoutTheTransactionIdIsMarkedInvalid() throws Exception {
        plainServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        plainServer.createContext("/", exchange -> {
            byte[] body = "{\"favorites\":[],\"otherAccounts\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The sent transactionId comes from Session.getTransactionId, a fresh random UUID on
            // every call, so it never equals "another-id" and the answer must be marked invalid.
            exchange.getResponseHeaders().add("transactionId", "another-id");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plainServer.start();

        // This server ignores all request headers, so any token string works here.
        Response<AccountsResponseModel> response = new ApiClient(new Session("token"), Environment.PROD)
                .createAPI().getAccounts("false", "true").execute();

        assertEquals("false", response.headers().get(ApiClient.IS_VALID_RESPONSE));
    }

    /** The session values a logged-in app would have; the session is named by its oauth_token. */
    private static final class Session implements SessionRepository {
        private final String token;

        Session(String token) {
            this.token = token;
        }

        @Override public String getInstitutionId() { return "00001"; }
        @Override public String getSessionId() { return "session"; }
        @Override public String getInstitutionUserId() { return "user"; }
        @Override public String getUserAgent() { return "test"; }
        @Override public String getOriginatingIp() { return "127.0.0.1"; }
        @Override public String getOfferingId() { return "offering"; }
        @Override public String getAcceptLanguage() { return "en-US"; }
        @Override public String getAppId() { return "app"; }
        /**
         * A new UUID is made on each call, so each request carries its own id for the response
         * check.
         */
        @Override public String getTransactionId() { return java.util.UUID.randomUUID().toString(); }

        @Override
        public String getAuthorization(String url, int methodCode) {
            // url and methodCode are ignored: every request carries the same OAuth header naming
            // only the token.
            return "OAuth oauth_token=\"" + token + "\"";
        }
    }
}
