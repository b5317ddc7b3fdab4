/*
 * Stand-in for the crypto trading provider behind the bank's /v1/epoxy API (the app's ObsarixAPI):
 * its endpoints in the bank server's routing table, answering JSON in the shapes the app's Moshi
 * models read (ObsarixResponseModel, CryptoUserResponseModel, CryptoUserAccountResponseModel,
 * CryptoTransactionPendingModel, CryptoTransactionDetailModel, CryptoTransactionsResponseModel,
 * CryptoHistoricalDataResponseModel). Every call needs a live session (oauth_token of the
 * Authorization header). The crypto users, their bitcoin holdings, open quotes and trades are kept in
 * memory here; the money of a trade moves on the user's checking account in Bank. The market price is
 * a smooth function of time, so quotes and the ticker agree with each other.
 *
 *   GET  /v1/epoxy/crypto-currency-configurations   ?src=featureConfigs|regWidgetConfigs|tradeWidgetConfigs
 *                                                        |userRegConfigs|userTradeConfigs &accountId
 *   GET  /v1/epoxy/crypto-currency-users             the session user's crypto user; 404 until registered
 *   POST /v1/epoxy/crypto-currency-users             registers it (termsOfServiceAcceptance, termsOfServiceURL)
 *   GET  /v1/epoxy/crypto-currency-accounts          ?accountId: the crypto account with its holding
 *   GET  /v1/epoxy/crypto-currency-transactions      ?accountId&userId[&fromDate&toDate]: the trades, newest first
 *   GET  /v1/epoxy/crypto-currency-transaction       ?transactionId: one trade with its receipt
 *   POST /v1/epoxy/crypto-currency-orders            a quote for a buy or sell (userId, accountId, side, amount|quantity)
 *   POST /v1/epoxy/crypto-currency-orders/{id}/execute  executes an open quote from/to a checking account
 *   GET  /v1/epoxy/crypto-currency-ticker            ?lookback=1D|1W|1M|1Y: current and earlier price
 *
 * Errors are {"code","message"} with a 4xx status, as the app's network commands parse them.
 */
package bankserver;

import static bankserver.GatewayRoutes.money;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the crypto trading endpoints from memory: crypto users keyed by bank user, open quotes
 * keyed by id, and each user's trades newest first, all read and changed while holding the bank
 * object's lock. A quote must be created before it can be executed, and executing it posts the
 * trade's total on one of the user's checking accounts through Bank. Prices come from a fixed
 * function of time, not from a live market, so the same moment always gives the same price.
 */
final class CryptoRoutes {

    static final String SYMBOL = "BTC";
    static final String ASSET_NAME = "Bitcoin";
    /** Seconds a quote can be executed. */
    static final int QUOTE_SECONDS = 30;
    /** The provider's fee, in percent of a trade's value. */
    static final BigDecimal FEE_PERCENT = new BigDecimal("1.50");

    /** A registered crypto user: the bank user it belongs to and its one bitcoin account. */
    static final class CryptoUser {
        final String id = UUID.randomUUID().toString();
        final Bank.User owner;
        final String institutionId;
        final String termsOfServiceUrl;
        final Holding account = new Holding();
        final List<Trade> trades = new ArrayList<>();

        CryptoUser(Bank.User owner, String institutionId, String termsOfServiceUrl) {
            this.owner = owner;
            this.institutionId = institutionId;
            this.termsOfServiceUrl = termsOfServiceUrl;
        }
    }

    /** The bitcoin a crypto account holds. */
    static final class Holding {
        final String id = UUID.randomUUID().toString();
        final OffsetDateTime created = now();
        BigDecimal quantity = BigDecimal.ZERO.setScale(8);
    }

    /** A priced buy or sell, open until its expiration. */
    static final class Quote {
        final String id = UUID.randomUUID().toString();
        final CryptoUser user;
        final String side;
        final OffsetDateTime created = now();
        final OffsetDateTime expiration = created.plusSeconds(QUOTE_SECONDS);
        final BigDecimal price;
        final BigDecimal quantity;
        /** The value of the bitcoin, the fee, and what leaves (buy) or reaches (sell) the checking account. */
        final BigDecimal subtotal;
        final BigDecimal fee;
        final BigDecimal total;

        Quote(CryptoUser user, String side, BigDecimal price, BigDecimal quantity, BigDecimal subtotal) {
            this.user = user;
            this.side = side;
            this.price = price;
            this.quantity = quantity;
            this.subtotal = subtotal;
            this.fee = subtotal.multiply(FEE_PERCENT).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            this.total = "buy".equals(side) ? subtotal.add(fee) : subtotal.subtract(fee);
        }
    }

    /** An executed quote and the checking account its money moved on. */
    static final class Trade {
        final String id = UUID.randomUUID().toString();
        final String receiptId = "R" + Long.toString(System.nanoTime() % 1_000_000_000L, 36).toUpperCase();
        final Quote quote;
        final Bank.Account checking;
        final OffsetDateTime created = now();

        Trade(Quote quote, Bank.Account checking) {
            this.quote = quote;
            this.checking = checking;
        }
    }

    /** The institution's name as the crypto screens show it. */
    String fiName = "Community Bank";
    BigDecimal minBuy = new BigDecimal("10.00");
    BigDecimal maxBuy = new BigDecimal("5000.00");
    /** A sell of at least this share of the holding is offered as "sell all". */
    String sellAllCutOffPercentage = "95";
    /** Postal addresses the bank keeps on file, by login id: line1, city, state, zip, country. */
    final Map<String, String[]> addresses = new LinkedHashMap<>();
    private final Map<Bank.User, CryptoUser> users = new IdentityHashMap<>();
    private final Map<String, Quote> quotes = new LinkedHashMap<>();

    private CryptoRoutes() {
        addresses.put("jdoe", new String[] {"12 Elm Street", "Springfield", "IL", "62701", "US"});
    }

    static void register(BankServer server) {
        CryptoRoutes c = new CryptoRoutes();
        server.route("GET", "/v1/epoxy/crypto-currency-configurations", c::configurations);
        server.route("GET", "/v1/epoxy/crypto-currency-users", c::user);
        server.route("POST", "/v1/epoxy/crypto-currency-users", c::createUser);
        server.route("GET", "/v1/epoxy/crypto-currency-accounts", c::account);
        server.route("GET", "/v1/epoxy/crypto-currency-transactions", c::transactions);
        server.route("GET", "/v1/epoxy/crypto-currency-transaction", c::transaction);
        server.route("POST", "/v1/epoxy/crypto-currency-orders", c::quote);
        server.route("POST", "/v1/epoxy/crypto-currency-orders/{id}/execute", c::execute);
        server.route("GET", "/v1/epoxy/crypto-currency-ticker", c::ticker);
    }

    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(status));
        o.addProperty("message", message);
        o.addProperty("localizedMessage", message);
        return Reply.json(status, o.toString());
    }

    private static Reply ok(JsonObject o) {
        return Reply.json(200, o.toString());
    }

    static OffsetDateTime now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    }

    /** A time as ISO-8601 with its offset, seconds always given. */
    static String iso(OffsetDateTime t) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(t);
    }

    /**
     * The bitcoin price in dollars at a time: a base price with a monthly, weekly and daily swing, so
     * that every lookback shows a change.
     */
    static BigDecimal price(OffsetDateTime at) {
        double s = at.toEpochSecond();
        double day = 86_400;
        double p = 42_000 * (1 + 0.08 * Math.sin(2 * Math.PI * s / (30 * day))
                + 0.03 * Math.sin(2 * Math.PI * s / (7 * day)) + 0.01 * Math.sin(2 * Math.PI * s / day));
        return BigDecimal.valueOf(p).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- configuration ----

    private Reply configurations(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        String src = String.valueOf(call.query.get("src"));
        JsonObject reply = new JsonObject();
        synchronized (call.bank) {
            switch (src) {
                case "featureConfigs":
                    JsonObject features = new JsonObject();
                    features.addProperty("fiName", fiName);
                    features.addProperty("isObsarixEnabled", true);
                    features.addProperty("isObsarixSpeedbumpEnabled", true);
                    features.addProperty("disallowedStateText", "Crypto trading is not offered in your state.");
                    features.addProperty("pricingDataUnavilableText", "Pricing data is unavailable right now.");
                    features.addProperty("loadTransactionErrorText", "Your crypto transactions could not be loaded.");
                    features.addProperty("transactionReceiptsTitle", "Transaction receipts");
                    reply.add("featureConfigs", features);
                    JsonObject agreements = new JsonObject();
                    agreements.addProperty("TERMS_AND_CONDITIONS", call.baseUrl() + "crypto/terms.html");
                    agreements.addProperty("PRIVACY_POLICY", call.baseUrl() + "crypto/privacy.html");
                    agreements.addProperty("ESIGN_CONSENT", call.baseUrl() + "crypto/esign.html");
                    reply.add("agreements", agreements);
                    break;
                case "regWidgetConfigs":
                    reply.add("regWidgetConfigs", registrationWidget());
                    break;
                case "tradeWidgetConfigs":
                    reply.add("tradeWidgetConfigs", tradeWidget());
                    break;
                case "userRegConfigs":
                    JsonObject reg = new JsonObject();
                    reg.addProperty("isRegistrationEligible", !checkingAccounts(s.user).isEmpty());
                    reply.add("userRegConfigs", reg);
                    break;
                case "userTradeConfigs":
                    CryptoUser u = users.get(s.user);
                    if (u == null || !u.account.id.equals(call.query.get("accountId"))) {
                        return error(404, "No such crypto account");
                    }
                    reply.add("userTradeConfigs", tradeConfigs(u));
                    break;
                default:
                    return error(400, "Unknown configuration source: " + src);
            }
        }
        return ok(reply);
    }

    private JsonObject registrationWidget() {
        JsonObject w = new JsonObject();
        w.addProperty("title", "Buy and sell bitcoin");
        w.addProperty("subtext", "Trade bitcoin right from your " + fiName + " checking account.");
        w.addProperty("ageQuestion", "Are you at least 18 years old?");
        w.addProperty("ageWarningText", "You must be 18 or older to trade bitcoin.");
        w.addProperty("backupWithholdingQuestion", "Are you subject to backup withholding?");
        w.addProperty("backupWithholdingWarningText", "Users subject to backup withholding can't trade bitcoin.");
        w.addProperty("signupDisclaimerShort", "By signing up you accept the terms of the crypto service.");
        w.addProperty("signupDisclaimerExpandLink", "Read more");
        w.addProperty("signupDisclaimerLong", "Bitcoin is not a deposit, is not insured and may lose value.");
        w.addProperty("declinePromptHeader", "No problem");
        w.addProperty("declinePromptText", "You can sign up any time from the crypto tab.");
        w.addProperty("userCreatedTitle", "You're all set");
        w.addProperty("userCreatedText", "You can now buy and sell bitcoin.");
        w.addProperty("userNotCreatedTitle", "We couldn't sign you up");
        w.addProperty("userNotCreatedText", "Please try again later.");
        w.addProperty("regSupportText", "Questions? Call " + fiName + ".");
        return w;
    }

    private JsonObject tradeWidget() {
        JsonObject w = new JsonObject();
        w.addProperty("priceHeadingText", "Bitcoin price");
        w.addProperty("balanceDisclaimer", "Balances are estimates at the current price.");
        w.addProperty("fiDisclaimer", "Bitcoin is not a deposit of " + fiName + ", is not insured and may lose value.");
        w.addProperty("transactionsHeadingText", "Transactions");
        w.addProperty("transactionsEmptyStateTitle", "No transactions yet");
        w.addProperty("buyBitcoinPanelHeadingText", "Buy bitcoin");
        w.addProperty("sellBitcoinPanelHeadingText", "Sell bitcoin");
        w.addProperty("fromLabelText", "From");
        w.addProperty("toLabelText", "To");
        w.addProperty("amountLabelText", "Amount");
        w.addProperty("insufficientFundsErrorText", "The checking account doesn't hold enough money.");
        w.addProperty("amountExceedsBalanceErrorText", "The amount exceeds the account's balance.");
        w.addProperty("amountExceedsPortfolioBalanceErrorText", "The amount exceeds your bitcoin balance.");
        w.addProperty("minBuyLimit", minBuy);
        w.addProperty("maxBuyLimit", maxBuy);
        w.addProperty("sellAllCutOffPercentage", sellAllCutOffPercentage);
        w.addProperty("sellAllCutOffAlertHeadingText", "Sell all?");
        w.addProperty("sellAllCutOffAlertBodyText", "This amount is close to your whole balance; sell all of it instead.");
        w.addProperty("invalidAddressText", "We need your current address on file before you can trade.");
        w.addProperty("invalidAccountText", "You need a checking account to trade.");
        w.addProperty("invalidSellText", "Selling is not available for your account.");
        w.addProperty("invalidBuyText", "Buying is not available for your account.");
        w.addProperty("invalidBuySellText", "Trading is not available for your account.");
        w.addProperty("genericSupportText", "Questions? Call " + fiName + ".");
        return w;
    }

    /** A user may trade once an address is on file and a checking account holds the money. */
    private JsonObject tradeConfigs(CryptoUser u) {
        List<Bank.Account> checking = checkingAccounts(u.owner);
        boolean address = addresses.containsKey(u.owner.loginId);
        JsonObject t = new JsonObject();
        t.addProperty("hasValidAddress", address);
        t.addProperty("hasValidCheckingAccount", !checking.isEmpty());
        t.addProperty("isBuyEligible", address && !checking.isEmpty());
        t.addProperty("isSellEligible", address && !checking.isEmpty());
        JsonArray list = new JsonArray();
        for (Bank.Account a : checking) {
            JsonObject o = new JsonObject();
            o.addProperty("accountId", a.id);
            o.addProperty("accountName", a.nickname);
            o.addProperty("accountNumber", a.number.substring(a.number.length() - 4));
            o.addProperty("availableBalance", new BigDecimal(money(a.balance)));
            list.add(o);
        }
        t.add("checkingAccounts", list);
        return t;
    }

    private static List<Bank.Account> checkingAccounts(Bank.User user) {
        List<Bank.Account> out = new ArrayList<>();
        for (Bank.Account a : user.accounts) {
            if ("CHECKING".equals(a.type)) {
                out.add(a);
            }
        }
        return out;
    }

    // ---- users and accounts ----

    private Reply user(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        synchronized (call.bank) {
            CryptoUser u = users.get(s.user);
            return u == null ? error(404, "No crypto user") : ok(userJson(u));
        }
    }

    /** Registers the session user: the terms must be accepted and a checking account held. */
    private Reply createUser(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        JsonObject body = JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject();
        JsonElement accepted = body.get("termsOfServiceAcceptance");
        if (accepted == null || accepted.isJsonNull() || !accepted.getAsBoolean()) {
            return error(400, "The terms of service must be accepted");
        }
        synchronized (call.bank) {
            if (users.containsKey(s.user)) {
                return error(409, "The crypto user exists already");
            }
            if (checkingAccounts(s.user).isEmpty()) {
                return error(403, "Not eligible for crypto trading");
            }
            CryptoUser u = new CryptoUser(s.user, call.header("institutionId"), string(body, "termsOfServiceURL"));
            users.put(s.user, u);
            return ok(userJson(u));
        }
    }

    private JsonObject userJson(CryptoUser u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("institutionUserId", u.owner.institutionUserId);
        o.addProperty("institutionId", u.institutionId);
        o.addProperty("legalName", u.owner.name);
        o.addProperty("preferredName", u.owner.name.split(" ")[0]);
        o.add("address", address(u.owner));
        JsonArray accounts = new JsonArray();
        accounts.add(accountJson(u.account));
        o.add("accounts", accounts);
        o.addProperty("phone", u.owner.mfaDestinations.isEmpty() ? null : u.owner.mfaDestinations.get(0));
        return o;
    }

    private JsonElement address(Bank.User user) {
        String[] a = addresses.get(user.loginId);
        if (a == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("line1", a[0]);
        o.addProperty("city", a[1]);
        o.addProperty("stateProvinceRegion", a[2]);
        o.addProperty("zipcode", a[3]);
        o.addProperty("country", a[4]);
        return o;
    }

    /** The account with its holding and that holding's value at the current price. */
    private static JsonObject accountJson(Holding h) {
        JsonObject o = new JsonObject();
        o.addProperty("id", h.id);
        o.addProperty("created", iso(h.created));
        o.addProperty("status", "ACTIVE");
        o.addProperty("balance", h.quantity.multiply(price(now())).setScale(2, RoundingMode.HALF_UP));
        o.addProperty("quantity", h.quantity.stripTrailingZeros());
        o.addProperty("assetSymbol", SYMBOL);
        o.addProperty("assetName", ASSET_NAME);
        return o;
    }

    private Reply account(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        synchronized (call.bank) {
            CryptoUser u = users.get(s.user);
            if (u == null || !u.account.id.equals(call.query.get("accountId"))) {
                return error(404, "No such crypto account");
            }
            JsonObject o = new JsonObject();
            JsonArray results = new JsonArray();
            results.add(accountJson(u.account));
            o.add("results", results);
            return ok(o);
        }
    }

    // ---- trades ----

    /**
     * Prices a buy or sell at the current price: a dollar amount, or (selling all) a quantity. A buy
     * must lie within the FI's limits; a sell can't exceed the holding.
     */
    private Reply quote(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        JsonObject body = JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject();
        String side = String.valueOf(string(body, "side")).toLowerCase();
        String amount = string(body, "amount");
        String quantity = string(body, "quantity");
        synchronized (call.bank) {
            CryptoUser u = users.get(s.user);
            if (u == null || !u.id.equals(string(body, "userId")) || !u.account.id.equals(string(body, "accountId"))) {
                return error(404, "No such crypto account");
            }
            if (!side.equals("buy") && !side.equals("sell") || amount == null && quantity == null) {
                return error(400, "A quote needs a side and either an amount or a quantity");
            }
            BigDecimal price = price(now());
            BigDecimal q;
            BigDecimal subtotal;
            if (amount != null) {
                subtotal = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
                q = subtotal.divide(price, 8, RoundingMode.DOWN);
            } else {
                q = new BigDecimal(quantity).setScale(8, RoundingMode.DOWN);
                subtotal = q.multiply(price).setScale(2, RoundingMode.HALF_UP);
            }
            if (subtotal.signum() <= 0 || q.signum() <= 0) {
                return error(400, "The amount is too small");
            }
            if (side.equals("buy") && (subtotal.compareTo(minBuy) < 0 || subtotal.compareTo(maxBuy) > 0)) {
                return error(422, "A buy must be between " + money(minBuy) + " and " + money(maxBuy));
            }
            if (side.equals("sell") && q.compareTo(u.account.quantity) > 0) {
                return error(422, "The sell exceeds the bitcoin balance");
            }
            quotes.values().removeIf(old -> old.expiration.isBefore(now()));
            Quote quote = new Quote(u, side, price, q, subtotal);
            quotes.put(quote.id, quote);
            JsonObject o = new JsonObject();
            o.addProperty("id", quote.id);
            o.addProperty("userId", u.id);
            o.addProperty("accountId", u.account.id);
            o.addProperty("side", side);
            o.addProperty("created", iso(quote.created));
            o.addProperty("expiration", iso(quote.expiration));
            o.addProperty("timeToLive", QUOTE_SECONDS);
            o.addProperty("status", "OPEN");
            o.addProperty("symbol", SYMBOL);
            o.addProperty("quantity", q);
            o.addProperty("price", price);
            o.add("receipt", receipt(quote));
            JsonObject notional = new JsonObject();
            notional.addProperty("currency", "USD");
            notional.addProperty("amount", subtotal);
            o.add("notional", notional);
            return ok(o);
        }
    }

    /**
     * Executes an open quote: a buy takes the total from the checking account (hostAccountId) and adds
     * the bitcoin to the holding, a sell takes the bitcoin and pays the total into the account. An
     * unknown, expired or already executed quote is refused.
     */
    private Reply execute(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        JsonObject body = JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject();
        synchronized (call.bank) {
            Quote quote = quotes.get(call.param("id"));
            if (quote == null || quote.user.owner != s.user) {
                return error(404, "No such quote");
            }
            if (now().isAfter(quote.expiration)) {
                quotes.remove(quote.id);
                return error(410, "The quote has expired");
            }
            Bank.Account checking = s.user.account(String.valueOf(string(body, "hostAccountId")));
            if (checking == null || !"CHECKING".equals(checking.type)) {
                return error(400, "No such checking account");
            }
            Holding h = quote.user.account;
            LocalDate today = LocalDate.now();
            if (quote.side.equals("buy")) {
                if (checking.balance.compareTo(quote.total) < 0) {
                    return error(422, "Insufficient funds");
                }
                checking.post(today, "Bitcoin purchase", quote.total.negate(), "CRYPTO_BUY");
                h.quantity = h.quantity.add(quote.quantity);
            } else {
                if (h.quantity.compareTo(quote.quantity) < 0) {
                    return error(422, "The sell exceeds the bitcoin balance");
                }
                h.quantity = h.quantity.subtract(quote.quantity);
                checking.post(today, "Bitcoin sale", quote.total, "CRYPTO_SELL");
            }
            quotes.remove(quote.id);
            Trade trade = new Trade(quote, checking);
            quote.user.trades.add(0, trade);
            return ok(detail(trade));
        }
    }

    private static JsonObject receipt(Quote q) {
        JsonObject r = new JsonObject();
        r.addProperty("subtotal", q.subtotal);
        r.addProperty("fee", q.fee);
        r.addProperty("total", q.total);
        r.addProperty("feesPercentage", FEE_PERCENT);
        return r;
    }

    /** A trade with its receipt: who traded, from or to which account. */
    private JsonObject detail(Trade t) {
        Bank.User owner = t.quote.user.owner;
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("side", t.quote.side);
        o.addProperty("created", iso(t.created));
        o.addProperty("quantity", t.quote.quantity);
        o.addProperty("price", t.quote.price);
        o.add("receipt", receipt(t.quote));
        JsonObject info = new JsonObject();
        info.addProperty("name", owner.name);
        info.addProperty("source", t.checking.nickname + " " + t.checking.displayNumber());
        JsonElement address = address(owner);
        info.add("address", address != null ? address : new JsonObject());
        info.addProperty("phone", owner.mfaDestinations.isEmpty() ? null : owner.mfaDestinations.get(0));
        o.add("receiptInfo", info);
        o.addProperty("transactionReceiptId", t.receiptId);
        return o;
    }

    private Reply transactions(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        LocalDate from = date(call.query.get("fromDate"), LocalDate.MIN);
        LocalDate to = date(call.query.get("toDate"), LocalDate.MAX);
        synchronized (call.bank) {
            CryptoUser u = users.get(s.user);
            if (u == null || !u.account.id.equals(call.query.get("accountId")) || !u.id.equals(call.query.get("userId"))) {
                return error(404, "No such crypto account");
            }
            JsonArray list = new JsonArray();
            for (Trade t : u.trades) {
                LocalDate day = t.created.toLocalDate();
                if (day.isBefore(from) || day.isAfter(to)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("transactionId", t.id);
                o.addProperty("accountId", u.account.id);
                o.addProperty("created", iso(t.created));
                o.addProperty("settled", iso(t.created));
                o.addProperty("symbol", SYMBOL);
                o.addProperty("quantity", t.quote.quantity);
                o.addProperty("amount", t.quote.total);
                o.addProperty("status", "COMPLETED");
                o.addProperty("transactionType", "trade");
                o.addProperty("side", t.quote.side);
                o.add("receipt", receipt(t.quote));
                list.add(o);
            }
            JsonObject reply = new JsonObject();
            reply.add("transactions", list);
            return ok(reply);
        }
    }

    private Reply transaction(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return error(401, "No valid session");
        }
        synchronized (call.bank) {
            CryptoUser u = users.get(s.user);
            if (u != null) {
                for (Trade t : u.trades) {
                    if (t.id.equals(call.query.get("transactionId"))) {
                        return ok(detail(t));
                    }
                }
            }
            return error(404, "No such transaction");
        }
    }

    /** The current price, the price one lookback period ago and the change between them in percent. */
    private Reply ticker(Call call) {
        if (call.session() == null) {
            return error(401, "No valid session");
        }
        Period lookback;
        switch (String.valueOf(call.query.get("lookback"))) {
            case "1D": lookback = Period.ofDays(1); break;
            case "1W": lookback = Period.ofWeeks(1); break;
            case "1M": lookback = Period.ofMonths(1); break;
            case "1Y": lookback = Period.ofYears(1); break;
            default: return error(400, "Unknown lookback");
        }
        OffsetDateTime at = now();
        BigDecimal current = price(at);
        BigDecimal old = price(at.minus(lookback));
        JsonObject o = new JsonObject();
        o.addProperty("currentPrice", current);
        o.addProperty("oldPrice", old);
        o.addProperty("variationPercentage", current.subtract(old).multiply(new BigDecimal(100))
                .divide(old, 2, RoundingMode.HALF_UP).toPlainString());
        return ok(o);
    }

    /** A date given as yyyy-MM-dd, optionally followed by a time; absent gives the fallback. */
    private static LocalDate date(String value, LocalDate fallback) {
        return value == null || value.length() < 10 ? fallback : LocalDate.parse(value.substring(0, 10));
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
