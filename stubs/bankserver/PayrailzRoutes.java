/*
 * Stand-in for the bill pay partner's web pages (Payrailz) that the app opens signed in from an SSO
 * item whose SDK is Payrailz (SSOBrowserActivity's PayrailzWebFragment), and for the partner's
 * OAuth page that links the user's bank account, which the app opens in a Custom Tab. Paths:
 *
 *   GET  /payrailz/{page}          the partner's bill pay page: signed in by the SSO headers' session
 *                                  it greets the user, tells whether her bank account is linked, and
 *                                  links to the OAuth page (a state token for her session); else 401
 *   GET  /payrailz/oauth/login     the OAuth page (redirect_uri, state): a form to allow the link
 *   POST /payrailz/oauth/login     allowed: links the state's user and redirects (302) to
 *                                  redirect_uri?code=...&state=...; an unknown state is refused (400)
 *
 * The app's custom-tab redirect (PayrailzCustomTabRedirectActivity) takes REDIRECT_URI.
 */
package bankserver;

import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PayrailzRoutes {

    /** Where the OAuth page sends the user back: the app's custom-tab redirect. */
    public static final String REDIRECT_URI = "com.banking.payrailz://oauth/callback";

    /** The partner's state: OAuth states handed out (to their users) and the users whose bank account is linked. */
    static final class State {
        final Map<String, String> states = new HashMap<>();
        final Set<String> linked = new HashSet<>();
    }

    private static final Map<BankServer, State> STATES = new HashMap<>();

    private PayrailzRoutes() {
    }

    static void register(BankServer server) {
        synchronized (STATES) {
            STATES.put(server, new State());
        }
        server.route("GET", "/payrailz/{page}", PayrailzRoutes::page);
        server.route("GET", "/payrailz/oauth/login", PayrailzRoutes::loginPage);
        server.route("POST", "/payrailz/oauth/login", PayrailzRoutes::allow);
    }

    private static State state(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** Whether the user's bank account is linked with the partner. */
    public static boolean linked(BankServer server, String loginId) {
        State st = state(server);
        synchronized (st) {
            return st.linked.contains(loginId);
        }
    }

    private static Reply page(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        State st = state(call.server);
        synchronized (st) {
            String token = UUID.randomUUID().toString();
            st.states.put(token, s.user.loginId);
            boolean linked = st.linked.contains(s.user.loginId);
            return new Reply(200, "text/html", "<html><body><h1>Pay bills</h1><p>Signed in as " + xml(s.user.name) + "</p><p>"
                    + (linked ? "Your bank account is linked." : "Link your bank account to pay bills.") + "</p>"
                    + "<a id=\"link\" href=\"/payrailz/oauth/login?redirect_uri=" + encode(REDIRECT_URI) + "&amp;state=" + token
                    + "\">Link bank account</a><script>if (window.PayrailzPrintHtml && window.PayrailzPrintHtml.isPrintAvailable())"
                    + " document.body.insertAdjacentHTML('beforeend', '<button>Print</button>');</script></body></html>");
        }
    }

    private static Reply loginPage(Call call) {
        String redirect = call.query.get("redirect_uri");
        String token = call.query.get("state");
        return new Reply(200, "text/html", "<html><body><h1>Allow Payrailz to use your bank account?</h1>"
                + "<form method=\"post\" action=\"/payrailz/oauth/login\"><input type=\"hidden\" name=\"state\" value=\""
                + xml(token) + "\"/><input type=\"hidden\" name=\"redirect_uri\" value=\"" + xml(redirect)
                + "\"/><button type=\"submit\">Allow</button></form></body></html>");
    }

    private static Reply allow(Call call) {
        Map<String, String> form = new HashMap<>();
        for (String pair : call.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        State st = state(call.server);
        synchronized (st) {
            String loginId = st.states.remove(form.getOrDefault("state", ""));
            String redirect = form.get("redirect_uri");
            if (loginId == null || redirect == null) {
                return new Reply(400, "text/html", "<html><body><h1>This link has expired</h1></body></html>");
            }
            st.linked.add(loginId);
            return new Reply(302, "text/html", "").header("Location", redirect + "?code=" + UUID.randomUUID()
                    + "&state=" + encode(form.get("state")));
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
