/*
 * Stand-in for the bank's cross-sell messages (promotions) behind the gateway. Endpoints (paths relative to base_url):
 *
 *   GET v4/fis/{fiid}/fiCustomers/{customerId}/messages?locations=A,B   1044/1096 the customer's promotions for these
 *                                          places of the app (<messages><message>: messageId, location, htmlMessage)
 *   PUT v4/fis/{fiid}/fiCustomers/{customerId}/messages/{id}/optOut     1095 the customer opts out of promotions: none
 *                                          is served to her afterwards
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static bankserver.BankServer.xml;

public final class PromotionRoutes {

    /** One promotion of the bank, for one place of the app. */
    public static final class Promotion {
        public final String id;
        public final String location;
        public final String html;

        public Promotion(String id, String location, String html) {
            this.id = id;
            this.location = location;
            this.html = html;
        }
    }

    /** The bank's promotions, served to every customer who has not opted out. */
    public final List<Promotion> promotions = new ArrayList<>();
    /** The customers (login ids) who opted out of promotions. */
    public final Set<String> optedOut = new HashSet<>();

    private PromotionRoutes() {
    }

    private static final java.util.Map<BankServer, PromotionRoutes> STATES = new java.util.HashMap<>();

    /** This server's promotions and opt-outs. */
    public static PromotionRoutes of(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    static void register(BankServer server) {
        PromotionRoutes p = new PromotionRoutes();
        synchronized (STATES) {
            STATES.put(server, p);
        }
        String path = "/v4/fis/{fiid}/fiCustomers/{customerId}/messages";
        server.route("GET", path, p::messages);
        server.route("PUT", path + "/{id}/optOut", p::optOut);
    }

    synchronized Reply messages(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        List<String> locations = Arrays.asList(String.valueOf(call.query.get("locations")).split(","));
        StringBuilder b = new StringBuilder("<messages>");
        for (Promotion p : promotions) {
            if (!optedOut.contains(s.user.loginId) && locations.contains(p.location)) {
                b.append("<message><messageId>").append(xml(p.id)).append("</messageId><location>").append(xml(p.location))
                        .append("</location><htmlMessage><![CDATA[").append(p.html).append("]]></htmlMessage></message>");
            }
        }
        return Reply.xml(200, b.append("</messages>").toString());
    }

    synchronized Reply optOut(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        optedOut.add(s.user.loginId);
        return Reply.xml(200, "<messages></messages>");
    }
}
