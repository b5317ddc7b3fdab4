/*
 * Stand-in for the bank's login security services around the gateway login (LoginRoutes): the
 * user's MFA phone numbers (adding or replacing one at the second factor) and the adaptive
 * conversion of legacy users. Endpoints (paths relative to base_url):
 *
 *   POST v5/fis/{fiid}/authToken     1025 as LoginRoutes; a legacy user is refused with "Legacy User."
 *                                         until converted; an MFA user without numbers is asked to add one
 *   POST v5/fis/{fiid}/oob           1026 (a contactInfoList with a new number, or one replacing the
 *                                         number its idType names) sends the request to that number;
 *                                         1027 as LoginRoutes
 *   POST v1/fis/{fiid}/clientCredentials  as LoginRoutes; once the new number approved, the user's
 *                                         numbers hold it
 *   POST stand-in/adaptive-conversion     the conversion page the app posts user id and password to
 *                                         (form fields userid, password): the user is converted and
 *                                         enrolled in MFA; the page calls cma://usp-adaptive-conversion/success/{userid}&
 *   GET  stand-in/login-migration         the earlier system's first-time login page (?fiid, username, locale)
 *   POST stand-in/login-migration         its form (username, password): a user of the earlier system
 *                                         gets a temporary password here; the page hands it to the app's
 *                                         JS bridge Android.onFirstTimeLoginComplete({authenticated, password})
 *   GET  stand-in/step-up                 the step-up sign-in page: with the SSO headers of a live
 *                                         session (Authorization's oauth_token) it calls cma://?response=success,
 *                                         else answers 401
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static bankserver.LoginRoutes.element;

public final class SecurityRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** New numbers waiting for approval, by MFA attempt: {new number, number it replaces or null}. */
    private static final Map<LoginRoutes.Attempt, String[]> PENDING = new HashMap<>();
    /** Users of the earlier system not moved over yet, with their password there, by server. */
    private static final Map<BankServer, Map<String, String>> EARLIER = new HashMap<>();

    private SecurityRoutes() {
    }

    static void register(BankServer server) {
        LoginRoutes.state(server).enrolled.add("rkim");
        server.route("POST", "/v5/fis/{fiid}/authToken", SecurityRoutes::authToken);
        server.route("POST", "/v5/fis/{fiid}/oob", SecurityRoutes::initOob);
        server.route("POST", "/v1/fis/{fiid}/clientCredentials", SecurityRoutes::clientCredentials);
        server.route("POST", "/stand-in/adaptive-conversion", SecurityRoutes::conversionPage);
        synchronized (EARLIER) {
            EARLIER.put(server, new HashMap<>(Map.of("kwong", "Informix1!")));
        }
        server.route("GET", "/stand-in/login-migration", call -> new Reply(200, "text/html",
                "<html><body><form method=\"post\" action=\"login-migration\"><input name=\"username\" value=\""
                + BankServer.xml(call.query.get("username")) + "\"><input type=\"password\" name=\"password\">"
                + "<button>Log in</button></form></body></html>"));
        server.route("POST", "/stand-in/login-migration", SecurityRoutes::migrationLogin);
        server.route("GET", "/stand-in/step-up", call -> call.session() == null
                ? new Reply(401, "text/html", "<html><body><p>Please log in.</p></body></html>")
                : new Reply(200, "text/html", "<html><body><script>location.href='cma://?response=success';</script></body></html>"));
    }

    static Reply authToken(Call call) {
        Bank.User u = call.bank.user(element(call.body, "userName"));
        LoginRoutes.State s = LoginRoutes.state(call.server);
        boolean noNumbers;
        synchronized (s) {
            noNumbers = u != null && s.enrolled.contains(u.loginId) && u.mfaDestinations.isEmpty();
        }
        if (u == null || !u.legacy && !noNumbers) {
            return LoginRoutes.authToken(call);
        }
        try {
            call.bank.checkPassword(u.loginId, element(call.body, "password"));
        } catch (Bank.AuthException e) {
            return LoginRoutes.refusedByName(e);
        }
        if (u.legacy) {
            return GatewayRoutes.error(400, "Legacy User.", "USER_ERROR", "Legacy User.");
        }
        LoginRoutes.Attempt a = new LoginRoutes.Attempt(u);
        synchronized (s) {
            s.attempts.put(a.handle, a);
        }
        return Reply.xml(200, "<mfa><mfaInfo><type>SECONDARY_AUTHENTICATION</type><status>SECONDARY_AUTHENTICATION_REQUIRED"
                + "</status><firstTimeUser>true</firstTimeUser></mfaInfo></mfa>").header(LoginRoutes.STATE_HANDLE, a.handle);
    }

    /** 1026: the request goes to the new number; it joins (or replaces) the user's numbers once approved. */
    static Reply initOob(Call call) {
        int list = call.body.indexOf("<contactInfoList");
        String contact = list < 0 ? null : element(call.body.substring(list), "contactInfo");
        LoginRoutes.Attempt a = LoginRoutes.attempt(call);
        if (contact == null || a == null) {
            return LoginRoutes.initOob(call);
        }
        if (!contact.matches("\\d{7,15}")) {
            return GatewayRoutes.error(400, "AUTH_10078", "USER_ERROR", "Invalid phone number.");
        }
        String idType = element(call.body.substring(list), "idType");
        synchronized (LoginRoutes.state(call.server)) {
            String replaced = null;
            for (String number : a.user.mfaDestinations) {
                if (idType != null && idType.endsWith("_" + (number.hashCode() & 0xffff))) {
                    replaced = number;
                }
            }
            PENDING.put(a, new String[] {contact, replaced});
            a.destination = contact;
            a.channel = element(call.body.substring(list), "protocol");
            a.code = String.format("%06d", RANDOM.nextInt(1_000_000));
            a.status = "INITIATED";
        }
        return Reply.xml(200, "<initOOB><status>INITIATED</status></initOOB>");
    }

    static Reply clientCredentials(Call call) throws Exception {
        LoginRoutes.Attempt a = LoginRoutes.attempt(call);
        Reply reply = LoginRoutes.clientCredentials(call);
        synchronized (LoginRoutes.state(call.server)) {
            String[] pending = a == null ? null : PENDING.get(a);
            if (pending != null && "ACCEPTED".equals(a.status)) {
                PENDING.remove(a);
                a.user.mfaDestinations.remove(pending[1]);
                if (!a.user.mfaDestinations.contains(pending[0])) {
                    a.user.mfaDestinations.add(pending[0]);
                }
            }
        }
        return reply;
    }

    /** The first-time login: a user of the earlier system with her password there gets a temporary one here. */
    static Reply migrationLogin(Call call) {
        Map<String, String> form = form(call.body);
        String user = form.get("username");
        String temporary = "";
        Map<String, String> earlier;
        synchronized (EARLIER) {
            earlier = EARLIER.get(call.server);
        }
        synchronized (call.bank) {
            if (user != null && earlier.get(user) != null && earlier.get(user).equals(form.get("password"))) {
                earlier.remove(user);
                temporary = "T" + String.format("%08d", RANDOM.nextInt(100_000_000));
                call.bank.user(user).password = temporary;
            }
        }
        return new Reply(200, "text/html", "<html><body><script>Android.onFirstTimeLoginComplete('{\"authenticated\":"
                + !temporary.isEmpty() + ",\"password\":\"" + temporary + "\"}');</script></body></html>");
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The conversion page: checks the posted password, converts the user and enrols her in MFA. */
    static Reply conversionPage(Call call) {
        Map<String, String> form = form(call.body);
        Bank.User u;
        try {
            u = call.bank.checkOldPassword(form.get("userid"), form.get("password"));
        } catch (Bank.AuthException e) {
            return new Reply(200, "text/html", "<html><body><p>" + e.getMessage() + "</p></body></html>");
        }
        synchronized (LoginRoutes.state(call.server)) {
            u.legacy = false;
            LoginRoutes.state(call.server).enrolled.add(u.loginId);
        }
        String callback = "cma://usp-adaptive-conversion/success/" + URLEncoder.encode(u.loginId, StandardCharsets.UTF_8) + "&";
        return new Reply(200, "text/html", "<html><body><p>Your login is converted.</p>"
                + "<script>location.href='" + callback + "';</script></body></html>");
    }
}
