/*
 * Stand-in for the bank's cardless ATM service behind Apigee (mobile cash withdrawal, MCW) and for its ATMs, which
 * can't be had here. An ATM shows a QR code naming a new interaction at it (newInteraction: the code's text, as the
 * ATM's screen shows it); the app's MCW runtime exchanges the user's session for an MCW token bound to that ATM and
 * then starts the interaction (1071) with the account and amount: the account is debited and the ATM dispenses.
 * Interactions and tokens are kept per server. Paths follow apigee_base_url:
 *
 *   POST apigee/oauth2/token          with the header grant_type: password (OAuth2TokenExchangeRequest): Basic
 *                                     and the user configuration's mcwApplicationToken, the signed session
 *                                     (oauth_token) as the body, the ATM in AtmId: {"accessToken","tokenType",
 *                                     "expiresIn"} (MCWAuthTokenParser), 401 otherwise; other grants go to the
 *                                     earlier handler (quick balance)
 *   POST apigee/v1/mcw/interactions   1071 (mcw_interaction_url): Bearer token of the ATM in AtmId, body
 *                                     {interactionId, atmId, description (the account id), amount, currency,
 *                                     receipt, language}; 401 for an unknown token or another ATM's, 400 for an
 *                                     unknown or finished interaction, another ATM's, an account not the user's,
 *                                     an amount not a multiple of 20, over the FI's maximum (Configs.mobileCashMaximum)
 *                                     or over the balance; else 200, the
 *                                     debit booked and the interaction DISPENSED
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class McwQrRoutes {

    /** One withdrawal at an ATM: WAITING for the app, then DISPENSED with its account and amount. */
    public static final class Interaction {
        public final String id = UUID.randomUUID().toString();
        public final String atmId;
        public String status = "WAITING";
        public Bank.Account account;
        public BigDecimal amount;
        public boolean receipt;

        Interaction(String atmId) {
            this.atmId = atmId;
        }
    }

    /** An MCW token: the user whose session it was exchanged for, at one ATM. */
    private static final class Token {
        final Bank.User user;
        final String atmId;

        Token(Bank.User user, String atmId) {
            this.user = user;
            this.atmId = atmId;
        }
    }

    private static final class State {
        final Map<String, Interaction> interactions = new HashMap<>();
        final Map<String, Token> tokens = new HashMap<>();
    }

    private static final Map<BankServer, State> STATES = new WeakHashMap<>();
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    private McwQrRoutes() {
    }

    static void register(BankServer server) {
        synchronized (STATES) {
            STATES.put(server, new State());
        }
        BankServer.Handler otherGrants = server.handler("POST", "/apigee/oauth2/token");
        server.route("POST", "/apigee/oauth2/token",
                call -> "password".equals(call.header("grant_type")) ? token(call) : otherGrants.handle(call));
        server.route("POST", "/apigee/v1/mcw/interactions", McwQrRoutes::initiate);
    }

    private static State state(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** The ATM starts a new interaction and shows its QR code: the code's text. */
    public static String newInteraction(BankServer server, String atmId) {
        Interaction i = new Interaction(atmId);
        synchronized (server.bank) {
            state(server).interactions.put(i.id, i);
        }
        return "mcw://atm/withdrawal?interactionId=" + i.id + "&atmId=" + atmId;
    }

    public static Interaction interaction(BankServer server, String id) {
        synchronized (server.bank) {
            return state(server).interactions.get(id);
        }
    }

    private static Reply token(Call call) {
        Matcher m = OAUTH_TOKEN.matcher(call.body);
        Bank.Session s = m.find() ? call.bank.session(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8)) : null;
        String atmId = call.header("AtmId");
        if (s == null || atmId == null || atmId.isEmpty()
                || !("Basic " + call.bank.configs.mcwApplicationToken).equals(call.header("Authorization"))) {
            return Reply.json(401, "{\"error\":\"invalid_client\"}");
        }
        String token = UUID.randomUUID().toString();
        synchronized (call.bank) {
            state(call.server).tokens.put(token, new Token(s.user, atmId));
        }
        return Reply.json(200, "{\"accessToken\":" + BankServer.json(token) + ",\"tokenType\":\"Bearer\",\"expiresIn\":300}");
    }

    private static Reply refused(int status, String code, String message) {
        return Reply.json(status, "{\"code\":" + BankServer.json(code) + ",\"message\":" + BankServer.json(message) + "}");
    }

    /** 1071: the user's account is debited and the ATM dispenses, once per interaction. */
    static Reply initiate(Call call) {
        String auth = call.header("Authorization");
        String atmId = call.header("AtmId");
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        synchronized (call.bank) {
            State state = state(call.server);
            Token token = auth != null && auth.startsWith("Bearer ") ? state.tokens.get(auth.substring(7)) : null;
            if (token == null || !token.atmId.equals(atmId)) {
                return refused(401, "UNAUTHORIZED", "No valid token for this ATM");
            }
            Interaction i = state.interactions.get(body.has("interactionId") ? body.get("interactionId").getAsString() : "");
            if (i == null || !"WAITING".equals(i.status) || !i.atmId.equals(atmId)) {
                return refused(400, "INVALID_INTERACTION", "No such interaction waiting at this ATM");
            }
            String accountId = body.has("description") ? body.get("description").getAsString() : "";
            Bank.Account account = token.user.accounts.stream().filter(a -> a.id.equals(accountId)).findFirst().orElse(null);
            BigDecimal amount = body.has("amount") ? body.get("amount").getAsBigDecimal() : BigDecimal.ZERO;
            if (account == null || amount.signum() <= 0 || amount.remainder(BigDecimal.valueOf(20)).signum() != 0
                    || amount.compareTo(BigDecimal.valueOf(call.bank.configs.mobileCashMaximum)) > 0 || amount.compareTo(account.balance) > 0) {
                return refused(400, "INVALID_WITHDRAWAL", "The withdrawal can't be made from this account");
            }
            account.post(LocalDate.now(), "ATM cash withdrawal " + atmId, amount.negate(), "ATM_WITHDRAWAL");
            i.account = account;
            i.amount = amount;
            i.receipt = body.has("receipt") && body.get("receipt").getAsBoolean();
            i.status = "DISPENSED";
        }
        return Reply.json(200, "{}");
    }
}
