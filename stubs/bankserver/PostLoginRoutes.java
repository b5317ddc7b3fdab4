/*
 * Stand-in for the bank's profile statuses of a user (the user configuration's profileStatus, which the
 * app turns into post-login conditions), the e-sign disclosure and its answer, the FI's contact-details page that clears an EMAIL status and
 * its PIN page that clears a HOST status. Paths (relative to base_url):
 *
 *   GET  v3/fis/{fiid}/products/{productId}/config, v1/epoxy/login/config
 *                                   the user configuration as before; a user with a status due
 *                                   (ewu: EMAIL, hpark: HOST) has it as an actionable status whose
 *                                   STANDALONE_SSO remedy is its page below; a user whom the MFA
 *                                   answer invites to an authenticator app (LoginRoutes: tnguyen)
 *                                   has totpPromptEnabled
 *   GET  stand-in/contact-email     the page, with the SSO headers of a live session (Authorization's
 *                                   oauth_token): a form with the address on file; else 401
 *   POST stand-in/contact-email     its form (email): an address with '@' is recorded and the status
 *                                   cleared; any other is refused (400)
 *   GET  stand-in/host-pin          the PIN page, signed in as above: a form for a new PIN; else 401
 *   POST stand-in/host-pin          its form (pin): four digits are recorded, the status cleared and
 *                                   the page calls cma://?response=success; any other is refused (400)
 *   GET  stand-in/esign-disclosure  the e-sign disclosure's text, the CONTENT_URL remedy of an ESIGN
 *                                   status (lchen)
 *   PUT  v4/fis/{fiid}/productUsers/{productUserGuid}/disclosure
 *                                   1092 the answer to the pending e-sign disclosure (ESIGNACT):
 *                                   accepted, it is recorded and the status cleared; declined, it stays
 *                                   due; none pending or another type is refused (400)
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Handler;
import bankserver.BankServer.Reply;

import java.util.HashMap;
import java.util.Map;

public final class PostLoginRoutes {

    private static final String NO_STATUS = "\"profileStatus\":{\"profileStatuses\":[],\"actionableStatuses\":[]}";
    private static final Map<BankServer, State> STATES = new HashMap<>();

    /** E-mail addresses and PINs on file by user, and the status due after login by user. */
    public static final class State {
        public final Map<String, String> emails = new HashMap<>(Map.of("ewu", "eve@old-mail.example"));
        public final Map<String, String> pins = new HashMap<>();
        public final Map<String, String> due = new HashMap<>(Map.of("ewu", "EMAIL", "hpark", "HOST", "lchen", "ESIGN"));
        /** Disclosures accepted (1092) by user: the disclosure's type. */
        public final Map<String, String> accepted = new HashMap<>();
    }

    private PostLoginRoutes() {
    }

    public static State state(BankServer server) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(server, k -> new State());
        }
    }

    static void register(BankServer server) {
        for (String path : new String[] {"/v3/fis/{fiid}/products/{productId}/config", "/v1/epoxy/login/config"}) {
            Handler config = server.handler("GET", path);
            server.route("GET", path, call -> userConfiguration(call, config.handle(call)));
        }
        server.route("GET", "/stand-in/contact-email", PostLoginRoutes::contactPage);
        server.route("POST", "/stand-in/contact-email", PostLoginRoutes::contactUpdate);
        server.route("GET", "/stand-in/host-pin", call -> call.session() == null ? signIn()
                : new Reply(200, "text/html", "<html><body><form method=\"post\" action=\"host-pin\">"
                + "<input type=\"password\" name=\"pin\"><button>Save</button></form></body></html>"));
        server.route("POST", "/stand-in/host-pin", PostLoginRoutes::pinUpdate);
        server.route("GET", "/stand-in/esign-disclosure", call -> new Reply(200, "text/html", "<html><head><title>E-Sign Disclosure"
                + "</title></head><body><p>You agree to receive your statements and notices electronically.</p></body></html>"));
        server.route("PUT", "/v4/fis/{fiid}/productUsers/{productUserGuid}/disclosure", PostLoginRoutes::disclosureStatus);
    }

    static Reply userConfiguration(Call call, Reply reply) {
        Bank.Session s = call.session();
        State state = state(call.server);
        String type;
        synchronized (state) {
            type = s == null ? null : state.due.get(s.user.loginId);
        }
        LoginRoutes.State login = LoginRoutes.state(call.server);
        boolean totp;
        synchronized (login) {
            totp = s != null && login.totpPrompt.contains(s.user.loginId);
        }
        if (reply.status != 200 || type == null && !totp) {
            return reply;
        }
        String body = new String(reply.body, java.nio.charset.StandardCharsets.UTF_8);
        if (totp) {
            body = body.replace("\"totpPromptEnabled\":false", "\"totpPromptEnabled\":true");
        }
        if (type != null) {
            String status = "{\"type\":\"" + type + "\",\"status\":{\"reason\":\"" + type + "_REQUIRED\"},\"remedies\":[{\"type\":\""
                    + (type.equals("ESIGN") ? "CONTENT_URL" : "STANDALONE_SSO") + "\",\"url\":" + json(call.baseUrl().replace("//localhost:", "//127.0.0.1:")
                    + (type.equals("HOST") ? "stand-in/host-pin" : type.equals("ESIGN") ? "stand-in/esign-disclosure" : "stand-in/contact-email")) + "}]}";
            body = body.replace(NO_STATUS, "\"profileStatus\":{\"profileStatuses\":[" + status + "],\"actionableStatuses\":[" + status + "]}");
        }
        return Reply.json(200, body);
    }

    static Reply contactPage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return signIn();
        }
        State state = state(call.server);
        synchronized (state) {
            return new Reply(200, "text/html", "<html><body><form method=\"post\" action=\"contact-email\">"
                    + "<input name=\"email\" value=\"" + xml(state.emails.get(s.user.loginId)) + "\">"
                    + "<button>Save</button></form></body></html>");
        }
    }

    static Reply contactUpdate(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return signIn();
        }
        String email = SecurityRoutes.form(call.body).get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            return new Reply(400, "text/html", "<html><body><p>Please enter a valid e-mail address.</p></body></html>");
        }
        State state = state(call.server);
        synchronized (state) {
            state.emails.put(s.user.loginId, email);
            state.due.remove(s.user.loginId);
        }
        return new Reply(200, "text/html", "<html><body><p>Your e-mail address is saved.</p></body></html>");
    }

    static Reply pinUpdate(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return signIn();
        }
        String pin = SecurityRoutes.form(call.body).get("pin");
        if (pin == null || !pin.matches("[0-9]{4}")) {
            return new Reply(400, "text/html", "<html><body><p>A PIN has four digits.</p></body></html>");
        }
        State state = state(call.server);
        synchronized (state) {
            state.pins.put(s.user.loginId, pin);
            state.due.remove(s.user.loginId);
        }
        return new Reply(200, "text/html", "<html><body><script>location.href='cma://?response=success';</script></body></html>");
    }

    /** 1092: the answer to a pending e-sign disclosure (ESIGNACT); accepted, it is recorded and the status cleared. */
    static Reply disclosureStatus(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("productUserGuid"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        String type = LoginRoutes.element(call.body, "type");
        boolean accepted = "true".equals(LoginRoutes.element(call.body, "accepted"));
        State state = state(call.server);
        synchronized (state) {
            if (!"ESIGN".equals(state.due.get(s.user.loginId)) || !"ESIGNACT".equals(type)) {
                return GatewayRoutes.error(400, "AUTH_10002", "USER_ERROR", "No such disclosure pending");
            }
            if (accepted) {
                state.accepted.put(s.user.loginId, type);
                state.due.remove(s.user.loginId);
            }
        }
        return Reply.xml(200, "<disclosure><type>" + type + "</type><fiid>" + xml(call.param("fiid")) + "</fiid><productUserGuid>"
                + xml(s.user.customerId) + "</productUserGuid><accepted>" + accepted + "</accepted></disclosure>");
    }

    static Reply signIn() {
        return new Reply(401, "text/html", "<html><body><p>Please log in.</p></body></html>");
    }
}
