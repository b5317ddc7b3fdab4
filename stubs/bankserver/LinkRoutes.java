/*
 * Stand-in for the bank's SSO signature service, a partner's web page opened signed in from the
 * app's navigation (an SSO item), and the gateway's global log (request type 1094, which quick links
 * write to). Paths:
 *
 *   GET  /sso/fis/{fiid}                               the SSO signature check (sso_signature_url): the
 *                                                      signed Authorization names a live session, the
 *                                                      answer names its user (XML)
 *   GET  /partner/{page}                               a partner's page: signed in (the same check) it
 *                                                      greets the user, else 401
 *   POST /v4/fis/{fiid}/products/{productId}/log       1094 a log entry (globalLog XML) of the session,
 *                                                      kept in memory               global_logging_url
 */
package bankserver;

import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LinkRoutes {

    /** The log entries each server received, oldest first. */
    private static final Map<BankServer, List<String>> LOGS = new java.util.WeakHashMap<>();

    private LinkRoutes() {
    }

    /** The bodies of the log entries (globalLog XML) the app sent to this server. */
    public static List<String> logs(BankServer server) {
        synchronized (LOGS) {
            return new ArrayList<>(LOGS.get(server));
        }
    }

    static void register(BankServer server) {
        synchronized (LOGS) {
            LOGS.put(server, new ArrayList<>());
        }
        server.route("GET", "/sso/fis/{fiid}", LinkRoutes::signature);
        server.route("GET", "/partner/{page}", LinkRoutes::partnerPage);
        server.route("POST", "/v4/fis/{fiid}/products/{productId}/log", call -> {
            if (GatewayRoutes.owner(call, call.param("productId")) == null) {
                return GatewayRoutes.noSession();
            }
            synchronized (LOGS) {
                LOGS.get(call.server).add(call.body);
            }
            return Reply.xml(200, "<globalLog/>");
        });
    }

    static Reply signature(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        return Reply.xml(200, "<ssoSignature><ficustomerId>" + xml(s.user.customerId) + "</ficustomerId><name>"
                + xml(s.user.name) + "</name></ssoSignature>");
    }

    static Reply partnerPage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        return new Reply(200, "text/html", "<html><body><h1>" + xml(call.param("page")) + "</h1><p>Signed in as "
                + xml(s.user.name) + "</p></body></html>");
    }
}
