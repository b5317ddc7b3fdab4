/*
 * Stand-in for the bank's SSO signature service and a partner's web page opened signed in from the
 * app's navigation (an SSO item); the global log 1094 that quick links write to is PlatformRoutes'. Paths:
 *
 *   GET  /sso/fis/{fiid}                               the SSO signature check (sso_signature_url): the
 *                                                      signed Authorization names a live session, the
 *                                                      answer names its user (XML)
 *   GET  /partner/{page}                               a partner's page: signed in (the same check) it
 *                                                      greets the user, else 401
 */
package bankserver;

import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

public final class LinkRoutes {

    private LinkRoutes() {
    }

    static void register(BankServer server) {
        server.route("GET", "/sso/fis/{fiid}", LinkRoutes::signature);
        server.route("GET", "/partner/{page}", LinkRoutes::partnerPage);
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
