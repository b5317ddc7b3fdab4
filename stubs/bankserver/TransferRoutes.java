/*
 * Stand-in for the bank's /v1/epoxy transfers API as the transfer screen uses it
 * (TransferMoneyCommand, TransferMoneyWithRequestIdCommand): it replaces EpoxyRoutes' transfer
 * entries. One path serves both steps of a transfer, told apart by the body's transferType:
 *
 *   POST /v1/epoxy/transfers?actionId   QUOTE prices the transfer (no fee) and checks it without
 *                                       booking; LOAN_PAYOFF answers what pays the loan off today
 *                                       (toAcctPayOffAmount: what is owed and the interest accrued
 *                                       this month) without booking; TRANSFER books it, to a loan
 *                                       applied as its paymentOption says (PAYOFF: the payoff amount,
 *                                       the accrued interest charged first). A booking sent again
 *                                       under the same actionId is answered as before and not
 *                                       booked twice.
 *   POST /v1/epoxy/transfers/fee        the fee a transfer would cost (none), checked the same way
 *   GET    /v1/epoxy/transfers/scheduledTransfers                  the user's recurring transfers, each
 *                                       with its next date (startDate: the first date from today on
 *                                       that its frequency reaches; none once it has ended: its
 *                                       endDate passed or its numberOfTransactions made)
 *   POST   /v1/epoxy/transfers/scheduledTransfers                  sets one up (ScheduleTransferRequestBody):
 *                                       two of the user's accounts, an amount, a known frequency and a
 *                                       start from tomorrow on; answers it as the list does
 *   PUT    /v1/epoxy/transfers/scheduledTransfers                  changes the one its subscriptionId names
 *
 * The gateway's scheduled transfers (without the FI's Epoxy core banking) keep the same rules, in XML
 * (Subscriptions, Subscription; refusals are gateway errors with the same codes):
 *
 *   GET    v4/fis/{fiid}/fiCustomers/{customerId}/scheduledTransfers                   1067 the list
 *   DELETE v4/fis/{fiid}/fiCustomers/{customerId}/scheduledTransfers/{subscriptionId}  1069 ends one
 *   POST   v4/fis/{fiid}/products/{productId}/subscriptions    1068 sets one up (a subscription document)
 *   PUT    v4/fis/{fiid}/products/{productId}/subscriptions    1068 changes the one its subscriptionId names
 *   DELETE /v1/epoxy/transfers/scheduledTransfers?subscriptionId  ends one of them (404 when unknown)
 *
 * Refusals answer {"code":"TRANSFER-<n>","message","localizedMessage"}, the error body the app's
 * network commands read: 31001 (400) unknown account or no amount, 31002 (422) more than the
 * source account's available balance, 31003 (422) any other refused transfer, 31004 (404) an unknown
 * scheduled transfer, 31006 (400) a schedule without a known frequency or a start from tomorrow on, 31005 (422) a payoff
 * of what is not a loan owing money, or a PAYOFF payment that is not the payoff amount.
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;
import static bankserver.GatewayRoutes.money;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class TransferRoutes {

    /** The frequencies a recurring transfer can have (SubscriptionFrequencyCondition.RepeatFrequency keys). */
    static final List<String> FREQUENCIES = List.of("ONETIME", "DAILY", "WEEKLY", "BIWEEKLY", "EVERY4WEEKS", "EVERY8WEEKS",
            "MONTHLY", "MONTHLYTWICE", "QUARTERLY", "SEMIANNUALLY", "ANNUALLY");

    private TransferRoutes() {
    }

    static void register(BankServer server) {
        // Answers of booked transfers by their action id, for this server's bank.
        Map<String, String> booked = new HashMap<>();
        server.route("POST", "/v1/epoxy/transfers", call -> transfer(call, booked, true));
        server.route("POST", "/v1/epoxy/transfers/fee", call -> transfer(call, booked, false));
        server.route("GET", "/v1/epoxy/transfers/scheduledTransfers", TransferRoutes::scheduled);
        server.route("DELETE", "/v1/epoxy/transfers/scheduledTransfers", TransferRoutes::deleteScheduled);
        server.route("POST", "/v1/epoxy/transfers/scheduledTransfers", TransferRoutes::saveScheduled);
        server.route("PUT", "/v1/epoxy/transfers/scheduledTransfers", TransferRoutes::saveScheduled);
        server.route("GET", "/v4/fis/{fiid}/fiCustomers/{customerId}/scheduledTransfers", TransferRoutes::subscriptions);
        server.route("DELETE", "/v4/fis/{fiid}/fiCustomers/{customerId}/scheduledTransfers/{subscriptionId}",
                TransferRoutes::deleteSubscription);
        server.route("POST", "/v4/fis/{fiid}/products/{productId}/subscriptions", TransferRoutes::saveSubscription);
        server.route("PUT", "/v4/fis/{fiid}/products/{productId}/subscriptions", TransferRoutes::saveSubscription);
    }

    /** SubscriptionsModel: each recurring transfer with the actions the user may take on it. */
    private static Reply scheduled(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        synchronized (call.bank) {
            return Reply.json(200, subscriptions(s.user.scheduledTransfers));
        }
    }

    /** SubscriptionsModel of these transfers: each with the actions the user may take on it and its next date. */
    private static String subscriptions(List<Bank.ScheduledTransfer> transfers) {
        StringBuilder b = new StringBuilder("{\"success\":true,\"subscriptions\":[");
        for (Bank.ScheduledTransfer t : transfers) {
            LocalDate next = nextDate(t);
            b.append(b.charAt(b.length() - 1) == '[' ? "" : ",")
                    .append("{\"subscriptionId\":").append(json(t.id))
                    .append(",\"fromAccountId\":").append(json(t.from.id))
                    .append(",\"toAccountId\":").append(json(t.to.id))
                    .append(",\"amount\":").append(json(money(t.amount)))
                    .append(",\"memo\":").append(json(t.memo))
                    .append(",\"frequency\":").append(json(t.frequency))
                    .append(",\"startDate\":").append(json(next == null ? t.startDate : next.toString()))
                    .append(",\"endDate\":").append(json(t.endDate))
                    .append(",\"numberOfTransactions\":").append(json(t.numberOfTransactions))
                    .append(",\"subscriptionActions\":").append(next == null ? "[\"DELETE\"]" : "[\"EDIT\",\"DELETE\"]").append('}');
        }
        return b.append("]}").toString();
    }

    /**
     * The first date from today on that the transfer's start and frequency reach, before its end and
     * within its number of transfers; null when none is left.
     */
    static LocalDate nextDate(Bank.ScheduledTransfer t) {
        LocalDate next = LocalDate.parse(t.startDate);
        LocalDate today = LocalDate.now();
        LocalDate end = t.endDate == null ? null : LocalDate.parse(t.endDate);
        int n = 1;
        for (; next.isBefore(today); n++) {
            LocalDate start = LocalDate.parse(t.startDate);
            switch (t.frequency) {
                case "ONETIME": return null;
                case "DAILY": next = start.plusDays(n); break;
                case "WEEKLY": next = start.plusWeeks(n); break;
                case "BIWEEKLY": next = start.plusWeeks(2L * n); break;
                case "EVERY4WEEKS": next = start.plusWeeks(4L * n); break;
                case "EVERY8WEEKS": next = start.plusWeeks(8L * n); break;
                case "MONTHLYTWICE": next = n % 2 == 1 ? start.plusDays(15).plusMonths(n / 2) : start.plusMonths(n / 2); break;
                case "QUARTERLY": next = start.plusMonths(3L * n); break;
                case "SEMIANNUALLY": next = start.plusMonths(6L * n); break;
                case "ANNUALLY": next = start.plusYears(n); break;
                default: next = start.plusMonths(n);
            }
        }
        return end != null && next.isAfter(end) || t.numberOfTransactions != null && n > t.numberOfTransactions ? null : next;
    }

    /** POST sets a recurring transfer up; PUT changes the one named by its subscriptionId. */
    private static Reply saveScheduled(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        JsonObject body = JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject();
        synchronized (call.bank) {
            Object saved = save(s, "PUT".equals(call.method), name -> string(body, name));
            if (saved instanceof String[]) {
                String[] refusal = (String[]) saved;
                return error(Integer.parseInt(refusal[0]), Integer.parseInt(refusal[1]), refusal[2]);
            }
            return Reply.json("PUT".equals(call.method) ? 200 : 201, subscriptions(List.of((Bank.ScheduledTransfer) saved)));
        }
    }

    /** 1068: the same in a subscription document, answered as one. */
    private static Reply saveSubscription(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("productId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            Object saved = save(s, "PUT".equals(call.method), name -> LoginRoutes.element(call.body, name));
            if (saved instanceof String[]) {
                String[] refusal = (String[]) saved;
                return GatewayRoutes.error(Integer.parseInt(refusal[0]), "TRANSFER-" + refusal[1], "USER_ERROR", refusal[2]);
            }
            return Reply.xml("PUT".equals(call.method) ? 200 : 201, subscriptionXml((Bank.ScheduledTransfer) saved));
        }
    }

    /** 1067: the user's recurring transfers, as the Epoxy list has them. */
    private static Reply subscriptions(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        StringBuilder b = new StringBuilder("<subscriptions>");
        synchronized (call.bank) {
            s.user.scheduledTransfers.forEach(t -> b.append(subscriptionXml(t)));
        }
        return Reply.xml(200, b.append("</subscriptions>").toString());
    }

    /** 1069: ends one. */
    private static Reply deleteSubscription(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            String id = call.param("subscriptionId");
            if (!s.user.scheduledTransfers.removeIf(t -> t.id.equals(id))) {
                return GatewayRoutes.error(404, "TRANSFER-31004", "USER_ERROR", "No such scheduled transfer");
            }
        }
        return Reply.xml(200, "<status>DELETED</status>");
    }

    private static String subscriptionXml(Bank.ScheduledTransfer t) {
        LocalDate next = nextDate(t);
        return "<subscription><subscriptionId>" + xml(t.id) + "</subscriptionId><fromAccountId>" + xml(t.from.id)
                + "</fromAccountId><toAccountId>" + xml(t.to.id) + "</toAccountId><amount>" + money(t.amount)
                + "</amount>" + (t.memo == null ? "" : "<memo>" + xml(t.memo) + "</memo>") + "<frequency>" + t.frequency
                + "</frequency><startDate>" + (next == null ? t.startDate : next) + "</startDate>"
                + (t.endDate == null ? "" : "<endDate>" + t.endDate + "</endDate>")
                + (t.numberOfTransactions == null ? "" : "<numberOfTransactions>" + t.numberOfTransactions + "</numberOfTransactions>")
                + (next == null ? "" : "<action>EDIT</action>") + "<action>DELETE</action></subscription>";
    }

    /**
     * Sets a recurring transfer up, or (put) changes the one its subscriptionId names, from the
     * request's fields: the transfer, or the refusal {status, code, message}.
     */
    private static Object save(Bank.Session s, boolean put, Function<String, String> field) {
        Bank.ScheduledTransfer edited = null;
        if (put) {
            String id = field.apply("subscriptionId");
            for (Bank.ScheduledTransfer t : s.user.scheduledTransfers) {
                edited = t.id.equals(id) ? t : edited;
            }
            if (edited == null) {
                return new String[] {"404", "31004", "No such scheduled transfer"};
            }
        }
        Bank.Account from = s.user.account(field.apply("fromAccountId"));
        Bank.Account to = s.user.account(field.apply("toAccountId"));
        BigDecimal amount;
        LocalDate start;
        LocalDate end;
        Integer count;
        try {
            amount = new BigDecimal(field.apply("amount"));
            start = LocalDate.parse(field.apply("startDate"));
            end = field.apply("endDate") == null || field.apply("endDate").isEmpty() ? null : LocalDate.parse(field.apply("endDate"));
            count = field.apply("numberOfTransactions") == null || field.apply("numberOfTransactions").isEmpty() ? null
                    : Integer.valueOf(field.apply("numberOfTransactions"));
        } catch (RuntimeException e) {
            return new String[] {"400", "31001", "Enter an amount and a start date"};
        }
        if (from == null || to == null || from == to || amount.signum() <= 0) {
            return new String[] {"400", "31001", "Unknown account or no amount"};
        }
        if (!FREQUENCIES.contains(field.apply("frequency")) || !start.isAfter(LocalDate.now())
                || end != null && end.isBefore(start)) {
            return new String[] {"400", "31006", "Choose how often and a start from tomorrow on"};
        }
        Bank.ScheduledTransfer t = edited != null ? edited : new Bank.ScheduledTransfer(from, to, money(amount),
                field.apply("memo"), field.apply("frequency"), start.toString(), end == null ? null : end.toString());
        t.from = from;
        t.to = to;
        t.amount = amount;
        t.memo = field.apply("memo");
        t.frequency = field.apply("frequency");
        t.startDate = start.toString();
        t.endDate = end == null ? null : end.toString();
        t.numberOfTransactions = count;
        if (edited == null) {
            s.user.scheduledTransfers.add(t);
        }
        return t;
    }

    private static Reply deleteScheduled(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        String id = call.query.get("subscriptionId");
        synchronized (call.bank) {
            if (!s.user.scheduledTransfers.removeIf(t -> t.id.equals(id))) {
                return error(404, 31004, "No such scheduled transfer");
            }
        }
        return Reply.json(200, "{\"success\":true}");
    }

    static Reply error(int status, int code, String message) {
        return Reply.json(status, "{\"code\":" + json("TRANSFER-" + code) + ",\"message\":" + json(message)
                + ",\"localizedMessage\":" + json(message) + "}");
    }

    private static Reply transfer(Call call, Map<String, String> booked, boolean mayBook) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        JsonObject body = JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject();
        Bank.Account from = s.user.account(string(body, "fromAccountId"));
        Bank.Account to = s.user.account(string(body, "toAccountId"));
        String amount = string(body, "amount");
        if (from == null || to == null || amount == null) {
            return error(400, 31001, "Unknown account or no amount");
        }
        String type = string(body, "transferType");
        String option = string(body, "paymentOption");
        boolean payoff = "LOAN_PAYOFF".equals(type);
        boolean book = mayBook && !"QUOTE".equals(type) && !payoff;
        String actionId = call.query.get("actionId");
        synchronized (call.bank) {
            if (book && actionId != null && booked.containsKey(actionId)) {
                return Reply.json(200, booked.get(actionId));
            }
            boolean loan = to.type.endsWith("LOAN") && to.balance.signum() < 0;
            if ((payoff || "PAYOFF".equals(option)) && !loan) {
                return error(422, 31005, "This account has no payoff");
            }
            BigDecimal payoffAmount = loan ? payoffAmount(to) : null;
            try {
                if (book && "PAYOFF".equals(option)) {
                    if (payoffAmount.compareTo(new BigDecimal(amount)) != 0) {
                        return error(422, 31005, "The payoff amount is " + money(payoffAmount));
                    }
                    call.bank.checkTransfer(from, to, payoffAmount);
                    to.post(LocalDate.now(), "Interest to payoff", to.balance.add(payoffAmount).negate(), "INTEREST");
                }
                if (book) {
                    String memo = string(body, "memo");
                    call.bank.transfer(from, to, new BigDecimal(amount), option == null || !loan ? memo
                            : (memo == null || memo.isEmpty() ? "Payment" : memo) + " (" + option.toLowerCase().replace('_', ' ') + ")");
                } else {
                    call.bank.checkTransfer(from, to, new BigDecimal(amount));
                }
            } catch (IllegalArgumentException e) {
                boolean funds = "insufficient funds".equals(e.getMessage());
                return error(422, funds ? 31002 : 31003, funds ? "Insufficient funds" : "Transfer refused");
            }
            String answer = "{\"transferResponse\":{\"fromAccountId\":" + json(from.id)
                    + ",\"fromAccountBalance\":" + json(money(from.balance))
                    + ",\"fromAccountAvailableBalance\":" + json(money(from.balance))
                    + ",\"toAccountId\":" + json(to.id) + ",\"toAccountBalance\":" + money(to.balance)
                    + ",\"toAccountAvailableBalance\":" + json(money(to.balance))
                    + (payoff ? ",\"toAcctPayOffAmount\":" + json(money(payoffAmount)) : "")
                    + ",\"transferFee\":0.0,\"transferStatus\":" + json(book ? "COMPLETED" : "QUOTED")
                    + ",\"fiCustomerId\":" + json(s.user.customerId) + ",\"success\":true}}";
            if (book && actionId != null) {
                booked.put(actionId, answer);
            }
            return Reply.json(200, answer);
        }
    }

    /** What pays a loan off today: what is owed and its interest at 6% a year for the days of this month so far. */
    static BigDecimal payoffAmount(Bank.Account loan) {
        BigDecimal owed = loan.balance.negate();
        BigDecimal interest = owed.multiply(new BigDecimal("0.06")).multiply(BigDecimal.valueOf(LocalDate.now().getDayOfMonth()))
                .divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP);
        return owed.add(interest);
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
