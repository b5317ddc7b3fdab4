/*
 * Stand-in for the bank's services behind the logged-in home page, the account preferences, the
 * quick balance (widget and watch, through Apigee), the account history with its check images and
 * the e-bill enrolment: their endpoints in the bank server's routing table. The user's preferences
 * of each account (nickname, shown or hidden, order, quick balance), the quick balance tokens, the
 * cleared checks (number, images) and the e-bill enrolments are kept in memory here; the accounts
 * themselves, their balances, history and favourite mark are Bank's.
 *
 *   GET  /v1/epoxy/configurations              ?channel=MOBILE&filter=PAGE&pageType=HOME_PAGE: the home
 *                                                page's toolbar actions (HomePageResponseModel);
 *                                                ?filter=FEATURE&featureAppCode: a feature's settings
 *   GET  /v1/epoxy/accounts                    ?crossUserAccounts&externalAccountsMobileSection: the
 *                                                shown accounts in the user's order, under their
 *                                                nicknames, favourites first (replaces EpoxyRoutes')
 *   GET  /v1/epoxy/user-account-preferences    every account with its nickname, visibility, order
 *   GET  /v1/epoxy/user-account-preferences-config   what the preferences page allows, its texts
 *   PUT  /v1/epoxy/user-account-preferences    one change, told by the body's fields: {accountId,
 *                                                favorite} | {accountId, nickname} | {accountId,
 *                                                isVisible} | {accountIds: [all, in order]}
 *   POST apigee/oauth2/token                   GatewayRoutes' exchange; the token also opens the quick
 *                                                balance of the user, after logout too
 *   GET  apigee/v1/fis/{fiid}/users/{userId}/accounts           the accounts shown in quick balance
 *                                                                 get_accounts_url
 *   GET  apigee/v1/fis/{fiid}/users/{userId}/accounts/complete  every account, shown or not
 *                                                                 get_complete_accounts_url
 *   PUT  apigee/v1/fis/{fiid}/users/{userId}/accounts/sortOrder {accounts:[...]}: which accounts quick
 *                                                                 balance shows, in order  set_sort_order_url
 *   GET  apigee/v1/fis/{fiid}/users/{userId}/accounts/{accountId}/transactions  the latest transactions
 *                                                                 oauth2_base_get_transaction_details_url
 *   GET  v1/fis/{fiid}/fiCustomers/{customerId}/accounts/{accountId}/transactions   1003 one page of an
 *                                                account's history (XML): the entries from startDate to
 *                                                endDate, newest first, and whether older ones exist
 *                                                transaction_history_url
 *   GET  v4/fis/{fiid}/users/{userId}/accounts/{accountId}/checkImage   1024 the front and back images
 *                                                of a cleared check (XML), by checkImgIdentifier
 *                                                get_check_image_url
 *   GET  broker/accounts/{tpvReference}        the partner broker's page of an account held there
 *                                                (the user configuration's externalBrokerUrlTemplate):
 *                                                signed in as its holder, its market value; else 401/404
 *   POST v4/billpay/ebills/enrollment          1077 e-bill enrolment of a payee (XML): a payeeId alone
 *                                                gives the form; the form answered enrols the payee
 *                                                bill_pay_ebill_enrollment_url
 *
 * Epoxy errors are {"errorCode","errorType","errorMessage"}, gateway errors <error> documents, each
 * with a 4xx status. Apigee calls carry the quick balance token as "Authorization: Bearer".
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;
import static bankserver.GatewayRoutes.money;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HomeRoutes {

    /** Characters a nickname may hold (as the preferences screen checks them). */
    static final Pattern NICKNAME = Pattern.compile("^[a-zA-Z0-9 !@#$%^&*()-.;:,']*$");
    /** Transactions a quick balance account shows. */
    static final int QUICK_BALANCE_TRANSACTIONS = 10;
    static final String STATUS_TOKEN = "status";

    /** The user's preferences of one account. */
    static final class Prefs {
        String nickname;
        boolean visible = true;
        int sortOrder;
        int quickBalanceOrder;
        boolean quickBalance = true;
    }

    /** One toolbar action of the home page: the toolbar item (mobileId) and the feature it opens. */
    static final class ToolbarAction {
        final String mobileId;
        final String featureId;
        final String label;

        ToolbarAction(String mobileId, String featureId, String label) {
            this.mobileId = mobileId;
            this.featureId = featureId;
            this.label = label;
        }
    }

    /** A cleared check: its number and the images the bank keeps of it (PNG). */
    static final class Check {
        final String number;
        final String id = java.util.UUID.randomUUID().toString();
        final byte[] front;
        final byte[] back;

        Check(String number) {
            this.number = number;
            this.front = image(java.awt.Color.WHITE);
            this.back = image(java.awt.Color.LIGHT_GRAY);
        }
    }

    /** The checks among the accounts' history entries. */
    private static final Map<Bank.Entry, Check> CHECKS = java.util.Collections.synchronizedMap(new IdentityHashMap<>());

    /** The preferences page: hiding and nicknames allowed, the longest nickname. */
    boolean hideAccountsEnabled = true;
    boolean nicknamesEnabled = true;
    int nicknamesMaxLength = 30;
    /** The home page toolbar; a feature the user's navigation lacks is left off. */
    final List<ToolbarAction> toolbar = new ArrayList<>(List.of(
            new ToolbarAction("MESSAGES", "Messages", "Messages"),
            new ToolbarAction("SETTINGS", "Settings", "Settings"),
            new ToolbarAction("LOGOUT", null, "Log out")));
    /** The form of an e-bill enrolment: the biller's login, token id and label. */
    final Map<String, String> ebillForm = new LinkedHashMap<>();
    private final Map<Bank.Account, Prefs> prefs = new IdentityHashMap<>();
    /** Quick balance tokens and the users they open. */
    private final Map<String, Bank.User> quickBalanceTokens = new HashMap<>();
    /** Payees enrolled for e-bills, by user: payee id and the biller login given. */
    private final Map<Bank.User, Map<String, Map<String, String>>> ebills = new IdentityHashMap<>();

    private HomeRoutes() {
        ebillForm.put("billerUserId", "Your user ID at the biller");
        ebillForm.put("billerPassword", "Your password at the biller");
    }

    static void register(BankServer server) {
        HomeRoutes h = new HomeRoutes();
        server.route("GET", "/v1/epoxy/configurations", h::configurations);
        server.route("GET", "/v1/epoxy/accounts", h::accounts);
        server.route("GET", "/v1/epoxy/user-account-preferences", h::preferences);
        server.route("GET", "/v1/epoxy/user-account-preferences-config", h::preferencesConfig);
        server.route("PUT", "/v1/epoxy/user-account-preferences", h::updatePreference);
        server.route("POST", "/apigee/oauth2/token", h::oauth2Token);
        server.route("GET", "/apigee/v1/fis/{fiid}/users/{userId}/accounts", call -> h.quickBalances(call, false));
        server.route("GET", "/apigee/v1/fis/{fiid}/users/{userId}/accounts/complete", call -> h.quickBalances(call, true));
        server.route("PUT", "/apigee/v1/fis/{fiid}/users/{userId}/accounts/sortOrder", h::quickBalanceOrder);
        server.route("GET", "/apigee/v1/fis/{fiid}/users/{userId}/accounts/{accountId}/transactions", h::quickBalanceTransactions);
        server.route("POST", "/v4/billpay/ebills/enrollment", h::ebillEnrollment);
        server.route("GET", "/broker/accounts/{tpvReference}", h::brokerPage);
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customerId}/accounts/{accountId}/transactions", h::history);
        server.route("GET", "/v4/fis/{fiid}/users/{userId}/accounts/{accountId}/checkImage", h::checkImage);
    }

    /** The preferences of an account; a new one is placed after the user's other accounts. */
    private Prefs prefs(Bank.User user, Bank.Account a) {
        return prefs.computeIfAbsent(a, k -> {
            Prefs p = new Prefs();
            p.sortOrder = user.accounts.indexOf(a);
            p.quickBalanceOrder = p.sortOrder;
            return p;
        });
    }

    /** The user's accounts in the order the user chose for the accounts page (or quick balance). */
    private List<Bank.Account> ordered(Bank.User user, boolean quickBalance) {
        List<Bank.Account> list = new ArrayList<>(user.accounts);
        list.sort(Comparator.comparingInt(a -> quickBalance ? prefs(user, a).quickBalanceOrder : prefs(user, a).sortOrder));
        return list;
    }

    /** The name an account is shown under: the user's nickname, else the bank's name of it. */
    private String title(Bank.User user, Bank.Account a) {
        String nickname = prefs(user, a).nickname;
        return nickname == null || nickname.isEmpty() ? a.nickname : nickname;
    }

    // ---- home page ----

    /** The home page (filter PAGE) or a feature's settings (filter FEATURE) for the mobile channel. */
    private Reply configurations(Call call) {
        if (call.session() == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        String channel = call.query.get("channel");
        if (channel != null && !"MOBILE".equalsIgnoreCase(channel)) {
            return EpoxyRoutes.error(400, "INVALID_CHANNEL", "No configuration for channel " + channel);
        }
        String filter = String.valueOf(call.query.get("filter"));
        if ("FEATURE".equalsIgnoreCase(filter)) {
            // The bank offers no feature with settings of its own (a chat provider, ...): its
            // settings have no section, which the app reads as not offered.
            return Reply.json(200, "{}");
        }
        if (!"PAGE".equalsIgnoreCase(filter) || !"HOME_PAGE".equalsIgnoreCase(call.query.get("pageType"))) {
            return EpoxyRoutes.error(404, "CONFIGURATION_NOT_FOUND", "No such page");
        }
        StringBuilder actions = new StringBuilder();
        synchronized (call.bank) {
            for (ToolbarAction t : toolbar) {
                Configs.NavItem item = null;
                for (Configs.NavItem i : call.bank.configs.userNavigation.items) {
                    if (t.featureId != null && t.featureId.equalsIgnoreCase(i.featureId)) {
                        item = i;
                    }
                }
                if (t.featureId != null && item == null) {
                    continue;
                }
                actions.append(actions.length() == 0 ? "" : ",")
                        .append("{\"actionType\":").append(json(t.featureId == null ? "LOGOUT" : "FEATURE"))
                        .append(",\"label\":").append(Configs.label(item == null ? t.label : item.label))
                        .append(",\"featureId\":").append(json(item == null ? null : item.featureId))
                        .append(",\"iconPath\":").append(json(call.baseUrl() + "images/" + t.mobileId.toLowerCase() + ".png"))
                        .append(",\"mobileId\":").append(json(t.mobileId))
                        .append(",\"mobileType\":\"TOOLBAR\",\"hideToolBar\":false}");
            }
        }
        return Reply.json(200, "{\"actions\":[" + actions + "]}");
    }

    // ---- accounts and their preferences ----

    /**
     * The accounts page: the shown accounts in the user's order, favourites and the others apart,
     * grouped when there are both; a message tells of hidden accounts or of none. The user's
     * accounts are all the bank's own, so crossUserAccounts and the external accounts section add
     * none.
     */
    private Reply accounts(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        StringBuilder favorites = new StringBuilder();
        StringBuilder others = new StringBuilder();
        int hidden = 0;
        synchronized (call.bank) {
            for (Bank.Account a : ordered(s.user, false)) {
                if (!prefs(s.user, a).visible) {
                    hidden++;
                    continue;
                }
                StringBuilder list = a.favorite ? favorites : others;
                list.append(list.length() == 0 ? "" : ",").append(card(s.user, a));
            }
        }
        String message = "";
        if (s.user.accounts.isEmpty()) {
            message = ",\"message\":{\"type\":\"NO_ACCOUNTS\",\"label\":" + Configs.label("You have no accounts to show") + "}";
        } else if (hidden > 0) {
            message = ",\"message\":{\"type\":\"HIDDEN_ACCOUNTS\",\"label\":" + Configs.label(hidden
                    + (hidden == 1 ? " account is" : " accounts are") + " hidden. Account preferences shows them again.") + "}";
        }
        boolean grouping = favorites.length() > 0 && others.length() > 0;
        return Reply.json(200, "{\"label\":" + Configs.label("Accounts") + ",\"groupingVisible\":" + grouping
                + ",\"groupingLabel\":" + Configs.label("Other accounts")
                + ",\"groupingExternalAcctsLabel\":" + Configs.label("External accounts")
                + ",\"favorites\":[" + favorites + "],\"otherAccounts\":[" + others + "]"
                + ",\"externalAccounts\":[],\"utilities\":[],\"primaryUser\":true" + message + "}");
    }

    /** One AccountFeatureCardModel, under the account's nickname. */
    private String card(Bank.User owner, Bank.Account a) {
        boolean card = "CREDIT_CARD_LOAN".equals(a.type);
        return "{\"id\":" + json(a.id) + ",\"preferenceId\":" + json(a.id) + ",\"title\":" + json(title(owner, a))
                + ",\"metadata\":" + Configs.label(a.displayNumber()) + ",\"favorite\":" + a.favorite
                + ",\"attributes\":[{\"label\":" + Configs.label(card ? "Current balance" : "Available balance")
                + ",\"value\":" + json(money(a.balance)) + ",\"isCurrency\":true,\"regdNotation\":\"\"}]"
                + ",\"details\":{\"category\":" + json(card ? "LOAN" : "DEPOSIT") + ",\"accountType\":" + json(a.type)
                + ",\"displayAccountNumber\":" + json(a.displayNumber())
                + ",\"availableBalance\":" + json(money(a.balance)) + ",\"currentBalance\":" + json(money(a.balance))
                + ",\"ownershipType\":\"PRIMARY\",\"primaryHolderName\":" + json(owner.name) + ",\"historyEnabled\":true"
                + ",\"displayFlag\":{\"summary\":true,\"transferTo\":true,\"transferFrom\":true}}"
                + ",\"actions\":[],\"utilities\":[]}";
    }

    /** The broker's page of one of the signed-in user's accounts held there. */
    private Reply brokerPage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        synchronized (call.bank) {
            for (Bank.Account a : s.user.accounts) {
                if (call.param("tpvReference").equals(a.tpvReference)) {
                    return new Reply(200, "text/html", "<html><body><h1>" + xml(a.nickname) + " " + xml(a.tpvReference)
                            + "</h1><p>Held by " + xml(s.user.name) + "</p><p>Market value " + money(a.balance) + "</p></body></html>");
                }
            }
        }
        return new Reply(404, "text/html", "<html><body><h1>No such account</h1></body></html>");
    }

    /** Every account of the user with its preferences (AccountPreferencesResponseModel). */
    private Reply preferences(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        Bank.User u = s.user;
        StringBuilder b = new StringBuilder("{\"accounts\":[");
        synchronized (call.bank) {
            boolean first = true;
            for (Bank.Account a : ordered(u, false)) {
                Prefs p = prefs(u, a);
                b.append(first ? "" : ",").append("{\"id\":").append(json(a.id))
                        .append(",\"description\":").append(json(a.nickname))
                        .append(",\"nickname\":").append(json(p.nickname))
                        .append(",\"isVisible\":").append(p.visible)
                        .append(",\"sortOrder\":").append(p.sortOrder)
                        .append(",\"accountNumber\":").append(json(a.displayNumber()))
                        .append(",\"ownershipType\":\"PRIMARY\"")
                        .append(",\"primaryHolderId\":").append(json(u.institutionUserId))
                        .append(",\"primaryHolderName\":").append(json(u.name))
                        .append(",\"displayPrimaryMemberNumber\":")
                        .append(json("x" + u.institutionUserId.substring(Math.max(0, u.institutionUserId.length() - 4))))
                        .append('}');
                first = false;
            }
        }
        return Reply.json(200, b.append("]}").toString());
    }

    /** What the preferences page allows, and its texts (AccountPreferencesConfigurationResponseModel). */
    private Reply preferencesConfig(Call call) {
        if (call.session() == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        return Reply.json(200, "{\"configs\":{\"hideAccountsEnabled\":" + hideAccountsEnabled
                + ",\"nicknamesEnabled\":" + nicknamesEnabled
                + ",\"nicknamesMaxLength\":" + json(String.valueOf(nicknamesMaxLength))
                + ",\"maskMemberNumberForJointAcct\":true,\"removeMemberNumberForJointAcct\":false"
                + ",\"localization\":{\"accountPreferencesPageTitle\":\"Account preferences\""
                + ",\"accountPreferencesIndex\":\"Position\",\"accountPreferencesChecked\":\"Shown\""
                + ",\"accountPreferencesGrabbed\":\"Grabbed\",\"accountPreferencesDropped\":\"Dropped\""
                + ",\"accountPreferencesDroppedat\":\"Dropped at position\""
                + ",\"accountPreferencesHideLabel\":\"Hidden\",\"accountPreferencesShowAccountLabel\":\"Show account\""
                + ",\"accountPreferencesNicknameLabel\":\"Nickname\""
                + ",\"accountPreferencesNicknameInvalidError\":\"Use letters, numbers, spaces and !@#$%^&*()-.;:,' only\""
                + ",\"accountPreferencesNicknameSoftLimitWarning\":" + json("Nicknames can be " + nicknamesMaxLength + " characters long")
                + ",\"warningNicknameInput\":\"Don't put account numbers in a nickname\""
                + ",\"jointOwnerLabel\":\"Joint with\",\"jointlyOwnedAccountDefaultLabel\":\"Joint account\""
                + ",\"accountsErrorAccountsUnavailable\":\"Your accounts are unavailable right now\""
                + ",\"accountsErrorDataSafe\":\"Your data is safe\""
                + ",\"accountsNoAccountsEligibleText\":\"None of your accounts can be shown here\""
                + ",\"accountsNoAccountsLabelText\":\"No accounts\""
                + ",\"featureNoAccessMsg\":\"You don't have access to this feature\""
                + ",\"featureNoAccessSubMsg\":\"Contact us to get access\",\"featureNoAccessSupportCode\":\"1001\"}}}");
    }

    /** One preference change; the body's fields tell which. A later GET shows it. */
    private Reply updatePreference(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return EpoxyRoutes.error(400, "INVALID_REQUEST", "The body is no JSON object");
        }
        Bank.User u = s.user;
        synchronized (call.bank) {
            if (body.has("accountIds")) {
                return sortOrder(u, body.get("accountIds"));
            }
            Bank.Account a = u.account(string(body, "accountId"));
            if (a == null) {
                return EpoxyRoutes.error(404, "ACCOUNT_NOT_FOUND", "No such account");
            }
            Prefs p = prefs(u, a);
            if (body.has("favorite")) {
                a.favorite = body.get("favorite").getAsBoolean();
            } else if (body.has("nickname")) {
                String nickname = string(body, "nickname");
                nickname = nickname == null ? "" : nickname.trim();
                if (!nicknamesEnabled) {
                    return EpoxyRoutes.error(403, "FEATURE_NO_ACCESS", "Nicknames are not enabled");
                }
                if (nickname.length() > nicknamesMaxLength || !NICKNAME.matcher(nickname).matches()) {
                    return EpoxyRoutes.error(400, "INVALID_NICKNAME", "The nickname is too long or holds characters not allowed");
                }
                p.nickname = nickname.isEmpty() ? null : nickname;
            } else if (body.has("isVisible")) {
                boolean visible = body.get("isVisible").getAsBoolean();
                if (!visible && !hideAccountsEnabled) {
                    return EpoxyRoutes.error(403, "FEATURE_NO_ACCESS", "Accounts can't be hidden");
                }
                p.visible = visible;
            } else {
                return EpoxyRoutes.error(400, "INVALID_REQUEST", "No preference to change");
            }
        }
        return Reply.json(200, "{}");
    }

    /** The accounts in the order given; each must be the user's, each once. Unlisted ones follow. */
    private Reply sortOrder(Bank.User u, JsonElement ids) {
        if (!ids.isJsonArray()) {
            return EpoxyRoutes.error(400, "INVALID_REQUEST", "accountIds must be a list");
        }
        List<Bank.Account> order = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            Bank.Account a = e.isJsonNull() ? null : u.account(e.getAsString());
            if (a == null || order.contains(a)) {
                return EpoxyRoutes.error(400, "INVALID_SORT_ORDER", "Unknown or repeated account " + e);
            }
            order.add(a);
        }
        for (Bank.Account a : ordered(u, false)) {
            if (!order.contains(a)) {
                order.add(a);
            }
        }
        for (int i = 0; i < order.size(); i++) {
            prefs(u, order.get(i)).sortOrder = i;
        }
        return Reply.json(200, "{}");
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- quick balance (Apigee) ----

    /** GatewayRoutes' OAuth2 exchange; the token it gives opens the user's quick balance. */
    private Reply oauth2Token(Call call) {
        Reply reply = GatewayRoutes.oauth2Token(call);
        Bank.Session s = call.session();
        if (reply.status == 200 && s != null) {
            synchronized (call.bank) {
                quickBalanceTokens.put(s.oauth2Token, s.user);
            }
        }
        return reply;
    }

    /** The user whose quick balance the bearer token opens, or null. */
    private Bank.User quickBalanceUser(Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        synchronized (call.bank) {
            return quickBalanceTokens.get(auth.substring(7).trim());
        }
    }

    /** 401 without a known token, 403 for a token of another user than the path names; else null. */
    private static Reply refused(Call call, Bank.User u) {
        if (u == null) {
            return Reply.json(401, "{\"error\":\"invalid_token\"}");
        }
        return u.customerId.equals(call.param("userId")) ? null : Reply.json(403, "{\"error\":\"access_denied\"}");
    }

    /** The accounts quick balance shows (all=false) or every account (all=true), in quick balance order. */
    private Reply quickBalances(Call call, boolean all) {
        Bank.User u = quickBalanceUser(call);
        if (refused(call, u) != null) {
            return refused(call, u);
        }
        StringBuilder b = new StringBuilder("[");
        synchronized (call.bank) {
            for (Bank.Account a : ordered(u, true)) {
                Prefs p = prefs(u, a);
                if (!all && !p.quickBalance) {
                    continue;
                }
                boolean card = "CREDIT_CARD_LOAN".equals(a.type);
                b.append(b.length() == 1 ? "" : ",").append("{\"id\":").append(json(a.id))
                        .append(",\"accountNumber\":").append(json(a.displayNumber()))
                        .append(",\"displayName\":").append(json(title(u, a)))
                        .append(",\"accountType\":").append(json(a.type))
                        .append(",\"category\":").append(json(card ? "LOAN" : "DEPOSIT"))
                        .append(",\"currentBalance\":").append(json(money(a.balance)))
                        .append(",\"availableBalance\":").append(json(money(a.balance)));
                if (card && a.balance.signum() < 0) {
                    b.append(",\"nextPaymentAmount\":").append(json(money(minimumPayment(a.balance.negate()))))
                            .append(",\"nextPaymentDate\":").append(json(paymentDue() + "-12:00"));
                }
                b.append(",\"quickBalanceEnabled\":").append(p.quickBalance).append('}');
            }
        }
        return Reply.json(200, b.append(']').toString());
    }

    /** A card's minimum payment: 2% of what is owed, at least 25.00, at most all of it. */
    static BigDecimal minimumPayment(BigDecimal owed) {
        return owed.multiply(new BigDecimal("0.02")).max(new BigDecimal("25.00")).min(owed);
    }

    /** When a card's payment is due: the 25th of next month. */
    static LocalDate paymentDue() {
        return LocalDate.now().plusMonths(1).withDayOfMonth(25);
    }

    /** Which accounts quick balance shows, in the order given ({accounts:[{id, quickBalanceEnabled}...]}). */
    private Reply quickBalanceOrder(Call call) {
        Bank.User u = quickBalanceUser(call);
        if (refused(call, u) != null) {
            return refused(call, u);
        }
        JsonArray accounts;
        try {
            accounts = JsonParser.parseString(call.body).getAsJsonObject().getAsJsonArray("accounts");
        } catch (RuntimeException e) {
            accounts = null;
        }
        if (accounts == null) {
            return Reply.json(400, "{\"error\":\"invalid_request\"}");
        }
        synchronized (call.bank) {
            List<Bank.Account> order = new ArrayList<>();
            Map<Bank.Account, Boolean> shown = new IdentityHashMap<>();
            for (JsonElement e : accounts) {
                JsonObject o = e.getAsJsonObject();
                Bank.Account a = u.account(string(o, "id"));
                if (a == null || order.contains(a)) {
                    return Reply.json(400, "{\"error\":\"invalid_request\",\"error_description\":\"unknown or repeated account\"}");
                }
                order.add(a);
                shown.put(a, o.has("quickBalanceEnabled") && o.get("quickBalanceEnabled").getAsBoolean());
            }
            for (Bank.Account a : ordered(u, true)) {
                if (!order.contains(a)) {
                    order.add(a);
                }
            }
            for (int i = 0; i < order.size(); i++) {
                Prefs p = prefs(u, order.get(i));
                p.quickBalanceOrder = i;
                p.quickBalance = shown.getOrDefault(order.get(i), p.quickBalance);
            }
        }
        return Reply.json(200, "{}");
    }

    /** The latest transactions of one of the user's accounts, newest first. */
    private Reply quickBalanceTransactions(Call call) {
        Bank.User u = quickBalanceUser(call);
        if (refused(call, u) != null) {
            return refused(call, u);
        }
        StringBuilder b = new StringBuilder("[");
        synchronized (call.bank) {
            Bank.Account a = u.account(call.param("accountId"));
            if (a == null) {
                return Reply.json(404, "{\"error\":\"not_found\"}");
            }
            for (Bank.Entry e : a.history.subList(0, Math.min(QUICK_BALANCE_TRANSACTIONS, a.history.size()))) {
                b.append(b.length() == 1 ? "" : ",").append("{\"amount\":").append(json(money(e.amount.abs())))
                        .append(",\"description\":").append(json(e.description))
                        .append(",\"isCredit\":").append(json(String.valueOf(e.amount.signum() > 0))).append('}');
            }
        }
        return Reply.json(200, b.append(']').toString());
    }

    // ---- history ----

    /**
     * 1003: the account's entries dated within startDate..endDate (ISO dates, both ends inclusive;
     * either left out is open), newest first, and whether entries older than the window exist.
     */
    private Reply history(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        LocalDate from;
        LocalDate to;
        try {
            from = call.query.get("startDate") == null ? LocalDate.MIN : LocalDate.parse(call.query.get("startDate"));
            to = call.query.get("endDate") == null ? LocalDate.MAX : LocalDate.parse(call.query.get("endDate"));
        } catch (RuntimeException e) {
            return GatewayRoutes.error(400, "AUTH_10002", "USER_ERROR", "Invalid request parameter");
        }
        StringBuilder b = new StringBuilder();
        boolean older = false;
        synchronized (call.bank) {
            Bank.Account a = s.user.account(call.param("accountId"));
            if (a == null) {
                return GatewayRoutes.error(404, "ACCT_10001", "USER_ERROR", "No such account");
            }
            for (Bank.Entry e : a.history) {
                older |= e.date.isBefore(from);
                if (e.date.isBefore(from) || e.date.isAfter(to)) {
                    continue;
                }
                b.append("<transaction><accountId>").append(xml(a.id)).append("</accountId><transactionDate>")
                        .append(e.date).append("</transactionDate><description>").append(xml(e.description))
                        .append("</description><amount>").append(money(e.amount.abs())).append("</amount><balance>")
                        .append(money(e.balanceAfter)).append("</balance><creditTransaction>").append(e.amount.signum() > 0)
                        .append("</creditTransaction><pending>false</pending>");
                Check check = CHECKS.get(e);
                if (check != null) {
                    b.append("<checkNumber>").append(xml(check.number)).append("</checkNumber><checkImageIdentifier>")
                            .append(check.id).append("</checkImageIdentifier>");
                }
                if (DepositRoutes.slip(e) != null) {
                    b.append("<depositSlipIdentifier>").append(DepositRoutes.slip(e)).append("</depositSlipIdentifier>");
                }
                b.append("</transaction>");
            }
            b.insert(0, "<transactionHistory><accountId>" + xml(a.id) + "</accountId><moreTransactionsAvailable>"
                    + older + "</moreTransactionsAvailable>");
        }
        return Reply.xml(200, b.append("</transactionHistory>").toString());
    }

    /**
     * A check the user wrote on one of her accounts (named by the bank's name of it) clears: the
     * account is debited and the check, with its images, is in the history.
     */
    public static void clearCheck(BankServer server, String loginId, String accountName, String number, String amount) {
        synchronized (server.bank) {
            for (Bank.Account a : server.bank.user(loginId).accounts) {
                if (a.nickname.equals(accountName)) {
                    CHECKS.put(a.post(LocalDate.now(), "Check " + number, new BigDecimal(amount).negate(), "CHECK"),
                            new Check(number));
                }
            }
        }
    }

    /** 1024: the images of one of the account's cleared checks, named by its checkImgIdentifier. */
    private Reply checkImage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            Bank.Account a = s.user.account(call.param("accountId"));
            for (Bank.Entry e : a == null ? List.<Bank.Entry>of() : a.history) {
                Check check = CHECKS.get(e);
                if (check != null && check.id.equals(call.query.get("checkImgIdentifier"))) {
                    java.util.Base64.Encoder base64 = java.util.Base64.getEncoder();
                    return Reply.xml(200, "<checkImage><imageSides>2</imageSides><chkImageFront>"
                            + base64.encodeToString(check.front) + "</chkImageFront><chkImageBack>"
                            + base64.encodeToString(check.back) + "</chkImageBack></checkImage>");
                }
            }
        }
        return GatewayRoutes.error(404, "CHK_10001", "USER_ERROR", "No image of this check");
    }

    /** A small plain PNG of the given colour, standing for a scanned side of a check. */
    private static byte[] image(java.awt.Color color) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 60, 24);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- e-bill enrolment ----

    /**
     * 1077: a payee's e-bill enrolment. A request with the payeeId alone gives the form (the biller
     * login tokens) with status IN_PROGRESS, or COMPLETE for a payee already enrolled; the form with
     * every token answered enrols the payee (COMPLETE); a form left partly empty is given back
     * IN_PROGRESS.
     */
    private Reply ebillEnrollment(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        String payeeId = LoginRoutes.element(call.body, "payeeId");
        if (payeeId == null || payeeId.isEmpty()) {
            return GatewayRoutes.error(400, "BP_10002", "USER_ERROR", "No payee given");
        }
        Map<String, String> answers = new LinkedHashMap<>();
        Matcher token = Pattern.compile("<token>(.*?)</token>", Pattern.DOTALL).matcher(call.body);
        while (token.find()) {
            // A token's answer is <value><value>text</value></value>: the inner element's text.
            String id = LoginRoutes.element(token.group(1), "tokenId");
            String value = LoginRoutes.element(token.group(1), "value");
            if (id != null && value != null) {
                answers.put(id, value);
            }
        }
        String status;
        synchronized (call.bank) {
            Map<String, Map<String, String>> enrolled = ebills.computeIfAbsent(s.user, k -> new LinkedHashMap<>());
            boolean complete = !ebillForm.isEmpty();
            for (String id : ebillForm.keySet()) {
                String answer = answers.get(id);
                complete &= answer != null && !answer.isBlank();
            }
            if (complete) {
                Map<String, String> login = new LinkedHashMap<>(answers);
                login.keySet().retainAll(ebillForm.keySet());
                enrolled.put(payeeId, login);
            }
            status = enrolled.containsKey(payeeId) ? "COMPLETE" : "IN_PROGRESS";
        }
        StringBuilder b = new StringBuilder("<eBillEnrollmentResponse><eBillEnrollmentData><payeeId>")
                .append(xml(payeeId)).append("</payeeId>");
        for (Map.Entry<String, String> field : ebillForm.entrySet()) {
            b.append("<token><tokenId>").append(xml(field.getKey())).append("</tokenId><displayLabel>")
                    .append(xml(field.getValue())).append("</displayLabel></token>");
        }
        b.append("<token><tokenId>").append(STATUS_TOKEN).append("</tokenId><displayLabel>").append(status)
                .append("</displayLabel><value><value>").append(status).append("</value></value></token>");
        return Reply.xml(200, b.append("</eBillEnrollmentData></eBillEnrollmentResponse>").toString());
    }
}
