/*
 * Stand-in for the bank's business banking (BMA) services behind the gateway: companies with their
 * users (each with a role and mobile access), the company's tax ids (TINs, the app's business
 * profiles) with their accounts, and the business login. Endpoints in the bank server's routing
 * table (paths relative to base_url):
 *
 *   POST v5/fis/{fiid}/authToken                          1025 a business user's first password check names the
 *                                                              login a business login (AUTH_10083); the app's
 *                                                              retry in business mode goes on as any login
 *   GET  v4/fis/{fiid}/authIds/{authId}/businessCustomer  1103 the user's company and role (JSON)
 *   GET  v1/epoxy/login/config                            1022 a business user's configuration: the business
 *                                                              navigation, mobile access as the company gave it
 *   GET  v4/fis/{fiid}/authIds/{authId}/approvals/count   2012 how many items wait for approval (JSON)
 *   GET  v4/fis/{fiid}/authIds/{authId}/approvals         2021 the payments waiting for approval (JSON)
 *   POST v4/fis/{fiid}/authIds/{authId}/approvals/decisions  2022 approves or declines one (XML in, JSON out):
 *                                                              it leaves the list with the decision recorded; a
 *                                                              payment from CHECK_FROM up is approved only with
 *                                                              the token a verified security code gave (else
 *                                                              success false, and the user's token shows a code)
 *   GET  v5/fis/{fiid}/fiCustomers/{customerId}/oobDestinations  1047 a business user's numbers and VIP token
 *                                                              (XML); a retail user's go on to P2PRoutes
 *   POST v4/fis/{fiid}/authIds/{authId}/otp/verify        2024 checks the security code the user's token shows
 *                                                              (XML): ACCEPTED with a short-lived token
 *   GET  v4/fis/{fiid}/fiCustomers/{customerId}/tinAccounts            1104 the user's tax ids (JSON)
 *   GET  v4/fis/{fiid}/fiCustomers/{customerId}/tinAccountEntitlements 1105 what the user may do (JSON)
 *   GET  v1/fis/{fiid}/fiCustomers/{tinGuid}/accounts     1002 the accounts of one tax id (XML)
 *   GET  v4/fis/{fiid}/fiCustomers/{customerId}/userAccess 2018 the company's users (JSON), for its administrator
 *   POST v4/fis/{fiid}/fiCustomers/{customerId}/userAccess/{userId}/hold    2020 puts a user on hold
 *   POST v4/fis/{fiid}/fiCustomers/{customerId}/userAccess/{userId}/unhold  2019 takes a user off hold
 *
 * The business web pages under the FI's site (the business configuration's fiBaseUrl is host and
 * path, as the app's web screens read it; they add https, the stand-in serves plain http):
 *   GET  app/m?appcode=..                                 a business feature's page (BBPayment, positive pay);
 *                                                          signed in (SSO headers) a detail page answers with
 *                                                          a one-time code: 302 to app/view?appcode=..&code=..
 *   GET  app/view?appcode=..&code=..                       the detail, named by the WebView's cookie: an approval
 *                                                          (bbApprovalItemId) or a company user (bbViewCustomerId)
 *
 * Errors are the Epoxy (APX) error {"code","message"} with a 4xx status.
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static bankserver.BankServer.json;

public final class BusinessRoutes {

    /** 1025: the user is a business user; the app logs in again in business mode. */
    static final String BUSINESS_LOGIN = "AUTH_10083";

    /** A tax id of the company (the app's TIN account / business profile) and its accounts. */
    public static final class Tin {
        public final String guid = UUID.randomUUID().toString();
        public final String name;
        public final List<Bank.Account> accounts = new ArrayList<>();

        Tin(String name) {
            this.name = name;
        }
    }

    /** Approving a payment of this amount or more needs the approver's security code. */
    static final BigDecimal CHECK_FROM = new BigDecimal("10000.00");

    /** A user of a company: role, and whether the company lets the user into the mobile app. */
    public static final class Member {
        public final String userId = UUID.randomUUID().toString();
        public final Bank.User user;
        public final String role;
        public boolean mobileAccess;
        /** An administrator put the user on hold. */
        public boolean held;
        /** The user's VIP security token (its credential id) and the code it shows for the approval to check. */
        public final String tokenId = String.format("VSMT%08d", new SecureRandom().nextInt(100000000));
        public String securityCode;
        String checkFor;
        /** The short-lived token a verified code gave, for the approval checkFor names. */
        String mfaToken;

        Member(Bank.User user, String role, boolean mobileAccess) {
            this.user = user;
            this.role = role;
            this.mobileAccess = mobileAccess;
        }
    }

    /** A payment a company user set up that waits for an administrator's approval. */
    public static final class Approval {
        public final String id = UUID.randomUUID().toString();
        public final String name;
        /** ACH, WIRE, ... */
        public final String type;
        public final BigDecimal amount;
        public final LocalDate date;
        /** Its approval needs the approver's security code (out-of-band check). */
        public final boolean needsCheck;

        Approval(String name, String type, String amount, LocalDate date) {
            this.name = name;
            this.type = type;
            this.amount = new BigDecimal(amount);
            this.date = date;
            this.needsCheck = this.amount.compareTo(CHECK_FROM) >= 0;
        }
    }

    public static final class Company {
        public final String id = UUID.randomUUID().toString();
        public final String name;
        public final List<Tin> tins = new ArrayList<>();
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final List<Approval> approvals = new ArrayList<>();
        /** Decided items: APPROVED or REJECTED by id. */
        public final Map<String, String> decisions = new LinkedHashMap<>();

        Company(String name) {
            this.name = name;
        }
    }

    /** The business web features the app opens by app code (Utils.buildAppUrl), with their page titles. */
    static final Map<String, String> FEATURES = Map.of("BBPayment", "Business payments",
            "BBManageACHPositivePay", "ACH positive pay", "BBManageCheckPositivePay", "Check positive pay",
            "BBDecisionACHPositivePay", "ACH positive pay decisions");
    static final String APPROVAL_DETAIL = "BBApprovalDetail.Page";
    static final String USER_DETAIL = "BBEntitlementsPrintView.Page";

    /** The business state of one server: companies by their users' login ids. */
    static final class State {
        final Map<String, Company> companies = new HashMap<>();
        /** One-time codes of the detail pages: the session they were issued to. */
        final Map<String, Bank.Session> codes = new HashMap<>();
        /** Business users whose password check named their login a business login, until the app's retry. */
        final Set<String> redirected = new HashSet<>();
    }

    private static final Map<BankServer, State> STATES = new HashMap<>();

    private BusinessRoutes() {
    }

    static void register(BankServer server) {
        State s = new State();
        LocalDate today = LocalDate.now();
        Company acme = new Company("Acme Corp");
        Tin corp = tin(server.bank, acme, "Acme Corp (TIN x4521)");
        Bank.Account operating = account(server.bank, corp, new Bank.Account("5000114521", "Operating", "CHECKING", "0.00"));
        operating.post(today.minusDays(9), "Opening deposit", new BigDecimal("48000.00"), "DEPOSIT");
        operating.post(today.minusDays(3), "Office lease", new BigDecimal("-3200.00"), "BILL_PAYMENT");
        account(server.bank, corp, new Bank.Account("5000224521", "Payroll", "CHECKING", "0.00"))
                .post(today.minusDays(9), "Opening deposit", new BigDecimal("15000.00"), "DEPOSIT");
        Tin labs = tin(server.bank, acme, "Acme Labs LLC (TIN x7730)");
        account(server.bank, labs, new Bank.Account("5000337730", "Research Checking", "CHECKING", "0.00"))
                .post(today.minusDays(6), "Opening deposit", new BigDecimal("9200.00"), "DEPOSIT");
        acme.approvals.add(new Approval("Payroll December", "ACH", "12840.00", today.plusDays(2)));
        acme.approvals.add(new Approval("Supplier Globex", "WIRE", "843150.37", today.plusDays(1)));
        member(server.bank, s, acme, "acme", "ADMIN", true);
        member(server.bank, s, acme, "acmeclerk", "USER", false);
        synchronized (STATES) {
            STATES.put(server, s);
        }
        server.route("POST", "/v5/fis/{fiid}/authToken", BusinessRoutes::authToken);
        server.route("GET", "/v4/fis/{fiid}/authIds/{authId}/businessCustomer", BusinessRoutes::businessCustomer);
        server.route("GET", "/v1/epoxy/login/config", BusinessRoutes::secureConfig);
        server.route("GET", "/v4/fis/{fiid}/authIds/{authId}/approvals/count", BusinessRoutes::approvalCount);
        server.route("GET", "/v4/fis/{fiid}/authIds/{authId}/approvals", BusinessRoutes::approvals);
        server.route("POST", "/v4/fis/{fiid}/authIds/{authId}/approvals/decisions", BusinessRoutes::decide);
        server.route("GET", "/v5/fis/{fiid}/fiCustomers/{customerId}/oobDestinations", BusinessRoutes::oobDestinations);
        server.route("POST", "/v4/fis/{fiid}/authIds/{authId}/otp/verify", BusinessRoutes::verifyOtp);
        server.route("GET", "/v4/fis/{fiid}/fiCustomers/{customerId}/tinAccounts", BusinessRoutes::tinAccounts);
        server.route("GET", "/v4/fis/{fiid}/fiCustomers/{customerId}/tinAccountEntitlements", BusinessRoutes::entitlements);
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customerId}/accounts", BusinessRoutes::accounts);
        server.route("GET", "/v4/fis/{fiid}/fiCustomers/{customerId}/userAccess", BusinessRoutes::userAccess);
        server.route("POST", "/v4/fis/{fiid}/fiCustomers/{customerId}/userAccess/{userId}/hold", call -> hold(call, true));
        server.route("POST", "/v4/fis/{fiid}/fiCustomers/{customerId}/userAccess/{userId}/unhold", call -> hold(call, false));
        server.route("GET", "/app/m", BusinessRoutes::appPage);
        server.route("GET", "/app/view", BusinessRoutes::detailPage);
    }

    private static Tin tin(Bank bank, Company company, String name) {
        Tin t = new Tin(name);
        company.tins.add(t);
        return t;
    }

    private static Bank.Account account(Bank bank, Tin tin, Bank.Account account) {
        tin.accounts.add(account);
        return account;
    }

    private static void member(Bank bank, State s, Company company, String loginId, String role, boolean mobileAccess) {
        Bank.User u = bank.user(loginId);
        company.members.put(loginId, new Member(u, role, mobileAccess));
        s.companies.put(loginId, company);
        // The user's own accounts are those of the company's tax ids (history, check images, transfers).
        for (Tin t : company.tins) {
            u.accounts.addAll(t.accounts);
        }
    }

    static State state(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** The company of a user, or null for a retail user. */
    public static Company company(BankServer server, String loginId) {
        State s = state(server);
        synchronized (s) {
            return loginId == null ? null : s.companies.get(loginId.toLowerCase());
        }
    }

    static Reply error(int status, String code, String message) {
        return Reply.json(status, "{\"code\":" + json(code) + ",\"message\":" + json(message) + "}");
    }

    /** The session's business user and company, or null (no session, or a retail user). */
    private static Company sessionCompany(Call call) {
        Bank.Session session = call.session();
        return session == null ? null : company(call.server, session.user.loginId);
    }

    /**
     * 1025: the first password check of a business user answers that it is a business login (once
     * the password is right); the app's retry then goes on as a login does (second factor, session).
     */
    static Reply authToken(Call call) {
        String user = LoginRoutes.element(call.body, "userName");
        State s = state(call.server);
        if (company(call.server, user) != null) {
            try {
                call.bank.checkPassword(user, LoginRoutes.element(call.body, "password"));
            } catch (Bank.AuthException e) {
                return LoginRoutes.refusedByName(e);
            }
            synchronized (s) {
                if (s.redirected.add(user.toLowerCase())) {
                    return GatewayRoutes.error(400, BUSINESS_LOGIN, "USER_ERROR", "Business user");
                }
                s.redirected.remove(user.toLowerCase());
            }
        }
        // Every other login goes on through the security routes (legacy users, a number to add), then LoginRoutes.
        return SecurityRoutes.authToken(call);
    }

    /** 1103: the user's company and role; the path names the session's auth id. */
    static Reply businessCustomer(Call call) {
        Company c = authCompany(call);
        if (c == null) {
            return error(401, "AUTH_10005", "No valid business session");
        }
        synchronized (call.bank) {
            return Reply.json(200, "{\"companyId\":" + json(c.id) + ",\"role\":"
                    + json(c.members.get(call.session().user.loginId).role) + "}");
        }
    }

    /** 1022: a business user gets the business navigation and the mobile access the company gave. */
    static Reply secureConfig(Call call) {
        Bank.Session session = call.session();
        Company c = sessionCompany(call);
        if (c == null) {
            return GatewayRoutes.secureConfig(call);
        }
        Configs configs = call.bank.configs;
        boolean mobileAccess;
        synchronized (call.bank) {
            mobileAccess = c.members.get(session.user.loginId).mobileAccess;
        }
        return Reply.json(200, configs.userConfiguration(call.baseUrl(), configs.businessNavigation, mobileAccess)
                .replace("\"fiBaseUrl\":\"http://", "\"fiBaseUrl\":\""));
    }

    /** The company of the session when the path names the session's auth id; else null. */
    private static Company authCompany(Call call) {
        Company c = sessionCompany(call);
        return c != null && call.session().user.authId.equals(call.param("authId")) ? c : null;
    }

    /** 2012: how many items wait for approval. */
    static Reply approvalCount(Call call) {
        Company c = authCompany(call);
        if (c == null) {
            return error(401, "AUTH_10005", "No valid business session");
        }
        synchronized (call.bank) {
            return Reply.json(200, "{\"approvalsTotalCount\":\"" + c.approvals.size() + "\"}");
        }
    }

    /** 2021: the payments waiting for approval; approving a payment may need an out-of-band check. */
    static Reply approvals(Call call) {
        Company c = authCompany(call);
        if (c == null) {
            return error(401, "AUTH_10005", "No valid business session");
        }
        StringBuilder b = new StringBuilder("{\"payments\":[");
        synchronized (call.bank) {
            for (int i = 0; i < c.approvals.size(); i++) {
                Approval a = c.approvals.get(i);
                b.append(i == 0 ? "" : ",").append("{\"approvalItemId\":").append(json(a.id))
                        .append(",\"approvalType\":\"PAYMENT\",\"name\":").append(json(a.name))
                        .append(",\"type\":").append(json(a.type))
                        .append(",\"amount\":").append(a.amount.toPlainString())
                        .append(",\"date\":").append(json(a.date.toString()))
                        .append(",\"recurring\":false,\"detailUrl\":\"/app/launchapp?appcode=").append(APPROVAL_DETAIL)
                        .append("\",\"callBackLookUpKey\":\"bbApprovalItemId\",\"callBackLookUpValue\":").append(json(a.id)).append('}');
            }
        }
        return Reply.json(200, b.append("],\"templates\":[],\"users\":[],\"modifyDeliveryDateEnabled\":false"
                + ",\"oobEnabledActions\":[[true,false],[false,false],[false,false]]}").toString());
    }

    /** 2022: the item named by title is approved or declined (action APPROVED or REJECTED) and leaves the list. */
    static Reply decide(Call call) {
        Company c = authCompany(call);
        if (c == null) {
            return error(401, "AUTH_10005", "No valid business session");
        }
        String id = LoginRoutes.element(call.body, "title");
        String action = LoginRoutes.element(call.body, "action");
        if (!"APPROVED".equals(action) && !"REJECTED".equals(action)) {
            return error(400, "PAYMENTS-APP001", "Invalid action");
        }
        synchronized (call.bank) {
            Approval a = c.approvals.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
            if (a == null) {
                return error(404, "PAYMENTS-APP404", "No such approval");
            }
            Member m = c.members.get(call.session().user.loginId);
            if (a.needsCheck && "APPROVED".equals(action)) {
                String token = LoginRoutes.element(call.body, "VIPToken");
                if (token == null || !token.equals(m.mfaToken) || !id.equals(m.checkFor)) {
                    // The user's token shows a new code for this approval.
                    m.checkFor = id;
                    m.mfaToken = null;
                    m.securityCode = String.format("%06d", new SecureRandom().nextInt(1000000));
                    return Reply.json(200, "{\"success\":false,\"guid\":" + json(id) + ",\"oobCached\":false}");
                }
                m.checkFor = null;
                m.mfaToken = null;
            }
            c.approvals.remove(a);
            c.decisions.put(id, action);
        }
        return Reply.json(200, "{\"success\":true,\"guid\":" + json(id) + ",\"oobCached\":false}");
    }

    /** 1047: a business user's numbers (as P2PRoutes lists them) and VIP token; a retail user's go on to P2PRoutes. */
    static Reply oobDestinations(Call call) {
        Company c = sessionCompany(call);
        Reply numbers = P2PRoutes.oobDestinations(call);
        if (c == null || numbers.status != 200) {
            return numbers;
        }
        String token;
        synchronized (call.bank) {
            token = c.members.get(call.session().user.loginId).tokenId;
        }
        return new Reply(200, numbers.contentType, new String(numbers.body, StandardCharsets.UTF_8).replace("</oobDestinations>",
                "<VIPToken><idType>" + token + "</idType><contactInfo>" + token + "</contactInfo><protocol>VIPTOKEN</protocol>"
                        + "<activated>true</activated></VIPToken></oobDestinations>"));
    }

    /** 2024: the code the user's token shows for the approval to check gives a short-lived token for it. */
    static Reply verifyOtp(Call call) {
        Company c = authCompany(call);
        if (c == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            Member m = c.members.get(call.session().user.loginId);
            if (m.securityCode == null || !m.tokenId.equals(LoginRoutes.element(call.body, "destId"))) {
                return GatewayRoutes.error(404, "OTP_10001", "USER_ERROR", "There is no approval to verify");
            }
            if (!m.securityCode.equals(LoginRoutes.element(call.body, "oneTimePasscode"))) {
                return GatewayRoutes.error(400, "OTP_10002", "USER_ERROR", "The security code is not correct");
            }
            m.securityCode = null;
            m.mfaToken = UUID.randomUUID().toString();
            return Reply.xml(200, "<initiateOTP><mfaStatus>ACCEPTED</mfaStatus><shortLivedMfaToken>" + m.mfaToken
                    + "</shortLivedMfaToken></initiateOTP>");
        }
    }

    /** 1104: the tax ids of the user's company; the first is the default. */
    static Reply tinAccounts(Call call) {
        Company c = sessionCompany(call);
        if (c == null || !call.session().user.customerId.equals(call.param("customerId"))) {
            return error(401, "AUTH_10005", "No valid business session");
        }
        StringBuilder b = new StringBuilder("{\"entitledLocations\":[");
        for (int i = 0; i < c.tins.size(); i++) {
            Tin t = c.tins.get(i);
            b.append(i == 0 ? "" : ",").append("{\"locationName\":").append(json(t.name))
                    .append(",\"productUserGuid\":").append(json(t.guid))
                    .append(",\"defaultLocation\":").append(i == 0)
                    .append(",\"active\":true,\"retailTin\":false,\"enableRetailTinTransfers\":false}");
        }
        return Reply.json(200, b.append("]}").toString());
    }

    /** 1105: what the user may do: an administrator approves and manages users. */
    static Reply entitlements(Call call) {
        Bank.Session session = call.session();
        Company c = sessionCompany(call);
        if (c == null || !session.user.customerId.equals(call.param("customerId"))) {
            return error(401, "AUTH_10005", "No valid business session");
        }
        boolean admin;
        synchronized (call.bank) {
            admin = "ADMIN".equals(c.members.get(session.user.loginId).role);
        }
        return Reply.json(200, "{\"entitlements\":[\"VIEW_ACCOUNTS\"" + (admin ? ",\"APPROVALS\",\"USER_ACCESS\"" : "") + "]}");
    }

    /** 1002: with a tax id's guid in the path, that tax id's accounts; else the user's accounts. */
    static Reply accounts(Call call) throws Exception {
        Company c = sessionCompany(call);
        Tin tin = null;
        for (Tin t : c == null ? List.<Tin>of() : c.tins) {
            if (t.guid.equals(call.param("customerId"))) {
                tin = t;
            }
        }
        if (tin == null) {
            return GatewayRoutes.accounts(call);
        }
        return GatewayRoutes.accounts(call.bank, c.name, tin.accounts);
    }

    /** The company of the session when its user administers it and the path names the user; else null. */
    private static Company adminCompany(Call call) {
        Company c = sessionCompany(call);
        Bank.User u = c == null ? null : call.session().user;
        return u != null && u.customerId.equals(call.param("customerId")) && "ADMIN".equals(c.members.get(u.loginId).role) ? c : null;
    }

    /** 2018: the company's users with their status; the switch of a user is its access (not on hold). */
    static Reply userAccess(Call call) {
        Company c = adminCompany(call);
        if (c == null) {
            return error(403, "AUTH_10005", "Not the company's administrator");
        }
        StringBuilder b = new StringBuilder("{\"users\":[");
        synchronized (call.bank) {
            String sep = "";
            for (Member m : c.members.values()) {
                String[] name = m.user.name.split(" ", 2);
                b.append(sep).append("{\"userId\":").append(json(m.userId)).append(",\"firstName\":").append(json(name[0]))
                        .append(",\"lastName\":").append(json(name.length > 1 ? name[1] : ""))
                        .append(",\"status\":").append(json(m.held ? "On Hold" : "Active"))
                        .append(",\"admin\":").append("ADMIN".equals(m.role)).append(",\"access\":").append(!m.held)
                        .append(",\"destinations\":{\"destinationList\":[]}}");
                sep = ",";
            }
        }
        return Reply.json(200, b.append("]}").toString());
    }

    /** 2020 / 2019: puts a user of the company on hold or takes the user off it; not the administrator. */
    static Reply hold(Call call, boolean hold) {
        Company c = adminCompany(call);
        if (c == null) {
            return error(403, "AUTH_10005", "Not the company's administrator");
        }
        synchronized (call.bank) {
            for (Member m : c.members.values()) {
                if (m.userId.equals(call.param("userId")) && !"ADMIN".equals(m.role)) {
                    m.held = hold;
                    return Reply.text(200, "");
                }
            }
        }
        return error(404, "USER-APP404", "No such user");
    }

    /** A business web page: the feature's page, or for a signed-in administrator a detail page's one-time code. */
    static Reply appPage(Call call) {
        String appcode = call.query.get("appcode");
        if (APPROVAL_DETAIL.equals(appcode) || USER_DETAIL.equals(appcode)) {
            Company c = sessionCompany(call);
            if (c == null) {
                return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
            }
            String code = UUID.randomUUID().toString();
            State s = state(call.server);
            synchronized (s) {
                s.codes.put(code, call.session());
            }
            return new Reply(302, "text/html", "").header("Location", "/app/view?appcode=" + appcode + "&code=" + code);
        }
        String title = FEATURES.get(appcode);
        return title == null ? new Reply(404, "text/html", "<html><body><h1>No such page</h1></body></html>")
                : page(title, "<p>" + BankServer.xml(title) + " for your company's accounts.</p>");
    }

    /** A detail page: its one-time code names the session, the WebView's cookie the approval or user. */
    static Reply detailPage(Call call) {
        State s = state(call.server);
        Bank.Session session;
        synchronized (s) {
            session = s.codes.remove(String.valueOf(call.query.get("code")));
        }
        Company c = session == null ? null : company(call.server, session.user.loginId);
        if (c == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        Map<String, String> cookies = new HashMap<>();
        for (String pair : String.valueOf(call.header("Cookie")).split(";")) {
            String[] kv = pair.trim().split("=", 2);
            cookies.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        synchronized (call.bank) {
            if (APPROVAL_DETAIL.equals(call.query.get("appcode"))) {
                for (Approval a : c.approvals) {
                    if (a.id.equals(cookies.get("bbApprovalItemId"))) {
                        return page(a.name, "<p>" + a.type + " payment of $" + a.amount.toPlainString() + " on " + a.date
                                + "</p><p>Waiting for approval</p>");
                    }
                }
            } else if (USER_DETAIL.equals(call.query.get("appcode"))) {
                for (Member m : c.members.values()) {
                    if (m.userId.equals(cookies.get("bbViewCustomerId"))) {
                        return page(m.user.name, "<p>" + BankServer.xml(c.name) + ", role " + m.role + "</p><p>Mobile access: "
                                + (m.mobileAccess ? "yes" : "no") + ", " + (m.held ? "on hold" : "active") + "</p>");
                    }
                }
            }
        }
        return new Reply(404, "text/html", "<html><body><h1>No such item</h1></body></html>");
    }

    private static Reply page(String title, String body) {
        return new Reply(200, "text/html", "<html><body><h1>" + BankServer.xml(title) + "</h1>" + body + "</body></html>");
    }
}
