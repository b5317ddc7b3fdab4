/*
 * Stand-in for the bank's behavioural-risk service (MeltaTec, reached through the Epoxy transfer fee path), the
 * MeltaTec SDK's data collector, and the gateway's usage log. Endpoints (paths relative to base_url):
 *
 *   POST v1/epoxy/transfers/fee?redirect=meltatec&action=A   the risk service (BioCatchRequestBody):
 *        init   ties the SDK session (sessionId) to the logged-in user, in the body's context
 *        update changes the session's context
 *        getScore {"policyAction"}: ALLOW for a session of the logged-in user whose behaviour data reached the
 *               collector, DENY otherwise or while the bank's fraud team holds the user (held)
 *        A fee request without redirect is the transfer fee (TransferRoutes, registered before this file).
 *   POST meltatec/wup                           the collector (the FI configuration's wupURL): one flush of a
 *                                               session's data {sessionId, customerId, context}
 *   POST v4/fis/{fiid}/products/{productId}/log 1094 the usage log (<globalLog>): one record per request
 */
package bankserver;

import static bankserver.BankServer.json;

import bankserver.BankServer.Call;
import bankserver.BankServer.Handler;
import bankserver.BankServer.Reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PlatformRoutes {

    /** One SDK session as the risk service knows it. */
    public static final class RiskSession {
        public String loginId;
        public String customerId;
        public String context;
        /** The contexts of the data the collector received, one per flush. */
        public final List<String> collected = new ArrayList<>();
    }

    /** One usage log record: the user (null without a session) and the log's elements. */
    public static final class LogRecord {
        public final String loginId;
        public final String featureName;
        public final String eventId;

        LogRecord(String loginId, String featureName, String eventId) {
            this.loginId = loginId;
            this.featureName = featureName;
            this.eventId = eventId;
        }
    }

    static final class State {
        final Map<String, RiskSession> risk = new HashMap<>();
        /** Login ids of the users the fraud team holds: their scores are DENY. */
        final Set<String> held = new HashSet<>();
        final List<LogRecord> log = new ArrayList<>();
    }

    private static final Map<BankServer, State> STATES = new HashMap<>();

    private PlatformRoutes() {
    }

    static void register(BankServer server) {
        synchronized (STATES) {
            STATES.put(server, new State());
        }
        Handler fee = server.handler("POST", "/v1/epoxy/transfers/fee");
        server.route("POST", "/v1/epoxy/transfers/fee", call ->
                "meltatec".equals(call.query.get("redirect")) ? risk(call) : fee.handle(call));
        server.route("POST", "/meltatec/wup", PlatformRoutes::collect);
        server.route("POST", "/v4/fis/{fiid}/products/{productId}/log", PlatformRoutes::log);
    }

    private static State state(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** The risk service's record of an SDK session, or null. */
    public static RiskSession riskSession(BankServer server, String sessionId) {
        State st = state(server);
        synchronized (st) {
            return st.risk.get(sessionId);
        }
    }

    /** The fraud team holds the user (her risk scores are DENY from now on). */
    public static void hold(BankServer server, String loginId) {
        State st = state(server);
        synchronized (st) {
            st.held.add(loginId);
        }
    }

    /** The usage log records so far. */
    public static List<LogRecord> log(BankServer server) {
        State st = state(server);
        synchronized (st) {
            return new ArrayList<>(st.log);
        }
    }

    private static Reply risk(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        String action = call.query.get("action");
        if (action == null || !List.of("init", "update", "getScore").contains(action)) {
            return EpoxyRoutes.error(400, "MELTATEC_400", "Unknown action " + action);
        }
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        State st = state(call.server);
        synchronized (st) {
            RiskSession r = st.risk.get(string(body, "sessionId"));
            if ("init".equals(action)) {
                r = st.risk.computeIfAbsent(string(body, "sessionId"), id -> new RiskSession());
                r.loginId = s.user.loginId;
            }
            boolean own = r != null && s.user.loginId.equals(r.loginId);
            if (own && !"getScore".equals(action)) {
                r.customerId = string(body, "customerId");
                r.context = string(body, "context");
            }
            boolean allow = own && !r.collected.isEmpty() && !st.held.contains(s.user.loginId);
            return Reply.json(200, "{\"policyAction\":" + json(allow ? "ALLOW" : "DENY") + "}");
        }
    }

    private static Reply collect(Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        State st = state(call.server);
        synchronized (st) {
            RiskSession r = st.risk.computeIfAbsent(string(body, "sessionId"), id -> new RiskSession());
            r.customerId = string(body, "customerId");
            r.collected.add(string(body, "context"));
        }
        return Reply.text(204, "");
    }

    private static Reply log(Call call) {
        Bank.Session s = call.session();
        State st = state(call.server);
        synchronized (st) {
            st.log.add(new LogRecord(s == null ? null : s.user.loginId,
                    LoginRoutes.element(call.body, "featureName"), LoginRoutes.element(call.body, "eventId")));
        }
        return Reply.text(200, "");
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
