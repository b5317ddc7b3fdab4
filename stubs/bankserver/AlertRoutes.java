/*
 * Stand-in for the bank's alert subscription service (MAIS) and its push notification service (NS),
 * which can't be had here. Paths (base_url), each called with the user's session token as
 * "Authorization: Bearer"; the customer in the path must be the session's (401 otherwise):
 *
 *   GET    /v1/mais/customers/{customerId}/eventTypes             the event types offered, with the
 *                                                                   condition a new alert starts with
 *                                                                                       mais_event_types_url
 *   GET    /v1/mais/customers/{customerId}/subscriptions          the user's alert subscriptions (XML
 *                                                                   <subscriptions>)  mais_subscriptions_url
 *   POST   /v1/mais/customers/{customerId}/subscriptions          a <subscription> (accountId, eventType,
 *                                                                   amount): subscribed, answered with its id
 *   PUT    /v1/mais/customers/{customerId}/subscriptions/{id}     a subscription's new amount
 *                                                                                       mais_subscription_url
 *   DELETE /v1/mais/customers/{customerId}/subscriptions/{id}     unsubscribed
 *   GET    /v1/ns/customers/{customerId}/destinations             the user's push destinations (JSON
 *                                                                   {destinations:[...]}) ns_destinations_url
 *   POST   /v1/ns/customers/{customerId}/destinations             a new destination for a device token
 *   PUT    /v1/ns/customers/{customerId}/destinations/{id}        a destination's token and versions
 *                                                                                       ns_destination_url
 *   DELETE /v1/ns/customers/{customerId}/destinations/{id}        the destination is gone
 *   GET    /commhub                                               the bank's Comm Hub page (signed SSO
 *                                                                   headers): the user's push devices; its
 *                                                                   script asks the app (the "Android"
 *                                                                   bridge) to register this phone
 *
 * A subscription names one of the user's accounts and one of the event types below; the balance and
 * amount events need an amount above zero. Refusals are <error> documents (XML) or {"error"} (JSON)
 * with a 4xx status.
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlertRoutes {

    /** The event types an alert can be for; those that need an amount. */
    static final List<String> EVENT_TYPES = List.of("LOW_BALANCE", "HIGH_BALANCE", "LARGE_WITHDRAWAL",
            "LARGE_DEPOSIT", "CHECK_CLEARED", "PAYMENT_DUE", "TRANSFER_COMPLETED");
    static final Set<String> AMOUNT_EVENTS = Set.of("LOW_BALANCE", "HIGH_BALANCE", "LARGE_WITHDRAWAL", "LARGE_DEPOSIT");
    /** The amount a new alert of an amount event starts with. */
    static final Map<String, String> DEFAULT_AMOUNTS = Map.of("LOW_BALANCE", "100.00", "HIGH_BALANCE", "5000.00",
            "LARGE_WITHDRAWAL", "500.00", "LARGE_DEPOSIT", "1000.00");

    /** One alert subscription of a user. */
    public static final class Subscription {
        public final String id = UUID.randomUUID().toString();
        public final Bank.Account account;
        public final String eventType;
        public String amount;

        Subscription(Bank.Account account, String eventType, String amount) {
            this.account = account;
            this.eventType = eventType;
            this.amount = amount;
        }
    }

    /** One push destination (a device) of a user. */
    public static final class Destination {
        public final String id = UUID.randomUUID().toString();
        public String deviceToken;
        public String platform;
        public String platformVersion;
        public String appVersion;
    }

    private final Map<Bank.User, List<Subscription>> subscriptions = new IdentityHashMap<>();
    private final Map<Bank.User, List<Destination>> destinations = new IdentityHashMap<>();

    private static final Map<BankServer, AlertRoutes> BY_SERVER = new java.util.WeakHashMap<>();

    private AlertRoutes() {
    }

    static void register(BankServer server) {
        AlertRoutes a = new AlertRoutes();
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, a);
        }
        String mais = "/v1/mais/customers/{customerId}/subscriptions";
        server.route("GET", "/v1/mais/customers/{customerId}/eventTypes", AlertRoutes::eventTypes);
        server.route("GET", mais, a::subscriptions);
        server.route("POST", mais, a::subscribe);
        server.route("PUT", mais + "/{id}", a::update);
        server.route("DELETE", mais + "/{id}", a::unsubscribe);
        String ns = "/v1/ns/customers/{customerId}/destinations";
        server.route("GET", ns, a::destinations);
        server.route("POST", ns, call -> a.saveDestination(call, null));
        server.route("PUT", ns + "/{id}", call -> a.saveDestination(call, call.param("id")));
        server.route("DELETE", ns + "/{id}", a::deleteDestination);
        server.route("GET", "/commhub", a::commHub);
    }

    /** The user's subscriptions on this server (a copy). */
    public static List<Subscription> subscriptions(BankServer server, String userId) {
        AlertRoutes a;
        synchronized (BY_SERVER) {
            a = BY_SERVER.get(server);
        }
        synchronized (server.bank) {
            return new ArrayList<>(a.subscriptions.getOrDefault(server.bank.user(userId), List.of()));
        }
    }

    /** The user's push destinations on this server (a copy). */
    public static List<Destination> destinations(BankServer server, String userId) {
        AlertRoutes a;
        synchronized (BY_SERVER) {
            a = BY_SERVER.get(server);
        }
        synchronized (server.bank) {
            return new ArrayList<>(a.destinations.getOrDefault(server.bank.user(userId), List.of()));
        }
    }

    /** The user of the bearer session, when the path names that user's customer id; else null. */
    private static Bank.User user(Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        Bank.Session s = call.bank.session(auth.substring(7).trim());
        return s != null && s.user.customerId.equals(call.param("customerId")) ? s.user : null;
    }

    // ---- MAIS ----

    private static String toXml(Subscription s) {
        return "<subscription><subscriptionId>" + xml(s.id) + "</subscriptionId><accountId>" + xml(s.account.id)
                + "</accountId><eventType>" + xml(s.eventType) + "</eventType>"
                + (s.amount == null ? "" : "<amount>" + xml(s.amount) + "</amount>") + "</subscription>";
    }

    private static String element(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body == null ? "" : body);
        return m.find() ? m.group(1).trim() : null;
    }

    /** The amount a subscription of the event type needs (null when it needs none), or "" when it is wrong. */
    private static String amount(String eventType, String given) {
        if (!AMOUNT_EVENTS.contains(eventType)) {
            return null;
        }
        try {
            BigDecimal value = new BigDecimal(given.replace(",", ""));
            return value.signum() > 0 ? value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static Reply eventTypes(Call call) {
        if (user(call) == null) {
            return GatewayRoutes.noSession();
        }
        StringBuilder b = new StringBuilder("<eventTypes>");
        for (String type : EVENT_TYPES) {
            b.append("<eventType><name>").append(type).append("</name>")
                    .append(DEFAULT_AMOUNTS.containsKey(type) ? "<defaultValue>" + DEFAULT_AMOUNTS.get(type) + "</defaultValue>" : "")
                    .append("</eventType>");
        }
        return Reply.xml(200, b.append("</eventTypes>").toString());
    }

    private Reply subscriptions(Call call) {
        Bank.User u = user(call);
        if (u == null) {
            return GatewayRoutes.noSession();
        }
        StringBuilder b = new StringBuilder("<subscriptions>");
        synchronized (call.bank) {
            for (Subscription s : subscriptions.getOrDefault(u, List.of())) {
                b.append(toXml(s));
            }
        }
        return Reply.xml(200, b.append("</subscriptions>").toString());
    }

    private Reply subscribe(Call call) {
        Bank.User u = user(call);
        if (u == null) {
            return GatewayRoutes.noSession();
        }
        String type = element(call.body, "eventType");
        synchronized (call.bank) {
            Bank.Account account = u.account(element(call.body, "accountId"));
            if (account == null || !EVENT_TYPES.contains(type)) {
                return GatewayRoutes.error(400, "MAIS_1001", "USER_ERROR", "Unknown account or event type");
            }
            List<Subscription> list = subscriptions.computeIfAbsent(u, k -> new ArrayList<>());
            for (Subscription s : list) {
                if (s.account == account && s.eventType.equals(type)) {
                    return GatewayRoutes.error(409, "MAIS_1002", "USER_ERROR", "Already subscribed");
                }
            }
            String amount = amount(type, String.valueOf(element(call.body, "amount")));
            if ("".equals(amount)) {
                return GatewayRoutes.error(400, "MAIS_1003", "USER_ERROR", "An amount above zero is needed");
            }
            Subscription s = new Subscription(account, type, amount);
            list.add(s);
            return Reply.xml(201, toXml(s));
        }
    }

    private Subscription find(Bank.User u, String id) {
        for (Subscription s : subscriptions.getOrDefault(u, List.of())) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Reply update(Call call) {
        Bank.User u = user(call);
        if (u == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            Subscription s = find(u, call.param("id"));
            if (s == null) {
                return GatewayRoutes.error(404, "MAIS_1004", "USER_ERROR", "No such subscription");
            }
            String amount = amount(s.eventType, String.valueOf(element(call.body, "amount")));
            if ("".equals(amount)) {
                return GatewayRoutes.error(400, "MAIS_1003", "USER_ERROR", "An amount above zero is needed");
            }
            s.amount = amount;
            return Reply.xml(200, toXml(s));
        }
    }

    private Reply unsubscribe(Call call) {
        Bank.User u = user(call);
        if (u == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            Subscription s = find(u, call.param("id"));
            if (s == null) {
                return GatewayRoutes.error(404, "MAIS_1004", "USER_ERROR", "No such subscription");
            }
            subscriptions.get(u).remove(s);
            return Reply.xml(200, toXml(s));
        }
    }

    // ---- NS ----

    private static String toJson(Destination d) {
        return "{\"id\":" + json(d.id) + ",\"protocol\":\"PUSH\",\"deviceToken\":" + json(d.deviceToken)
                + ",\"platform\":" + json(d.platform) + ",\"platformVersion\":" + json(d.platformVersion)
                + ",\"appVersion\":" + json(d.appVersion) + "}";
    }

    private Reply destinations(Call call) {
        Bank.User u = user(call);
        if (u == null) {
            return Reply.json(401, "{\"error\":\"invalid_token\"}");
        }
        StringBuilder b = new StringBuilder("{\"destinations\":[");
        synchronized (call.bank) {
            for (Destination d : destinations.getOrDefault(u, List.of())) {
                b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append(toJson(d));
            }
        }
        return Reply.json(200, b.append("]}").toString());
    }

    /** Creates (id null) or updates the destination from the body; a device token is needed. */
    private Reply saveDestination(Call call, String id) {
        Bank.User u = user(call);
        if (u == null) {
            return Reply.json(401, "{\"error\":\"invalid_token\"}");
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(call.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.json(400, "{\"error\":\"invalid_request\"}");
        }
        String token = body.has("deviceToken") && !body.get("deviceToken").isJsonNull() ? body.get("deviceToken").getAsString() : "";
        if (token.isEmpty()) {
            return Reply.json(400, "{\"error\":\"invalid_request\",\"error_description\":\"no device token\"}");
        }
        synchronized (call.bank) {
            List<Destination> list = destinations.computeIfAbsent(u, k -> new ArrayList<>());
            Destination d = null;
            for (Destination existing : list) {
                if (existing.id.equals(id)) {
                    d = existing;
                }
            }
            if (id != null && d == null) {
                return Reply.json(404, "{\"error\":\"not_found\"}");
            }
            if (d == null) {
                d = new Destination();
                list.add(d);
            }
            d.deviceToken = token;
            d.platform = optString(body, "platform");
            d.platformVersion = optString(body, "platformVersion");
            d.appVersion = optString(body, "appVersion");
            return Reply.json(id == null ? 201 : 200, toJson(d));
        }
    }

    /** The Comm Hub page of the signed-in user: her push devices, and the script that registers this one. */
    private Reply commHub(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>".getBytes());
        }
        int devices;
        synchronized (call.bank) {
            devices = destinations.getOrDefault(s.user, List.of()).size();
        }
        return new Reply(200, "text/html", ("<html><body><h1>Comm Hub</h1><p id=\"devices\">Devices receiving alerts: "
                + devices + "</p><script>"
                + "function registerPushDestinationResult(result, destination) {"
                + " document.getElementById('devices').textContent = 'This phone receives alerts'; }"
                + "function registerPushDestinationError(error) {"
                + " document.getElementById('devices').textContent = 'This phone could not be registered'; }"
                + "Android.registerPushDestination();</script></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String optString(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private Reply deleteDestination(Call call) {
        Bank.User u = user(call);
        if (u == null) {
            return Reply.json(401, "{\"error\":\"invalid_token\"}");
        }
        synchronized (call.bank) {
            List<Destination> list = destinations.getOrDefault(u, new ArrayList<>());
            return list.removeIf(d -> d.id.equals(call.param("id")))
                    ? Reply.json(200, "{}") : Reply.json(404, "{\"error\":\"not_found\"}");
        }
    }
}
