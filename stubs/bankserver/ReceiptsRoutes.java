/*
 * Stand-in for the bank's receipts integration service (sensibill_base_url): each logged-in user's
 * integration user at the receipts vendor, the access tokens issued to it (a new token replaces the
 * last one) and the receipt ids the app logs. Paths (JSON; the session is named by the oauth_token of
 * the x-oauth1-token header, and institutionUserId must be the session's auth id):
 *
 *   GET  /sensibill/v1/receipts/integrationUsers?institutionId&institutionUserId      1097 the user's
 *                                                          integration user (made at the first call) and token
 *   GET  /sensibill/v1/receipts/integrationUserTokens?institutionId&institutionUserId
 *        &lastKnownIntegrationAccessToken                  1098 a new token; a last known token that was
 *                                                          never this user's is refused (403); the app
 *                                                          sends "null" when it knows none
 *   POST /sensibill/v1/receipts/logReceiptId  {"receiptId"}  1099 the receipt is recorded for the user
 *
 * Without a live session: 401.
 */
package bankserver;

import static bankserver.BankServer.json;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReceiptsRoutes {

    /** A user's integration user at the receipts vendor. */
    public static final class IntegrationUser {
        public final String internalId = UUID.randomUUID().toString();
        public String token = UUID.randomUUID().toString();
        /** Every token issued to it. */
        public final List<String> tokens = new ArrayList<>(List.of(token));
        /** The receipt ids logged by the app. */
        public final List<String> receipts = new ArrayList<>();
    }

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    private static final Map<BankServer, Map<String, IntegrationUser>> USERS = new WeakHashMap<>();

    private ReceiptsRoutes() {
    }

    static void register(BankServer server) {
        synchronized (USERS) {
            USERS.put(server, new HashMap<>());
        }
        server.route("GET", "/sensibill/v1/receipts/integrationUsers", ReceiptsRoutes::integrationUser);
        server.route("GET", "/sensibill/v1/receipts/integrationUserTokens", ReceiptsRoutes::token);
        server.route("POST", "/sensibill/v1/receipts/logReceiptId", ReceiptsRoutes::logReceipt);
    }

    /** The integration user of a login id on this server, or null before its first call. */
    public static IntegrationUser user(BankServer server, String loginId) {
        synchronized (USERS) {
            return USERS.get(server).get(loginId);
        }
    }

    /** The session named by the x-oauth1-token header, or null. */
    private static Bank.Session session(Call call) {
        String header = call.header("x-oauth1-token");
        Matcher m = header == null ? null : OAUTH_TOKEN.matcher(header);
        return m != null && m.find() ? call.bank.session(m.group(1)) : null;
    }

    /** The session's integration user (made at the first call); null without a session or for another user's id. */
    private static IntegrationUser of(Call call, boolean checkUserId) {
        Bank.Session s = session(call);
        if (s == null || checkUserId && !s.user.authId.equals(call.query.get("institutionUserId"))) {
            return null;
        }
        synchronized (USERS) {
            return USERS.get(call.server).computeIfAbsent(s.user.loginId, id -> new IntegrationUser());
        }
    }

    private static Reply refused() {
        return Reply.json(401, "{\"code\":\"AUTH_10005\",\"message\":\"No valid session\"}");
    }

    static Reply integrationUser(Call call) {
        IntegrationUser u = of(call, true);
        if (u == null) {
            return refused();
        }
        synchronized (USERS) {
            return Reply.json(200, "{\"integrationUserInternalId\":" + json(u.internalId)
                    + ",\"integrationUserToken\":" + json(u.token) + "}");
        }
    }

    static Reply token(Call call) {
        IntegrationUser u = of(call, true);
        if (u == null) {
            return refused();
        }
        String last = call.query.get("lastKnownIntegrationAccessToken");
        synchronized (USERS) {
            if (last != null && !last.isEmpty() && !last.equals("null") && !u.tokens.contains(last)) {
                return Reply.json(403, "{\"code\":\"RCPT_403\",\"message\":\"Unknown token\"}");
            }
            u.token = UUID.randomUUID().toString();
            u.tokens.add(u.token);
            return Reply.json(200, "{\"integrationUserToken\":" + json(u.token) + "}");
        }
    }

    static Reply logReceipt(Call call) {
        IntegrationUser u = of(call, false);
        if (u == null) {
            return refused();
        }
        String id = JsonParser.parseString(call.body).getAsJsonObject().get("receiptId").getAsString();
        synchronized (USERS) {
            u.receipts.add(id);
        }
        return Reply.json(200, "{}");
    }
}
