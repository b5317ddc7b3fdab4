/*
 * Stand-in for the mobile cash service (mobile_cash_base_url; the app's paths start at the host's
 * root): each user's mobile cash customer with the checking accounts enrolled for cash pickup, and
 * the withdrawal orders with their access codes, which expire CODE_MINUTES after they are issued.
 * Every call needs a live session (the oauth_token of the Authorization header) whose FI customer is
 * the institutionUserId of the call (401 otherwise). JSON, field names as the app's Moshi adapters read:
 *
 *   GET  /pelnovia-accounts?institutionUserId                    the user's mobile cash accounts; 404
 *                                                                {"code":"CUSTOMER_NOT_FOUND"} before enrolment
 *   POST /pelnovia-accounts?provisional=true&institutionUserId   which of the posted accounts may hold
 *                                                                mobile cash: the user's open checking
 *                                                                accounts (404 when none)
 *   PUT  /pelnovia-accounts?institutionUserId                    enrols eligible accounts (the customer is
 *                                                                made with the first), ENABLED; 400 otherwise
 *   GET  /pelnovia-orders?institutionUserId&orderStatus          the user's orders in that status (an open
 *                                                                order past its code's expiry is EXPIRED)
 *   POST /pelnovia-orders                                        a withdrawal order for an enrolled account:
 *                                                                a new access code; the user's open order is
 *                                                                CANCELLED
 */
package bankserver;

import static bankserver.BankServer.json;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class CashRoutes {

    /** How long an access code is good for. */
    static final int CODE_MINUTES = 15;

    /** An enrolled account of a user's mobile cash customer. */
    public static final class CashAccount {
        public final String id = UUID.randomUUID().toString();
        public final Bank.Account account;

        CashAccount(Bank.Account account) {
            this.account = account;
        }
    }

    /** A withdrawal order: its access code, expiry and status (OPEN, CANCELLED, EXPIRED). */
    public static final class Order {
        public final String id = UUID.randomUUID().toString();
        public final CashAccount account;
        public final String accessCode;
        public final Instant expires;
        public String status = "OPEN";

        Order(CashAccount account, String accessCode, Instant expires) {
            this.account = account;
            this.accessCode = accessCode;
            this.expires = expires;
        }
    }

    /** A user's mobile cash customer. */
    public static final class Customer {
        public final String id = UUID.randomUUID().toString();
        public final List<CashAccount> accounts = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
    }

    private static final Map<BankServer, Map<Bank.User, Customer>> CUSTOMERS = new WeakHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private CashRoutes() {
    }

    static void register(BankServer server) {
        synchronized (CUSTOMERS) {
            CUSTOMERS.put(server, new HashMap<>());
        }
        server.route("GET", "/pelnovia-accounts", call -> accounts(call, null));
        server.route("POST", "/pelnovia-accounts", call -> accounts(call, "check"));
        server.route("PUT", "/pelnovia-accounts", call -> accounts(call, "enrol"));
        server.route("GET", "/pelnovia-orders", CashRoutes::orders);
        server.route("POST", "/pelnovia-orders", CashRoutes::newOrder);
    }

    /** The mobile cash customer of a login id on this server, or null before enrolment. */
    public static Customer customer(BankServer server, String loginId) {
        synchronized (CUSTOMERS) {
            return CUSTOMERS.get(server).get(server.bank.user(loginId));
        }
    }

    private static Map<Bank.User, Customer> customers(Call call) {
        synchronized (CUSTOMERS) {
            return CUSTOMERS.get(call.server);
        }
    }

    private static Reply error(int status, String code, String message) {
        return Reply.json(status, "{\"code\":" + json(code) + ",\"message\":" + json(message) + "}");
    }

    /** The session's user when the call names it; else null. */
    private static Bank.User user(Call call, String institutionUserId) {
        Bank.Session s = call.session();
        return s != null && s.user.customerId.equals(institutionUserId) ? s.user : null;
    }

    /** The user's open checking account with this number, or null. */
    private static Bank.Account checking(Bank.User user, JsonElement number) {
        for (Bank.Account a : user.accounts) {
            if ("CHECKING".equals(a.type) && number != null && !number.isJsonNull() && a.number.equals(number.getAsString())) {
                return a;
            }
        }
        return null;
    }

    static Reply accounts(Call call, String action) {
        Bank.User user = user(call, call.query.get("institutionUserId"));
        if (user == null) {
            return error(401, "UNAUTHORIZED", "No valid session");
        }
        synchronized (CUSTOMERS) {
            Customer c = customers(call).get(user);
            if (action == null) {
                if (c == null) {
                    return error(404, "CUSTOMER_NOT_FOUND", "No mobile cash customer");
                }
                return c.accounts.isEmpty() ? error(404, "ACCOUNT_NOT_FOUND", "No mobile cash account") : list(call, user, c);
            }
            JsonArray posted = JsonParser.parseString(call.body).getAsJsonArray();
            List<Bank.Account> eligible = new ArrayList<>();
            for (JsonElement e : posted) {
                Bank.Account a = checking(user, e.getAsJsonObject().get("accountNumber"));
                if (a != null) {
                    eligible.add(a);
                }
            }
            if ("check".equals(action)) {
                if (eligible.isEmpty()) {
                    return error(404, "ACCOUNT_NOT_FOUND", "No eligible checking account");
                }
                StringBuilder b = new StringBuilder("[");
                for (Bank.Account a : eligible) {
                    b.append(b.length() > 1 ? "," : "").append("{\"accountNumber\":").append(json(a.number)).append('}');
                }
                return Reply.json(200, b.append(']').toString());
            }
            if (eligible.isEmpty() || eligible.size() != posted.size()) {
                return error(400, "INVALID_ACCOUNT", "Only the user's checking accounts can hold mobile cash");
            }
            if (c == null) {
                c = new Customer();
                customers(call).put(user, c);
            }
            for (Bank.Account a : eligible) {
                if (c.accounts.stream().noneMatch(ca -> ca.account == a)) {
                    c.accounts.add(new CashAccount(a));
                }
            }
            return list(call, user, c);
        }
    }

    private static Reply list(Call call, Bank.User user, Customer c) {
        StringBuilder b = new StringBuilder("[");
        for (CashAccount ca : c.accounts) {
            b.append(b.length() > 1 ? "," : "").append("{\"pelnoViaAccountId\":").append(json(ca.id))
                    .append(",\"institutionId\":").append(json(call.header("institutionId")))
                    .append(",\"institutionUserId\":").append(json(user.customerId))
                    .append(",\"pelnoViaCustomerId\":").append(json(c.id))
                    .append(",\"accountType\":\"CHECKING\",\"accountNumber\":").append(json(ca.account.number))
                    .append(",\"maskedAccountNumber\":").append(json(ca.account.displayNumber()))
                    .append(",\"pelnoViaAccountStatus\":\"ENABLED\"}");
        }
        return Reply.json(200, b.append(']').toString());
    }

    private static String order(Call call, Bank.User user, Customer c, Order o) {
        if ("OPEN".equals(o.status) && Instant.now().isAfter(o.expires)) {
            o.status = "EXPIRED";
        }
        return "{\"pelnoViaOrderId\":" + json(o.id) + ",\"institutionId\":" + json(call.header("institutionId"))
                + ",\"institutionUserId\":" + json(user.customerId) + ",\"orderType\":\"WITHDRAWAL\",\"pelnoViaCustomerId\":"
                + json(c.id) + ",\"accessCode\":" + json(o.accessCode) + ",\"accessCodeType\":\"NUMERIC\""
                + ",\"accessCodeExpiryDateTime\":" + json(o.expires.toString()) + ",\"orderStatus\":" + json(o.status) + "}";
    }

    static Reply orders(Call call) {
        Bank.User user = user(call, call.query.get("institutionUserId"));
        if (user == null) {
            return error(401, "UNAUTHORIZED", "No valid session");
        }
        synchronized (CUSTOMERS) {
            Customer c = customers(call).get(user);
            if (c == null) {
                return error(404, "CUSTOMER_NOT_FOUND", "No mobile cash customer");
            }
            StringBuilder b = new StringBuilder("[");
            for (Order o : c.orders) {
                String shown = order(call, user, c, o);
                if (o.status.equals(call.query.get("orderStatus"))) {
                    b.append(b.length() > 1 ? "," : "").append(shown);
                }
            }
            return Reply.json(200, b.append(']').toString());
        }
    }

    static Reply newOrder(Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        Bank.User user = user(call, body.get("institutionUserId").getAsString());
        if (user == null) {
            return error(401, "UNAUTHORIZED", "No valid session");
        }
        synchronized (CUSTOMERS) {
            Customer c = customers(call).get(user);
            if (c == null || !c.id.equals(body.get("pelnoViaCustomerId").getAsString())) {
                return error(404, "CUSTOMER_NOT_FOUND", "No mobile cash customer");
            }
            CashAccount account = c.accounts.stream().filter(ca -> ca.id.equals(body.get("pelnoViaAccountId").getAsString()))
                    .findFirst().orElse(null);
            if (account == null) {
                return error(404, "ACCOUNT_NOT_FOUND", "No such mobile cash account");
            }
            for (Order o : c.orders) {
                if ("OPEN".equals(o.status)) {
                    o.status = "CANCELLED";
                }
            }
            Order o = new Order(account, String.format("%06d", RANDOM.nextInt(1_000_000)),
                    Instant.now().plus(CODE_MINUTES, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS));
            c.orders.add(o);
            return Reply.json(201, order(call, user, c, o));
        }
    }
}
