/*
 * Stand-in for the bank's Pay People (P2P) service behind the gateway (request types 1032-1043 of
 * BaseRequestCreator): its endpoints in the bank server's routing table, answering in the XML the
 * app's P2P parsers read (P2PUser, P2PFI, P2PAccounts, P2PContacts, P2PPayments, P2PSendMoney,
 * P2PPaymentFee). Each user's enrolment, contacts and payments are kept in memory here; payments
 * come from the user's deposit accounts in Bank. Paths are relative to base_url:
 *
 *   GET  v4/p2p/fis/{fiid}                                 1033 the FI's P2P settings  p2p_fi_url
 *   GET  v4/p2p/fis/{fiid}/fiCustomers/{c}/user            1032/1056 the P2P user and its status
 *                                                          (ACTIVE or UNREGISTERED)    p2p_user_url
 *   GET  v4/p2p/fis/{fiid}/fiCustomers/{c}/accounts        1034 accounts to pay from   p2p_accounts_url
 *   GET  v4/p2p/fis/{fiid}/fiCustomers/{c}/contacts        1035 the contacts (offset, limit)
 *   POST v4/p2p/fis/{fiid}/fiCustomers/{c}/contacts        1039/1040 adds a contact, or changes the
 *                                                          one with the id it names  p2p_contact_post_url
 *   GET  v4/p2p/fis/{fiid}/fiCustomers/{c}/payments        1036 the payments, newest first
 *   POST v4/p2p/fis/{fiid}/fiCustomers/{c}/payments        1037 sends a payment: debits the account; one
 *                                                          above HIGH_RISK is held (not debited) for
 *                                                          out-of-band verification: the answer names its
 *                                                          transaction (trnxToken) and state handle (header)
 *   POST v4/p2p/fis/{fiid}/fiCustomers/{c}/payments/continue 1053 releases a held payment verified on
 *                                                          the user's phone (di_p2p_oob_auth names it)
 *   POST v4/p2p/fis/{fiid}/fiCustomers/{c}/payments/fail   1054 fails a held payment
 *   GET  v5/fis/{fiid}/fiCustomers/{c}/oobDestinations     1047 the user's phone numbers (text, call)
 *   POST v5/fis/{fiid}/highRisk/{trnxId}/oob               1048 texts or calls the number chosen
 *   POST v5/fis/{fiid}/highRisk/{trnxId}/oob/verify        1049 the verification's status (polled):
 *                                                          INITIATED until the phone answers (phoneReply)
 *   POST v4/p2p/fis/{fiid}/fiCustomers/{c}/payments/fee    1038 the fee of each delivery speed
 *   POST v4/p2p/fis/{fiid}/fiCustomers/{c}/payments/cancel 1041 cancels a pending payment and
 *                                                          credits its account again
 *   GET  v4/p2p/fis/{fiid}/fiCustomers/{c}/dataChanges     1043 what changed (always everything)
 *   GET  p2p/registration.html                             the enrolment page (the user configuration's
 *                                                          p2p registration url): signed in, a form for
 *                                                          the email or mobile number to enrol with
 *   POST p2p/registration                                  enrols the user: the page calls back
 *                                                          cma://P2PReg-Success, or cma://P2PReg-Fail when
 *                                                          another member is enrolled with that email or
 *                                                          number; without the terms accepted it asks again
 *   GET  v4/zelle/fis/{fiid}/fiCustomers/{c}/token         1113 the user's Zelle token (JSON), one per
 *                                                          user, which the Zelle SDK is opened with
 *   GET  zelle                                             the FI's Zelle web page (an SSO item): signed
 *                                                          in, it greets the user, in its mobile layout
 *                                                          when asked with mobileRedirect=true
 *
 * A payment above the account's balance, to an unknown contact or from an unknown account is
 * refused (400, <error> as GatewayRoutes); so is cancelling a payment that is no longer pending.
 */
package bankserver;

import static bankserver.BankServer.xml;
import static bankserver.GatewayRoutes.money;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class P2PRoutes {

    /** One contact: a name and an email or phone token. */
    static final class Contact {
        final String id = UUID.randomUUID().toString();
        final String tokenId = UUID.randomUUID().toString();
        String firstName;
        String lastName;
        String email;
        String phone;

        Contact(String firstName, String lastName, String email, String phone) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.phone = phone;
        }

        String token() {
            return email != null ? email : phone;
        }
    }

    /** Payments above this amount are held for out-of-band verification. */
    static final BigDecimal HIGH_RISK = new BigDecimal("1000.00");

    /** One payment to a contact from an account. */
    static final class Payment {
        final String id = "P2P" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
        final Contact to;
        final Bank.Account from;
        final BigDecimal amount;
        final String speed;
        final LocalDate sent = LocalDate.now();
        String status = "PENDING";
        /** A held payment's verification: its transaction, state handle, status and the number asked. */
        String trnxId;
        String stateHandle;
        String oobStatus;
        String destination;

        Payment(Contact to, Bank.Account from, BigDecimal amount, String speed) {
            this.to = to;
            this.from = from;
            this.amount = amount;
            this.speed = speed;
        }
    }

    /** An enrolled user's contacts and payments. */
    static final class Member {
        final String sessionId = UUID.randomUUID().toString();
        /** The email or mobile number the user is enrolled with. */
        String token;
        final List<Contact> contacts = new ArrayList<>();
        final List<Payment> payments = new ArrayList<>();

        Contact contact(String id) {
            return contacts.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
        }
    }

    private static final Map<Bank, P2PRoutes> INSTANCES = new WeakHashMap<>();

    /** Enrolled users; a user without an entry is not enrolled in Pay People. */
    private final Map<Bank.User, Member> members = new IdentityHashMap<>();

    /** Open enrolment pages: the ticket in each page's form, for its user. */
    private final Map<String, Bank.User> enrolments = new HashMap<>();

    /** Each user's Zelle token, made at the first request for it. */
    private final Map<Bank.User, String> zelleTokens = new IdentityHashMap<>();

    private P2PRoutes(Bank bank) {
        Bank.User jane = bank.user("jdoe");
        if (jane != null) {
            Member m = new Member();
            m.token = "jane.doe@mail.invalid";
            m.contacts.add(new Contact("Alex", "Kim", "alex.kim@mail.invalid", null));
            m.contacts.add(new Contact("Maria", "Lopez", null, "5550142"));
            Payment lunch = new Payment(m.contacts.get(1), jane.accounts.get(0), new BigDecimal("18.50"), "Standard");
            lunch.status = "COMPLETED";
            m.payments.add(lunch);
            members.put(jane, m);
        }
    }

    static void register(BankServer server) {
        P2PRoutes p = new P2PRoutes(server.bank);
        synchronized (INSTANCES) {
            INSTANCES.put(server.bank, p);
        }
        String base = "/v4/p2p/fis/{fiid}/fiCustomers/{customerId}";
        server.route("GET", "/v4/p2p/fis/{fiid}", call -> Reply.xml(200, "<P2PFI><phoneNumber>"
                + xml(call.bank.configs.phone) + "</phoneNumber><maxNoOfContacts>100</maxNoOfContacts></P2PFI>"));
        server.route("GET", base + "/user", p::user);
        server.route("GET", base + "/accounts", p::accounts);
        server.route("GET", base + "/contacts", p::contacts);
        server.route("POST", base + "/contacts", p::saveContact);
        server.route("GET", base + "/payments", p::payments);
        server.route("POST", base + "/payments", p::send);
        server.route("POST", base + "/payments/fee", p::fee);
        server.route("POST", base + "/payments/cancel", p::cancel);
        server.route("POST", base + "/payments/continue", call -> p.forMember(call, m -> p.release(call, m)));
        server.route("POST", base + "/payments/fail", call -> p.forMember(call, m -> p.fail(call, m)));
        // The high-risk verification routes may serve other holds too: those of an earlier entry answer theirs.
        String oob = "/v5/fis/{fiid}/highRisk/{trnxId}/oob";
        BankServer.Handler otherInit = server.handler("POST", oob);
        BankServer.Handler otherVerify = server.handler("POST", oob + "/verify");
        server.route("POST", oob, call -> p.held(call) != null || otherInit == null ? p.initOob(call) : otherInit.handle(call));
        server.route("POST", oob + "/verify", call -> p.held(call) != null || otherVerify == null ? p.verifyOob(call)
                : otherVerify.handle(call));
        if (server.handler("GET", "/v5/fis/{fiid}/fiCustomers/{customerId}/oobDestinations") == null) {
            server.route("GET", "/v5/fis/{fiid}/fiCustomers/{customerId}/oobDestinations", P2PRoutes::oobDestinations);
        }
        server.route("GET", base + "/dataChanges", call -> Reply.xml(200, "<P2PDataChanges><contactsChanged>true"
                + "</contactsChanged><paymentsChanged>true</paymentsChanged><accountsChanged>true</accountsChanged></P2PDataChanges>"));
        server.route("GET", "/p2p/registration.html", p::enrolmentPage);
        server.route("POST", "/p2p/registration", p::enrol);
        server.route("GET", "/v4/zelle/fis/{fiid}/fiCustomers/{customerId}/token", p::zelleToken);
        server.route("GET", "/zelle", P2PRoutes::zellePage);
    }

    // ---- for the tests: what the user's Pay People holds ----

    /** The user's payments, each as "first last amount status", newest first. */
    public static List<String> payments(BankServer server, String loginId) {
        P2PRoutes p = instance(server);
        List<String> out = new ArrayList<>();
        synchronized (server.bank) {
            Member m = p.members.get(server.bank.user(loginId));
            for (int i = m == null ? 0 : m.payments.size() - 1; i >= 0 && m != null; i--) {
                Payment x = m.payments.get(i);
                out.add(x.to.firstName + " " + x.to.lastName + " " + money(x.amount) + " " + x.status);
            }
        }
        return out;
    }

    /** The user's contacts, each as "first last email-or-phone", in the order they were added. */
    public static List<String> contacts(BankServer server, String loginId) {
        List<String> out = new ArrayList<>();
        synchronized (server.bank) {
            Member m = instance(server).members.get(server.bank.user(loginId));
            for (Contact c : m == null ? List.<Contact>of() : m.contacts) {
                out.add(c.firstName + " " + c.lastName + " " + c.token());
            }
        }
        return out;
    }

    /** The user's Zelle token, or null before the app asked for one. */
    public static String zelleToken(BankServer server, String loginId) {
        synchronized (server.bank) {
            return instance(server).zelleTokens.get(server.bank.user(loginId));
        }
    }

    private static P2PRoutes instance(BankServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server.bank);
        }
    }

    // ---- answers ----

    /** The caller's membership, or the refusal (no session, not enrolled). */
    private Object member(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        Member m = members.get(s.user);
        return m != null ? m : GatewayRoutes.error(404, "P2P_10001", "USER_ERROR", "You are not enrolled in Pay People");
    }

    /** Runs the action for the caller's membership under the bank's lock, or gives member's refusal. */
    private Reply forMember(Call call, Function<Member, Reply> action) {
        synchronized (call.bank) {
            Object m = member(call);
            return m instanceof Reply ? (Reply) m : action.apply((Member) m);
        }
    }

    private Reply user(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            Member m = members.get(s.user);
            return Reply.xml(200, "<P2PUser><sessionId>" + (m != null ? m.sessionId : "") + "</sessionId><status>"
                    + (m != null ? "ACTIVE" : "UNREGISTERED") + "</status><riskStatus>LOW</riskStatus></P2PUser>");
        }
    }

    private Reply accounts(Call call) {
        return forMember(call, m -> {
            StringBuilder b = new StringBuilder("<P2PAccounts>");
            for (Bank.Account a : call.session().user.accounts) {
                if (!a.type.equals("CREDIT_CARD_LOAN")) {
                    b.append("<P2PAccount><id>").append(xml(a.id)).append("</id><nickname>").append(xml(a.nickname))
                            .append("</nickname><displayAccountNumber>").append(xml(a.displayNumber()))
                            .append("</displayAccountNumber><availableBalance>").append(amount(a.balance))
                            .append("</availableBalance></P2PAccount>");
                }
            }
            return Reply.xml(200, b.append("</P2PAccounts>").toString());
        });
    }

    private static String amount(BigDecimal value) {
        return "<amount>" + money(value) + "</amount><currencyCode>USD</currencyCode>";
    }

    private static String contactXml(Contact c) {
        return "<P2PContact><id>" + xml(c.id) + "</id><firstName>" + xml(c.firstName) + "</firstName><lastName>"
                + xml(c.lastName) + "</lastName>"
                + (c.email != null ? "<EmailToken><id>" + c.tokenId + "</id><email>" + xml(c.email) + "</email></EmailToken>" : "")
                + (c.phone != null ? "<PhoneToken><id>" + c.tokenId + "</id><phoneNumber>" + xml(c.phone)
                + "</phoneNumber></PhoneToken>" : "")
                + "</P2PContact>";
    }

    private Reply contacts(Call call) {
        return forMember(call, m -> {
            List<Contact> all = m.contacts;
            StringBuilder b = new StringBuilder("<P2PContacts><totalContactCount>" + all.size() + "</totalContactCount>");
            int offset = intQuery(call, "offset", 0);
            for (int i = offset; i < all.size() && i < offset + intQuery(call, "limit", 100); i++) {
                b.append(contactXml(all.get(i)));
            }
            return Reply.xml(200, b.append("</P2PContacts>").toString());
        });
    }

    private static int intQuery(Call call, String name, int otherwise) {
        try {
            return Integer.parseInt(call.query.get(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** 1039/1040: a contact with an id changes that contact, one without is added. */
    private Reply saveContact(Call call) {
        return forMember(call, m -> {
            String first = tag(call.body, "firstName");
            String last = tag(call.body, "lastName");
            String token = tag(call.body, "contactTokenInfo");
            if (first == null || last == null || token == null) {
                return GatewayRoutes.error(400, "P2P_10004", "USER_ERROR", "A contact needs a name and an email or phone");
            }
            String email = token.contains("@") ? token : null;
            String phone = email == null ? token : null;
            Contact c = m.contact(tag(call.body, "id"));
            if (c == null) {
                c = new Contact(first, last, email, phone);
                m.contacts.add(c);
            } else {
                c.firstName = first;
                c.lastName = last;
                c.email = email;
                c.phone = phone;
            }
            return Reply.xml(200, "<Success>" + contactXml(c) + "</Success>");
        });
    }

    private static String paymentXml(Payment p) {
        return "<P2PPayment><paymentId>" + p.id + "</paymentId><contactId>" + xml(p.to.id) + "</contactId><contactName>"
                + xml(p.to.firstName + " " + p.to.lastName) + "</contactName><tokenInfo>" + xml(p.to.token())
                + "</tokenInfo><amount>" + amount(p.amount) + "</amount><sendDate>" + p.sent + "</sendDate><deliveryDate>"
                + p.sent.plusDays(1) + "</deliveryDate><status>" + p.status + "</status><accountId>" + xml(p.from.id)
                + "</accountId>" + (p.trnxId != null ? "<trnxToken>" + p.trnxId + "</trnxToken>" : "") + "</P2PPayment>";
    }

    private Reply payments(Call call) {
        return forMember(call, m -> {
            List<Payment> all = m.payments;
            StringBuilder b = new StringBuilder("<P2PPayments><totalPaymentCount>" + all.size() + "</totalPaymentCount>");
            int offset = intQuery(call, "offset", 0);
            for (int i = all.size() - 1 - offset, n = 0; i >= 0 && n < intQuery(call, "limit", 100); i--, n++) {
                b.append(paymentXml(all.get(i)));
            }
            return Reply.xml(200, b.append("</P2PPayments>").toString());
        });
    }

    /** The text of the first <name> element of an XML body, or null. */
    static String tag(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return m.find() && !m.group(1).isBlank() ? m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&") : null;
    }

    private Reply fee(Call call) {
        return forMember(call, m -> {
            return Reply.xml(200, "<P2PPaymentFee><TransferSpeed><deliverySpeed>Standard</deliverySpeed><feeAmount>"
                    + "</feeAmount></TransferSpeed><TransferSpeed><deliverySpeed>Next Day</deliverySpeed><feeAmount>$1.00"
                    + "</feeAmount></TransferSpeed></P2PPaymentFee>");
        });
    }

    /** 1037: the money leaves the account at once; the payment stays pending until delivered. */
    private Reply send(Call call) {
        return forMember(call, m -> {
            Contact to = m.contact(tag(call.body, "contactId"));
            Bank.Account from = call.session().user.account(tag(call.body, "accountId"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(tag(call.body, "amount"));
            } catch (RuntimeException e) {
                amount = null;
            }
            if (to == null || from == null || from.type.equals("CREDIT_CARD_LOAN")) {
                return GatewayRoutes.error(400, "P2P_10002", "USER_ERROR", "Choose a contact and an account to pay from");
            }
            if (amount == null || amount.signum() <= 0) {
                return GatewayRoutes.error(400, "P2P_10003", "USER_ERROR", "Enter an amount to send");
            }
            String speed = tag(call.body, "deliverySpeed");
            BigDecimal fee = "Next Day".equals(speed) ? BigDecimal.ONE : BigDecimal.ZERO;
            if (amount.add(fee).compareTo(from.balance) > 0) {
                return GatewayRoutes.error(400, "P2P_10005", "USER_ERROR", "The amount is more than the account's available balance");
            }
            Payment p = new Payment(to, from, amount, speed != null ? speed : "Standard");
            m.payments.add(p);
            if (amount.compareTo(HIGH_RISK) > 0) {
                p.trnxId = "TX" + Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000000L);
                p.stateHandle = UUID.randomUUID().toString();
                return Reply.xml(200, "<P2PSendMoney><payment>" + paymentXml(p).replaceAll("^<P2PPayment>|</P2PPayment>$", "")
                        + "</payment><highRisk>true</highRisk></P2PSendMoney>").header(LoginRoutes.STATE_HANDLE, p.stateHandle);
            }
            debit(p);
            return Reply.xml(200, "<P2PSendMoney><payment>" + paymentXml(p).replaceAll("^<P2PPayment>|</P2PPayment>$", "")
                    + "</payment><highRisk>false</highRisk></P2PSendMoney>");
        });
    }

    /** The enrolment page, opened with the app's signed SSO headers. */
    private Reply enrolmentPage(Call call) {
        synchronized (call.bank) {
            Bank.Session s = call.session();
            if (s == null) {
                return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
            }
            String ticket = UUID.randomUUID().toString();
            enrolments.put(ticket, s.user);
            return enrolmentForm(200, ticket, "");
        }
    }

    private static Reply enrolmentForm(int status, String ticket, String message) {
        return new Reply(status, "text/html", "<html><body><h1>Enroll in Pay People</h1><p>" + xml(message) + "</p>"
                + "<form method=\"post\" action=\"registration\"><input type=\"hidden\" name=\"ticket\" value=\"" + ticket
                + "\"><input name=\"token\" placeholder=\"Email or mobile number\"><label><input type=\"checkbox\" "
                + "name=\"accept\" value=\"yes\">I accept the Pay People terms</label><button>Enroll</button></form>"
                + "<a href=\"cma://P2PReg-Cancel\">Cancel</a></body></html>");
    }

    /** The enrolment form posted: enrols the page's user with the email or number given. */
    private Reply enrol(Call call) {
        Map<String, String> form = SecurityRoutes.form(call.body);
        synchronized (call.bank) {
            Bank.User u = enrolments.get(form.getOrDefault("ticket", ""));
            String token = form.getOrDefault("token", "").trim();
            if (u == null) {
                return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
            }
            if (!"yes".equals(form.get("accept")) || token.isEmpty()) {
                return enrolmentForm(400, form.get("ticket"), "Enter your email or mobile number and accept the terms.");
            }
            enrolments.remove(form.get("ticket"));
            boolean taken = members.entrySet().stream().anyMatch(e -> e.getKey() != u && token.equalsIgnoreCase(e.getValue().token));
            if (!taken) {
                members.computeIfAbsent(u, x -> new Member()).token = token;
            }
            return new Reply(200, "text/html", "<html><body><script>location.href='cma://P2PReg-" + (taken ? "Fail" : "Success")
                    + "';</script></body></html>");
        }
    }

    /** 1113: the caller's Zelle token (refused as the Epoxy errors are, in JSON, without a session). */
    private Reply zelleToken(Call call) {
        synchronized (call.bank) {
            Bank.Session s = call.session();
            if (s == null) {
                return Reply.json(401, "{\"code\":\"AUTH_10005\",\"message\":\"No valid session\"}");
            }
            String token = zelleTokens.computeIfAbsent(s.user, u -> "ZT" + UUID.randomUUID().toString().replace("-", ""));
            return Reply.json(200, "{\"token\":" + BankServer.json(token) + "}");
        }
    }

    /** The Zelle page of an SSO item: signed in (LinkRoutes' check), it greets the user. */
    private static Reply zellePage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        return new Reply(200, "text/html", "<html><body><h1>Zelle</h1><p>Signed in as " + xml(s.user.name) + "</p><p>"
                + ("true".equals(call.query.get("mobileRedirect")) ? "Mobile layout" : "Desktop layout") + "</p></body></html>");
    }

    private static void debit(Payment p) {
        BigDecimal fee = "Next Day".equals(p.speed) ? BigDecimal.ONE : BigDecimal.ZERO;
        p.from.post(p.sent, "Payment to " + p.to.firstName + " " + p.to.lastName, p.amount.add(fee).negate(), "P2P_PAYMENT");
    }

    /** The caller's held payment of the path's transaction, or null. */
    private Payment held(Call call) {
        synchronized (call.bank) {
            Bank.Session s = call.session();
            Member m = s == null ? null : members.get(s.user);
            return m == null ? null : m.payments.stream().filter(x -> call.param("trnxId").equals(x.trnxId)).findFirst().orElse(null);
        }
    }

    /** 1047: the numbers a text or call can verify with, as the login's second factor lists them. */
    static Reply oobDestinations(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        StringBuilder b = new StringBuilder("<oobDestinations><mfaInfo>");
        for (String number : s.user.mfaDestinations) {
            for (String protocol : new String[] {"SMS", "VOICE"}) {
                b.append("<contactInfo><idType>").append(protocol).append("_").append(number.hashCode() & 0xffff)
                        .append("</idType><contactInfo>").append(xml(number)).append("</contactInfo><protocol>")
                        .append(protocol).append("</protocol><activated>true</activated></contactInfo>");
            }
        }
        return Reply.xml(200, b.append("</mfaInfo></oobDestinations>").toString());
    }

    /** 1048: texts or calls the chosen number of the user about the held payment. */
    private Reply initOob(Call call) {
        synchronized (call.bank) {
            Payment p = held(call);
            if (p == null || !p.stateHandle.equals(call.header(LoginRoutes.STATE_HANDLE))) {
                return GatewayRoutes.error(404, "OOB_10001", "USER_ERROR", "There is no payment to verify");
            }
            String number = tag(call.body, "contactInfo");
            if (!call.session().user.mfaDestinations.contains(number)) {
                return GatewayRoutes.error(400, "OOB_10002", "USER_ERROR", "Choose one of your phone numbers");
            }
            p.destination = number;
            p.oobStatus = "INITIATED";
            return Reply.xml(200, "<initiateOOB><mfaStatus>INITIATED</mfaStatus></initiateOOB>");
        }
    }

    /** 1049: the status of the held payment's verification. */
    private Reply verifyOob(Call call) {
        synchronized (call.bank) {
            Payment p = held(call);
            if (p == null || p.oobStatus == null || !p.stateHandle.equals(call.header(LoginRoutes.STATE_HANDLE))) {
                return GatewayRoutes.error(404, "OOB_10001", "USER_ERROR", "There is no payment to verify");
            }
            return Reply.xml(200, "<initiateOOB><mfaStatus>" + p.oobStatus + "</mfaStatus><invalidAttempts>0</invalidAttempts></initiateOOB>");
        }
    }

    /** What the phone the user was texted or called answers (YES or NO); false if none was asked. */
    public static boolean phoneReply(BankServer server, String number, String answer) {
        synchronized (server.bank) {
            for (Member m : instance(server).members.values()) {
                for (Payment p : m.payments) {
                    if (number.equals(p.destination) && "INITIATED".equals(p.oobStatus)) {
                        p.oobStatus = "YES".equalsIgnoreCase(answer) ? "ACCEPTED" : "DENIED";
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** The held payment di_p2p_oob_auth names (token="trnx" state="handle"), or null. */
    private static Payment verified(Call call, Member m) {
        Matcher auth = Pattern.compile("token=\"([^\"]*)\" state=\"([^\"]*)\"").matcher(String.valueOf(call.header("di_p2p_oob_auth")));
        return auth.find() ? m.payments.stream().filter(x -> auth.group(1).equals(x.trnxId) && auth.group(2).equals(x.stateHandle))
                .findFirst().orElse(null) : null;
    }

    /** 1053: a held payment whose verification the phone accepted leaves the account. */
    private Reply release(Call call, Member m) {
        Payment p = verified(call, m);
        if (p == null || !"ACCEPTED".equals(p.oobStatus)) {
            return GatewayRoutes.error(400, "P2P_10007", "USER_ERROR", "This payment has not been verified");
        }
        if (p.amount.compareTo(p.from.balance) > 0) {
            return GatewayRoutes.error(400, "P2P_10005", "USER_ERROR", "The amount is more than the account's available balance");
        }
        p.trnxId = null;
        debit(p);
        return Reply.xml(200, "<P2PSendMoney><payment>" + paymentXml(p).replaceAll("^<P2PPayment>|</P2PPayment>$", "")
                + "</payment></P2PSendMoney>");
    }

    /** 1054: a held payment fails; its money never left the account. */
    private Reply fail(Call call, Member m) {
        Payment p = verified(call, m);
        if (p == null) {
            return GatewayRoutes.error(400, "P2P_10006", "USER_ERROR", "This payment can no longer be cancelled");
        }
        p.trnxId = null;
        p.status = "FAILED";
        return Reply.xml(200, "<P2PSendMoney><payment>" + paymentXml(p).replaceAll("^<P2PPayment>|</P2PPayment>$", "")
                + "</payment></P2PSendMoney>");
    }

    /** 1041: a pending payment is cancelled and its money (fee included) goes back to the account. */
    private Reply cancel(Call call) {
        return forMember(call, m -> {
            String id = tag(call.body, "paymentId");
            Payment p = m.payments.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
            if (p == null || !p.status.equals("PENDING") || p.trnxId != null) {
                return GatewayRoutes.error(400, "P2P_10006", "USER_ERROR", "This payment can no longer be cancelled");
            }
            p.status = "CANCELLED";
            BigDecimal fee = "Next Day".equals(p.speed) ? BigDecimal.ONE : BigDecimal.ZERO;
            p.from.post(LocalDate.now(), "Cancelled payment to " + p.to.firstName + " " + p.to.lastName,
                    p.amount.add(fee), "P2P_PAYMENT");
            return Reply.xml(200, "<P2PSendMoney><payment>" + paymentXml(p).replaceAll("^<P2PPayment>|</P2PPayment>$", "")
                    + "</payment></P2PSendMoney>");
        });
    }
}
