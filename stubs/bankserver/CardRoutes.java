/*
 * Stand-in for the bank's card services and the outside parties behind them: the Epoxy card-controls
 * (Ondot) sessions, the card-controls server the card SDK talks to, the chat provider's (Glia) site
 * settings, and the FI's SSO pages whose scripts call the app's JS bridges (wallet push provisioning,
 * the video banker). Kept in memory per server. Paths:
 *
 *   GET  /v1/epoxy/ondot/sessions          the FI's card-app tokens and domain; signed in, also the user's
 *                                          subscriber id and a fresh one-time SSO payload for the card server
 *   POST /ondot/fiserver/sessions          the card SDK opens a card session with a payload (JSON body
 *                                          {subscriberReferenceId, ssoPayload}): the subscriber's cards; 503 while
 *                                          the card server is closed
 *   POST /ondot/fiserver/cards/{id}/lock   ?locked=true|false, header X-Card-Session: locks or unlocks a card;
 *                                          401 CARD_SESSION_EXPIRED once the card session has ended
 *   GET  /v1/epoxy/configurations          ?filter=FEATURE&featureAppCode=GLIA: the FI's Glia site (chat,
 *                                          voice, video), 503 while it is closed; other queries go to the earlier handler
 *   GET  /cards/wallet/{sdk}               the SSO pages (visa, entrust, issuer: her first, second, third card) that
 *                                          push a card to a wallet,
 *   GET  /cards/video-banker               and the video banker page: signed in, each page names the user's
 *                                          card and the bridge calls its script makes
 *   POST /ft/sessions                      the video-call (FT) service: a customer's details (firstName, lastName,
 *                                          productGuid) open a video session; the FI's advisor groups
 *   POST /ft/calls                         {ftSession, groupId}: a video call with the group's advisor
 *
 * The user mgarcia sees these features in her navigation (More): card controls, the Glia items, the
 * SSO pages with their SDK bridges, and calling or e-mailing the FI.
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Handler;
import bankserver.BankServer.Reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public final class CardRoutes {

    /** The card state of one server: SSO payloads not yet used, open card sessions, locked cards. */
    public static final class State {
        final Map<String, Bank.User> payloads = new HashMap<>();
        final Map<String, Bank.User> cardSessions = new HashMap<>();
        final Set<Bank.Account> locked = new HashSet<>();
        /** The FI's card-app tokens and its Glia site. */
        final String appToken = UUID.randomUUID().toString();
        final String fiToken = UUID.randomUUID().toString();
        final String gliaQueue = "queue-" + UUID.randomUUID();
        /** Whether the card server takes card sessions. */
        boolean cardServerOpen = true;
        /** Whether the FI's Glia site is open; closed, its settings are unavailable. */
        boolean gliaOpen = true;
        /** The FI's video advisor groups (id, name, advisor), the open video sessions and the calls made (group ids). */
        final String[][] groups = {{"cards", "Card Services", "Dana"}, {"loans", "Loans", "Sam"}};
        final Map<String, String> videoSessions = new HashMap<>();
        final List<String> calls = new ArrayList<>();
    }

    private static final Map<BankServer, State> STATES = new WeakHashMap<>();

    private CardRoutes() {
    }

    public static State state(BankServer server) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(server, k -> new State());
        }
    }

    /** Ends every open card session, as the card server does when they time out. */
    public static void expireCardSessions(BankServer server) {
        State s = state(server);
        synchronized (s) {
            s.cardSessions.clear();
        }
    }

    /** Whether the card with these last four digits is locked. */
    public static boolean isLocked(BankServer server, String last4) {
        State s = state(server);
        synchronized (s) {
            return s.locked.stream().anyMatch(a -> a.number.endsWith(last4));
        }
    }

    /** The advisor groups called so far by video, in order. */
    public static List<String> videoCalls(BankServer server) {
        State s = state(server);
        synchronized (s) {
            return List.copyOf(s.calls);
        }
    }

    /** Opens or closes the card server for new card sessions. */
    public static void setCardServerOpen(BankServer server, boolean open) {
        State s = state(server);
        synchronized (s) {
            s.cardServerOpen = open;
        }
    }

    /** Opens or closes the FI's Glia site. */
    public static void setGliaOpen(BankServer server, boolean open) {
        State s = state(server);
        synchronized (s) {
            s.gliaOpen = open;
        }
    }

    /** The queue of the FI's Glia site. */
    public static String gliaQueue(BankServer server) {
        return state(server).gliaQueue;
    }

    static void register(BankServer server) {
        Configs.Navigation nav = navigation();
        Configs configs = server.bank.configs;
        for (String path : new String[] {"/v3/fis/{fiid}/products/{productId}/config", "/v1/epoxy/login/config"}) {
            Handler config = server.handler("GET", path);
            if (config != null) {
                server.route("GET", path, call -> {
                    Reply reply = config.handle(call);
                    Bank.Session s = call.session();
                    if (reply.status != 200 || s == null || !"mgarcia".equals(s.user.loginId)) {
                        return reply;
                    }
                    String body = new String(reply.body, StandardCharsets.UTF_8);
                    // Her bank offers video banking (PopIO) with its banner and drop-down, and her navigation.
                    return Reply.json(200, body.replace(",\"navigation\":" + configs.userNavigation.toJson(call.baseUrl()),
                            ",\"popIO\":{\"enabled\":true,\"displayBannerEnabled\":true,\"displayDropDownEnabled\":true}"
                            + ",\"navigation\":" + nav.toJson(call.baseUrl())));
                });
            }
        }
        Handler configurations = server.handler("GET", "/v1/epoxy/configurations");
        server.route("GET", "/v1/epoxy/configurations", call -> "GLIA".equals(call.query.get("featureAppCode"))
                ? glia(call) : configurations.handle(call));
        server.route("GET", "/v1/epoxy/ondot/sessions", CardRoutes::ondotSessions);
        server.route("POST", "/ondot/fiserver/sessions", CardRoutes::cardSession);
        server.route("POST", "/ondot/fiserver/cards/{id}/lock", CardRoutes::lock);
        server.route("GET", "/cards/wallet/{sdk}", CardRoutes::walletPage);
        server.route("GET", "/cards/video-banker", CardRoutes::videoBankerPage);
        server.route("POST", "/ft/sessions", CardRoutes::videoSession);
        server.route("POST", "/ft/calls", CardRoutes::videoCall);
    }

    /** mgarcia's navigation: the usual tabs; More holds the card, chat, video and contact items. */
    private static Configs.Navigation navigation() {
        Configs.Navigation nav = new Configs.Navigation();
        nav.items.add(new Configs.NavItem("accounts", "Accounts", "STANDARD", "Accounts"));
        nav.items.add(new Configs.NavItem("transfers", "Transfers", "STANDARD", "Transfers"));
        nav.items.add(new Configs.NavItem("cardhub", "Ondot", "STANDARD", "Card Controls"));
        nav.items.add(new Configs.NavItem("chat", "GliaChat", "STANDARD", "Chat With Us"));
        nav.items.add(new Configs.NavItem("voice", "GliaVoice", "STANDARD", "Talk to an Agent"));
        nav.items.add(new Configs.NavItem("video", "GliaVideo", "STANDARD", "Video Chat"));
        nav.items.add(new Configs.NavItem("screenshare", "GliaNav", "STANDARD", "Share My Screen"));
        String[][] pages = {{"visawallet", "Add Card to Google Pay", "cards/wallet/visa", "VisaProvision"},
            {"entrustwallet", "Card Wallets", "cards/wallet/entrust", "EntrustCardMgmt"},
            {"issuerwallet", "Push Card to Wallet", "cards/wallet/issuer", "Ciphertext"},
            {"videobanker", "Video Banker", "cards/video-banker", "PopIO"}};
        for (String[] p : pages) {
            Configs.NavItem item = new Configs.NavItem(p[0], p[0], "SSO", p[1]);
            item.url = p[2];
            item.sdks.add(p[3]);
            nav.items.add(item);
        }
        Configs.NavItem call = new Configs.NavItem("callus", "callus", "PUBLIC", "Call Us");
        call.url = "tel:8005550123";
        nav.items.add(call);
        Configs.NavItem mail = new Configs.NavItem("emailus", "emailus", "PUBLIC", "Email Us");
        mail.url = "mailto:help@bank.invalid?subject=Card%20question";
        nav.items.add(mail);
        nav.items.add(new Configs.NavItem("more", "More", "MENU_GROUP", "More", "cardhub", "chat", "voice", "video",
                "screenshare", "callus", "emailus", "visawallet", "entrustwallet", "issuerwallet", "videobanker"));
        nav.tabBar.addAll(List.of("accounts", "transfers", "more"));
        return nav;
    }

    /** The user's cards: her credit card accounts. */
    private static List<Bank.Account> cards(Bank.User user) {
        return user.accounts.stream().filter(a -> "CREDIT_CARD_LOAN".equals(a.type)).toList();
    }

    /**
     * The FI's card-app tokens and card server domain (the card SDK starts with these); signed in,
     * the user's subscriber id and a new one-time payload the card server takes for her.
     */
    static Reply ondotSessions(Call call) {
        State state = state(call.server);
        Bank.Session s = call.session();
        String domain = call.baseUrl() + "ondot";
        StringBuilder list = new StringBuilder();
        if (s != null) {
            String payload = UUID.randomUUID().toString();
            synchronized (state) {
                state.payloads.put(payload, s.user);
            }
            list.append("{\"subscriberReferenceId\":").append(json(s.user.institutionUserId))
                    .append(",\"ssoPayload\":").append(json(payload)).append('}');
        }
        return Reply.json(200, "{\"appToken\":" + json(state.appToken) + ",\"fiToken\":" + json(state.fiToken)
                + ",\"domain\":" + json(domain) + ",\"responseDataList\":[" + list + "]}");
    }

    /** The card server: a payload the bank issued, once, for this subscriber opens a card session. */
    static Reply cardSession(Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        String payload = body.has("ssoPayload") ? body.get("ssoPayload").getAsString() : null;
        String subscriber = body.has("subscriberReferenceId") ? body.get("subscriberReferenceId").getAsString() : null;
        State state = state(call.server);
        synchronized (state) {
            if (!state.cardServerOpen) {
                return EpoxyRoutes.error(503, "CARD_SERVER_DOWN", "Card controls are not available right now");
            }
            Bank.User user = state.payloads.remove(payload);
            if (user == null || !user.institutionUserId.equals(subscriber)) {
                return EpoxyRoutes.error(401, "INVALID_SSO_PAYLOAD", "The card session could not be opened");
            }
            String token = UUID.randomUUID().toString();
            state.cardSessions.put(token, user);
            StringBuilder cards = new StringBuilder();
            for (Bank.Account a : cards(user)) {
                cards.append(cards.length() == 0 ? "" : ",").append("{\"id\":").append(json(a.id))
                        .append(",\"name\":").append(json(a.nickname)).append(",\"last4\":")
                        .append(json(a.number.substring(a.number.length() - 4))).append(",\"locked\":")
                        .append(state.locked.contains(a)).append('}');
            }
            return Reply.json(200, "{\"cardSession\":" + json(token) + ",\"cards\":[" + cards + "]}");
        }
    }

    /** The card server: locks or unlocks one of the session's subscriber's cards. */
    static Reply lock(Call call) {
        State state = state(call.server);
        synchronized (state) {
            Bank.User user = state.cardSessions.get(call.header("X-Card-Session"));
            if (user == null) {
                return EpoxyRoutes.error(401, "CARD_SESSION_EXPIRED", "The card session has ended");
            }
            Bank.Account card = user.account(call.param("id"));
            if (card == null || !cards(user).contains(card)) {
                return EpoxyRoutes.error(404, "CARD_NOT_FOUND", "No such card");
            }
            boolean locked = Boolean.parseBoolean(call.query.get("locked"));
            if (locked) {
                state.locked.add(card);
            } else {
                state.locked.remove(card);
            }
            return Reply.json(200, "{\"id\":" + json(card.id) + ",\"locked\":" + locked + "}");
        }
    }

    /** The FI's Glia site: one site and queue for chat, voice and video. */
    static Reply glia(Call call) {
        if (call.session() == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        State state = state(call.server);
        synchronized (state) {
            if (!state.gliaOpen) {
                return EpoxyRoutes.error(503, "GLIA_UNAVAILABLE", "Chat is not available right now");
            }
        }
        String site = "{\"siteId\":\"bank-site\",\"siteApiKeyID\":\"bank-app\",\"siteApiKeySecret\":" + json(state.fiToken)
                + ",\"queueId\":" + json(state.gliaQueue) + "}";
        return Reply.json(200, "{\"chat\":" + site + ",\"voice\":" + site + ",\"video\":" + site + "}");
    }

    /**
     * A wallet page (SSO, signed in): it names the user's card and the calls its script makes on the
     * app's bridge. The Visa page hands the card as the issuer's payload (Base64 JSON of the card).
     */
    static Reply walletPage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        // Each wallet program takes one of the user's cards: Visa her first, Entrust her second, the issuer's her third.
        int program = List.of("visa", "entrust", "issuer").indexOf(call.param("sdk"));
        List<Bank.Account> cards = cards(s.user);
        if (program < 0 || cards.size() <= program) {
            return new Reply(404, "text/html", "<html><body><h1>No card to add</h1></body></html>");
        }
        Bank.Account card = cards.get(program);
        String last4 = card.number.substring(card.number.length() - 4);
        String payload = Base64.getEncoder().encodeToString(("{\"cardId\":" + json(card.id) + ",\"last4\":" + json(last4)
                + ",\"name\":" + json(card.nickname) + ",\"cardholder\":" + json(s.user.name) + "}").getBytes(StandardCharsets.UTF_8));
        String script;
        switch (call.param("sdk")) {
            case "visa":
                script = "Android.initialize('{\"appId\":\"bank-wallet\",\"environment\":\"sandbox\"}');\n"
                        + "function initializationSuccess(r){Android.getSupportedWallets('{\"encryptedPayload\":\"" + payload + "\"}');}\n"
                        + "function supportedWalletSuccess(r){Android.startCardProvisioning('{\"walletCode\":\"GooglePayPushProvision\","
                        + "\"walletName\":\"Google Pay\"}');}\n"
                        + "function cardProvisioningSuccess(r){document.body.innerHTML='Card added to Google Pay';}\n"
                        + "function processError(e){document.body.innerHTML=JSON.parse(e).description;}";
                break;
            case "entrust":
                script = "Android.initialize();\n"
                        + "function initializationComplete(w){Android.containsCard('" + last4 + "');}\n"
                        + "function containsCardComplete(m){Android.returnCardOpaqueData('" + payload + "');"
                        + "Android.pushCard('" + last4 + "','Google Pay');}\n"
                        + "function error(e){document.body.innerHTML=JSON.parse(e).description;}";
                break;
            case "issuer":
                script = "var wallets=JSON.parse(IssueDirectPushJs.getWallets());\n"
                        + "IssueDirectPushJs.pushCard('" + payload + "',wallets[0]);\n"
                        + "function addToWalletComplete(){document.body.innerHTML=IssueDirectPushJs.getPushStatus();}";
                break;
            default:
                throw new IllegalStateException();
        }
        return new Reply(200, "text/html", "<html><body><h1>" + xml(card.nickname) + " x" + last4 + "</h1><p>"
                + xml(s.user.name) + "</p><script>\n" + script + "\n</script></body></html>");
    }

    /** The video banker page (SSO, signed in): its script asks the FT bridge for the groups and calls one. */
    static Reply videoBankerPage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        return new Reply(200, "text/html", "<html><body><h1>Video Banker</h1><p>" + xml(s.user.name) + "</p><script>\n"
                + "Android.loadFTConfig();Android.getAvailableGroups();\n"
                + "function receiveAvailableGroups(g){Android.startVideoCall(Object.keys(JSON.parse(g))[0]);}\n"
                + "</script></body></html>");
    }

    /** The video service: a customer named in full opens a video session and hears the FI's advisor groups. */
    static Reply videoSession(Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        for (String field : new String[] {"firstName", "lastName", "productGuid"}) {
            if (!body.has(field) || body.get(field).getAsString().isEmpty()) {
                return EpoxyRoutes.error(400, "FT_CUSTOMER", "The customer's " + field + " is missing");
            }
        }
        State state = state(call.server);
        synchronized (state) {
            String token = UUID.randomUUID().toString();
            state.videoSessions.put(token, body.get("productGuid").getAsString());
            StringBuilder groups = new StringBuilder();
            for (String[] g : state.groups) {
                groups.append(groups.length() == 0 ? "" : ",").append(json(g[0])).append(':')
                        .append(json("{\"name\":" + json(g[1]) + "}"));
            }
            return Reply.json(200, "{\"ftSession\":" + json(token) + ",\"groups\":{" + groups + "}}");
        }
    }

    /** The video service: a call in an open video session with one of the groups' advisors. */
    static Reply videoCall(Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        State state = state(call.server);
        synchronized (state) {
            if (!body.has("ftSession") || !state.videoSessions.containsKey(body.get("ftSession").getAsString())) {
                return EpoxyRoutes.error(401, "FT_SESSION", "The video session has ended");
            }
            String group = body.has("groupId") ? body.get("groupId").getAsString() : "";
            for (String[] g : state.groups) {
                if (g[0].equals(group)) {
                    state.calls.add(group);
                    return Reply.json(200, "{\"advisor\":" + json(g[2] + " from " + g[1]) + "}");
                }
            }
            return EpoxyRoutes.error(404, "FT_GROUP", "No such advisor group");
        }
    }
}
