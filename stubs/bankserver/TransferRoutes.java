/*
 * Stand-in for the bank's /v1/epoxy transfers API as the transfer screen uses it
 * (TransferMoneyCommand, TransferMoneyWithRequestIdCommand): it replaces EpoxyRoutes' transfer
 * entries. One path serves both steps of a transfer, told apart by the body's transferType:
 *
 *   POST /v1/epoxy/transfers?actionId   QUOTE prices the transfer (no fee) and checks it without
 *                                       booking; TRANSFER (or LOAN_PAYOFF) books it. A booking sent
 *                                       again under the same actionId is answered as before and
 *                                       not booked twice.
 *   POST /v1/epoxy/transfers/fee        the fee a transfer would cost (none), checked the same way
 *   GET    /v1/epoxy/transfers/scheduledTransfers                  the user's recurring transfers
 *   DELETE /v1/epoxy/transfers/scheduledTransfers?subscriptionId  ends one of them (404 when unknown)
 *
 * Refusals answer {"code":"TRANSFER-<n>","message","localizedMessage"}, the error body the app's
 * network commands read: 31001 (400) unknown account or no amount, 31002 (422) more than the
 * source account's available balance, 31003 (422) any other refused transfer.
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.GatewayRoutes.money;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

final class TransferRoutes {

    private TransferRoutes() {
    }

    static void register(BankServer server) {
        // Answers of booked transfers by their action id, for this server's bank.
        Map<String, String> booked = new HashMap<>();
        server.route("POST", "/v1/epoxy/transfers", call -> transfer(call, booked, true));
        server.route("POST", "/v1/epoxy/transfers/fee", call -> transfer(call, booked, false));
        server.route("GET", "/v1/epoxy/transfers/scheduledTransfers", TransferRoutes::scheduled);
        server.route("DELETE", "/v1/epoxy/transfers/scheduledTransfers", TransferRoutes::deleteScheduled);
    }

    /** SubscriptionsModel: each recurring transfer with the actions the user may take on it. */
    private static Reply scheduled(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        StringBuilder b = new StringBuilder("{\"success\":true,\"subscriptions\":[");
        synchronized (call.bank) {
            for (Bank.ScheduledTransfer t : s.user.scheduledTransfers) {
                b.append(b.charAt(b.length() - 1) == '[' ? "" : ",")
                        .append("{\"subscriptionId\":").append(json(t.id))
                        .append(",\"fromAccountId\":").append(json(t.from.id))
                        .append(",\"toAccountId\":").append(json(t.to.id))
                        .append(",\"amount\":").append(json(money(t.amount)))
                        .append(",\"memo\":").append(json(t.memo))
                        .append(",\"frequency\":").append(json(t.frequency))
                        .append(",\"startDate\":").append(json(t.startDate))
                        .append(",\"endDate\":").append(json(t.endDate))
                        .append(",\"subscriptionActions\":[\"EDIT\",\"DELETE\"]}");
            }
        }
        return Reply.json(200, b.append("]}").toString());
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
        boolean book = mayBook && !"QUOTE".equals(string(body, "transferType"));
        String actionId = call.query.get("actionId");
        synchronized (call.bank) {
            if (book && actionId != null && booked.containsKey(actionId)) {
                return Reply.json(200, booked.get(actionId));
            }
            try {
                if (book) {
                    call.bank.transfer(from, to, new BigDecimal(amount), string(body, "memo"));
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
                    + ",\"transferFee\":0.0,\"transferStatus\":" + json(book ? "COMPLETED" : "QUOTED")
                    + ",\"fiCustomerId\":" + json(s.user.customerId) + ",\"success\":true}}";
            if (book && actionId != null) {
                booked.put(actionId, answer);
            }
            return Reply.json(200, answer);
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
