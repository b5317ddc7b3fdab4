/*
 * Stand-in for the bank's /v1/epoxy REST API (app.network.EpoxyApi): its endpoints in the bank
 * server's routing table, answering JSON in the shapes the app's Moshi models read
 * (AccountsResponseModel, AccountTransactionModel, TransferResponseModel). Every call needs a live
 * session, named by the oauth_token parameter of the Authorization header.
 *
 *   GET  /v1/epoxy/accounts                  the user's accounts as account cards with their balances
 *   GET  /v1/epoxy/history/transactions      ?accountId&locationId&dateRangeStart&dateRangeEnd
 *   POST /v1/epoxy/transfers                 moves money between two of the user's accounts
 *   POST /v1/epoxy/transfers/fee             the fee a transfer would cost (none)
 *
 * Errors are {"errorCode","errorType","errorMessage"} with a 4xx status.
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
import java.time.LocalDate;

/**
 * Registers four JSON routes on the BankServer, each of which first resolves call.session() and
 * answers 401 when it is null, then builds its reply by string concatenation with json and money
 * while holding the shared Bank's monitor. The accounts route splits the user's accounts into
 * favorite and other card lists, and the history route keeps only entries inside an inclusive date
 * window. Both transfer routes parse the body with Gson, but only the booking route calls
 * Bank.transfer, turning its IllegalArgumentException into a 422 reply. Every transfer reply gives
 * a zero fee and the current balances.
 */
final class EpoxyRoutes {

    private EpoxyRoutes() {
    }

    static void register(BankServer server) {
        server.route("GET", "/v1/epoxy/accounts", EpoxyRoutes::accounts);
        server.route("GET", "/v1/epoxy/history/transactions", EpoxyRoutes::history);
        server.route("POST", "/v1/epoxy/transfers", call -> transfer(call, true));
        server.route("POST", "/v1/epoxy/transfers/fee", call -> transfer(call, false));
    }

    static Reply error(int status, String code, String message) {
        return Reply.json(status, "{\"errorCode\":" + json(code) + ",\"errorType\":\"APP_ERROR\",\"errorMessage\":"
                + json(message) + "}");
    }

    private static Reply accounts(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "AUTH_10005", "No valid session");
        }
        StringBuilder favorites = new StringBuilder();
        StringBuilder others = new StringBuilder();
        synchronized (call.bank) {
            for (Bank.Account a : s.user.accounts) {
                StringBuilder list = a.favorite ? favorites : others;
                list.append(list.length() == 0 ? "" : ",").append(card(a, s.user));
            }
        }
        return Reply.json(200, "{\"label\":" + Configs.label("Accounts") + ",\"groupingVisible\":false"
                + ",\"favorites\":[" + favorites + "],\"otherAccounts\":[" + others + "]"
                + ",\"externalAccounts\":[],\"utilities\":[],\"primaryUser\":true}");
    }

    /** One AccountFeatureCardModel: the account's name, number and balances, display flags. */
    private static String card(Bank.Account a, Bank.User owner) {
        boolean card = "CREDIT_CARD_LOAN".equals(a.type);
        return "{\"id\":" + json(a.id) + ",\"preferenceId\":" + json(a.id) + ",\"title\":" + json(a.nickname)
                + ",\"metadata\":" + Configs.label(a.displayNumber()) + ",\"favorite\":" + a.favorite
                + ",\"attributes\":[" + attribute(card ? "Current balance" : "Available balance", a.balance) + "]"
                + ",\"details\":{\"category\":" + json(card ? "LOAN" : "DEPOSIT") + ",\"accountType\":" + json(a.type)
                + ",\"displayAccountNumber\":" + json(a.displayNumber())
                + ",\"availableBalance\":" + json(money(a.balance)) + ",\"currentBalance\":" + json(money(a.balance))
                + ",\"ownershipType\":\"PRIMARY\",\"primaryHolderName\":" + json(owner.name) + ",\"historyEnabled\":true"
                + ",\"displayFlag\":{\"summary\":true,\"transferTo\":true,\"transferFrom\":true}}"
                + ",\"actions\":[],\"utilities\":[]}";
    }

    private static String attribute(String label, BigDecimal amount) {
        return "{\"label\":" + Configs.label(label) + ",\"value\":" + json(money(amount)) + ",\"isCurrency\":true}";
    }

    /** The account's history within the date range (both ends inclusive), newest first. */
    private static Reply history(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "AUTH_10005", "No valid session");
        }
        Bank.Account a = s.user.account(String.valueOf(call.query.get("accountId")));
        if (a == null) {
            return error(404, "ACCOUNT_NOT_FOUND", "No such account");
        }
        LocalDate from = date(call.query.get("dateRangeStart"), LocalDate.MIN);
        LocalDate to = date(call.query.get("dateRangeEnd"), LocalDate.MAX);
        StringBuilder b = new StringBuilder("{\"accountId\":" + json(a.id) + ",\"moreTransactionsAvailable\":false,\"transactions\":[");
        boolean first = true;
        synchronized (call.bank) {
            for (Bank.Entry e : a.history) {
                if (e.date.isBefore(from) || e.date.isAfter(to)) {
                    continue;
                }
                b.append(first ? "" : ",").append("{\"acctId\":").append(json(a.id))
                        .append(",\"amount\":").append(money(e.amount.abs()))
                        .append(",\"creditTransaction\":").append(e.amount.signum() > 0)
                        .append(",\"pending\":false,\"transactionDate\":").append(json(e.date.toString()))
                        .append(",\"transactionType\":").append(json(e.type))
                        .append(",\"description\":").append(json(e.description))
                        .append(",\"displayDescription\":").append(json(e.description))
                        .append(",\"ledgerBalance\":").append(money(e.balanceAfter)).append('}');
                first = false;
            }
        }
        return Reply.json(200, b.append("]}").toString());
    }

    /** A date given as yyyy-MM-dd, optionally followed by a time; empty gives the fallback. */
    private static LocalDate date(String value, LocalDate fallback) {
        return value == null || value.length() < 10 ? fallback : LocalDate.parse(value.substring(0, 10));
    }

    /**
     * A transfer (TransferMoneyRequestBody: amount, fromAccountId, toAccountId, memo) between two of
     * the session user's accounts; book=false only prices it.
     */
    private static Reply transfer(Call call, boolean book) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "AUTH_10005", "No valid session");
        }
        JsonObject body = JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject();
        Bank.Account from = s.user.account(string(body, "fromAccountId"));
        Bank.Account to = s.user.account(string(body, "toAccountId"));
        String amount = string(body, "amount");
        if (from == null || to == null || amount == null) {
            return error(400, "INVALID_TRANSFER", "Unknown account or no amount");
        }
        synchronized (call.bank) {
            if (book) {
                try {
                    call.bank.transfer(from, to, new BigDecimal(amount), string(body, "memo"));
                } catch (IllegalArgumentException e) {
                    return error(422, "TRANSFER_REFUSED", e.getMessage());
                }
            }
            return Reply.json(200, "{\"transferResponse\":{\"fromAccountId\":" + json(from.id)
                    + ",\"fromAccountBalance\":" + json(money(from.balance))
                    + ",\"fromAccountAvailableBalance\":" + json(money(from.balance))
                    + ",\"toAccountId\":" + json(to.id) + ",\"toAccountBalance\":" + money(to.balance)
                    + ",\"toAccountAvailableBalance\":" + json(money(to.balance))
                    + ",\"transferFee\":0.0,\"transferStatus\":" + json(book ? "COMPLETED" : "QUOTED")
                    + ",\"fiCustomerId\":" + json(s.user.customerId) + ",\"success\":true}}");
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
