/*
 * Stand-in for the bank's bill pay service behind the gateway (the numbered bill pay request types
 * of BaseRequestCreator): its endpoints in the bank server's routing table, answering in the XML
 * the app's bill pay parsers read. Each user's bill pay enrolment (login id, e-mail), whether the
 * bill pay disclosures are accepted, the payees and the payments are kept in memory here; the
 * funding accounts are the user's deposit accounts in Bank. Paths are relative to base_url:
 *
 *   GET    v4/fis/{fiid}/products/{productId}/billpayUser  1029 the bill pay user; BP_10001 when the
 *                                                       user is not enrolled      customer_id_url
 *   POST   v4/billpay/payees            1008 the ACTIVE payees (PayeeQuery)       payees_url
 *   PUT    v4/billpay/payees            1088 a payee: changes its nickname          payees_url
 *   GET    v4/billpay/payees/{payeeId}  1083 one payee                            bill_pay_payee_url
 *   DELETE v4/billpay/payees/{payeeId}  1078 deletes a payee (and cancels its scheduled payments)
 *   GET    v4/billpay/payees/{payeeId}/expeditedPaymentOptions  1090 the payee's expedited options (expedited
 *                                       electronic, overnight check) with fees; BP_10012 when it offers none
 *   GET    v4/billpay/fundingAccounts   1007 accounts payments can come from      funding_accounts_url
 *   POST   v4/billpay/businessDates     1031 the days a payment can be sent on (BusinessDateQuery)
 *                                                                                  billpay_business_date
 *   POST   v4/billpay/payments          1009 a PaymentQuery: the payments in the statuses asked for
 *                                       1075 a PaymentQuery with a payeeId: that payee's payments
 *                                       1019 a payment: schedules it (an expedited one is sent today,
 *                                       for the option's fee; an overnight check needs the address)
 *                                                                                  scheduled_bill_payment_url
 *   PUT    v4/billpay/payments          1093 a payment: changes a scheduled one      scheduled_bill_payment_url
 *   GET    v4/billpay/payments/{id}     1091 one payment                          get_payment_url
 *   DELETE v4/billpay/payments/{id}     1011 cancels a scheduled payment          cancel_payment_url
 *   POST   v4/billpay/ebills            1079 a BillQuery for payees: their e-bills; 1085 one without payees:
 *                                       the unpaid e-bills of the payees whose eBills are delivered
 *                                                                                  get_ebills_url
 *   PUT    v4/billpay/ebills            1089 an unpaid e-bill marked PAID or FILED; BP_10017 when it is
 *                                       no longer unpaid                           get_ebills_url
 *   GET    v4/billpay/ebills/{billId}   1076 one e-bill                            get_ebill_url
 *   GET    v4/billpay/ebills/{billId}/view  1080 the e-bill's statement             view_ebill_url
 *   DELETE v4/billpay/payees/{payeeId}/ebills/stop  1081 the payee's eBills stop: its bills are no longer
 *                                       listed; BP_10018 when they are not delivered   stop_ebill_url
 *   POST   v4/billpay/ebills/enrollment 1077 a payee's eBill enrolment (EBillEnrollment): without answers the
 *                                       biller's questions (tokens: status NEW, account number, billing ZIP);
 *                                       with them checked against the biller's records: the payee's eBills
 *                                       become ACTIVE (status COMPLETE) and the biller's current bill is
 *                                       delivered, else BP_10014; BP_10015 for a
 *                                       biller that delivers no eBills          bill_pay_ebill_enrollment_url
 *   GET    v4/billpay/dataChanges       1042 whether the payees, payments and e-bills changed since the
 *                                       session last read them (1008, 1009, 1079/1085)    billpay_data_change
 *   GET    v4/billpay/payees/{payeeId}/paymentRules  1082 the payee's automatic payment rules
 *   POST   v4/billpay/payees/{payeeId}/paymentRules  1086 a new rule; PUT: a rule changed (its ruleId). An
 *                                       amount within the FI's minimum and maximum, a frequency, a start
 *                                       date from tomorrow on, an end date after it, a funding account of
 *                                       the user; BP_10020 otherwise                payments_rules_url
 *   DELETE v4/billpay/payees/{payeeId}/paymentRules/{ruleId}  1087 turns a rule off    payments_rule_url
 *   POST   v4/billpay/documents         1100 a DisclosuresQuery: the disclosures to accept
 *                                       1101 an AcceptDisclosure: accepts one      billpay_documents
 *   GET    v3/fis/{fiid}/products/{productId}/config and v1/epoxy/login/config: GatewayRoutes' user
 *                                       configuration with its billPay section (payment model, rules,
 *                                       disclosures shown, registration page)
 *   GET    billpay/registration/{fiid}/register   the FI's bill pay registration page (a web page: the
 *                                       SSO headers' session names the user), a form with her e-mail
 *   POST   billpay/registration/{fiid}/register   the form: enrols her and calls back cma://BPReg-Success;
 *                                       without an e-mail the page again; Cancel calls back cma://BPReg-Cancel
 *
 * While a user's disclosures wait for acceptance, a request that says the app shows them (header
 * intuit_ldd_required: true) is refused with BP_10002. Errors are <billPayError> documents
 * (BillPayErrorDataContainer) with a 4xx status.
 */
package bankserver;

import static bankserver.BankServer.xml;
import static bankserver.GatewayRoutes.money;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BillPayRoutes {

    /** Business days ahead a payment can be scheduled. */
    static final int SCHEDULE_DAYS = 60;
    /** Business days from sending a payment to its delivery (SEND_ON). */
    static final int DELIVERY_DAYS = 2;
    static final String DISCLOSURE_ID = "BP-TERMS-1";
    static final String DISCLOSURE_TYPE = "BILL_PAY_TERMS";
    /** How often an automatic payment rule can pay. */
    static final List<String> FREQUENCIES = List.of("WEEKLY", "BI_WEEKLY", "SEMI_MONTHLY", "EVERY_4_WEEKS", "MONTHLY",
            "BI_MONTHLY", "QUATERLY", "SEMI_ANNUALLY", "ANNUALLY");
    /** The expedited delivery methods with their fees; an expedited payment is delivered the next business day. */
    static final Map<String, BigDecimal> EXPEDITED = new TreeMap<>(Map.of("EXPEDITED_ELECTRONIC", new BigDecimal("9.95"),
            "OVERNIGHT_CHECK", new BigDecimal("14.95")));

    /** One payee of a user. */
    static final class Payee {
        final String id = UUID.randomUUID().toString();
        final String name;
        final String accountNumber;
        String nickname;
        String status = "ACTIVE";
        String lastPaymentAmount;
        String lastPaymentDate;
        /** Takes expedited payments (EXPEDITED). */
        boolean expedited;
        /** The biller delivers eBills (ZIP code of the billing address on its records), or null; eBillStatus once enrolled. */
        String eBillZip;
        String eBillStatus = "INACTIVE";
        /** The amount of the biller's current bill, delivered as an e-bill once the eBills are set up. */
        String eBillAmount;
        final List<EBill> eBills = new ArrayList<>();
        final List<Rule> rules = new ArrayList<>();

        Payee(String name, String accountNumber) {
            this.name = name;
            this.accountNumber = accountNumber;
        }
    }

    /** One e-bill a payee's biller delivered: UNPAID until paid, marked paid or filed. */
    static final class EBill {
        final String id = UUID.randomUUID().toString();
        final Payee payee;
        final BigDecimal amount;
        final LocalDate due;
        String status = "UNPAID";

        EBill(Payee payee, BigDecimal amount, LocalDate due) {
            this.payee = payee;
            this.amount = amount;
            this.due = due;
        }
    }

    /** An automatic payment rule of a payee: pays the amount from the account at the frequency from the start date. */
    static final class Rule {
        final String id = UUID.randomUUID().toString();
        Bank.Account from;
        BigDecimal amount;
        String frequency;
        LocalDate start;
        LocalDate end;
        int numberOfPayments;
        boolean expirationAlert;
    }

    /** One bill payment. */
    static final class Payment {
        final String id = UUID.randomUUID().toString();
        final String confirmation = "BP" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
        final Payee payee;
        Bank.Account from;
        BigDecimal amount;
        LocalDate date;
        String memo;
        int revision = 1;
        final String deliveryMethod;
        /** An expedited payment's fee; null for a standard one. */
        BigDecimal fee;
        /** Where an overnight check goes (the payment document's address element). */
        String address;
        String status = "SCHEDULED";

        Payment(Payee payee, Bank.Account from, BigDecimal amount, LocalDate date, String memo, String deliveryMethod) {
            this.payee = payee;
            this.from = from;
            this.amount = amount;
            this.date = date;
            this.memo = memo;
            this.deliveryMethod = deliveryMethod;
        }
    }

    /** A user's bill pay: enrolment, disclosures, payees and payments. */
    static final class Member {
        final String loginId;
        final String email;
        boolean disclosuresAccepted = true;
        final List<Payee> payees = new ArrayList<>();
        final List<Payment> payments = new ArrayList<>();
        /** Revisions of the payees, the payments and the e-bills: each change counts one up. */
        final int[] revisions = new int[3];

        Member(String loginId, String email) {
            this.loginId = loginId;
            this.email = email;
        }

        Payee payee(String id) {
            for (Payee p : payees) {
                if (p.id.equals(id) && "ACTIVE".equals(p.status)) {
                    return p;
                }
            }
            return null;
        }

        EBill eBill(String id) {
            for (Payee p : payees) {
                for (EBill b : p.eBills) {
                    if (b.id.equals(id) && "ACTIVE".equals(p.eBillStatus)) {
                        return b;
                    }
                }
            }
            return null;
        }

        Payment payment(String id) {
            for (Payment p : payments) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
            return null;
        }
    }

    private static final Map<Bank, BillPayRoutes> INSTANCES = new WeakHashMap<>();

    /** Enrolled users; a user without an entry is not enrolled in bill pay. */
    private final Map<Bank.User, Member> members = new IdentityHashMap<>();
    /** Per session, the revisions (payees, payments, e-bills) it last read; -1 for not read. */
    private final Map<Bank.Session, int[]> seen = new IdentityHashMap<>();
    /** The registration forms handed out, by their token: the user the form enrols. */
    private final Map<String, Bank.User> registrationForms = new HashMap<>();

    private BillPayRoutes(Bank bank) {
        Bank.User jane = bank.user("jdoe");
        if (jane != null) {
            Member m = new Member("BPU" + Math.abs(jane.loginId.hashCode()), "jane.doe@mail.invalid");
            m.payees.add(new Payee("City Utilities", "UT-7781-0042"));
            m.payees.add(new Payee("Metro Gas", "MG-550192"));
            m.payees.add(new Payee("Rewards Card Services", "4000111122223333"));
            m.payees.get(2).expedited = true;
            m.payees.get(0).eBillZip = "60614";
            m.payees.get(0).eBillAmount = "96.30";
            Payment gas = new Payment(m.payees.get(1), jane.accounts.get(0), new BigDecimal("64.20"),
                    addBusinessDays(LocalDate.now(), 5), "Account MG-550192", "STANDARD_ELECTRONIC");
            m.payments.add(gas);
            gas.payee.lastPaymentAmount = money(gas.amount);
            gas.payee.lastPaymentDate = gas.date.toString();
            members.put(jane, m);
        }
        Bank.User ben = bank.user("bwhite");
        if (ben != null) {
            Member m = new Member("BPU" + Math.abs(ben.loginId.hashCode()), "ben.white@mail.invalid");
            m.disclosuresAccepted = false;
            m.payees.add(new Payee("Evergreen Water", "EW-30017"));
            members.put(ben, m);
        }
    }

    static void register(BankServer server) {
        BillPayRoutes b = new BillPayRoutes(server.bank);
        synchronized (INSTANCES) {
            INSTANCES.put(server.bank, b);
        }
        server.route("GET", "/v3/fis/{fiid}/products/{productId}/config", call -> withBillPay(GatewayRoutes.secureConfig(call)));
        server.route("GET", "/v1/epoxy/login/config", call -> withBillPay(GatewayRoutes.secureConfig(call)));
        server.route("GET", "/v4/fis/{fiid}/products/{productId}/billpayUser", b::billPayUser);
        server.route("POST", "/v4/billpay/payees", b::payees);
        server.route("PUT", "/v4/billpay/payees", b::updatePayee);
        server.route("GET", "/v4/billpay/payees/{payeeId}", b::payee);
        server.route("DELETE", "/v4/billpay/payees/{payeeId}", b::deletePayee);
        server.route("GET", "/v4/billpay/payees/{payeeId}/expeditedPaymentOptions", b::expeditedOptions);
        server.route("GET", "/v4/billpay/fundingAccounts", b::fundingAccounts);
        server.route("POST", "/v4/billpay/businessDates", b::businessDates);
        server.route("POST", "/v4/billpay/payments", b::payments);
        server.route("PUT", "/v4/billpay/payments", b::editPayment);
        server.route("GET", "/v4/billpay/payments/{paymentId}", b::getPayment);
        server.route("DELETE", "/v4/billpay/payments/{paymentId}", b::cancelPayment);
        server.route("GET", "/v4/billpay/payees/{payeeId}/paymentRules", b::paymentRules);
        server.route("POST", "/v4/billpay/payees/{payeeId}/paymentRules", b::savePaymentRule);
        server.route("PUT", "/v4/billpay/payees/{payeeId}/paymentRules", b::savePaymentRule);
        server.route("DELETE", "/v4/billpay/payees/{payeeId}/paymentRules/{ruleId}", b::deletePaymentRule);
        server.route("POST", "/v4/billpay/documents", b::documents);
        server.route("POST", "/v4/billpay/ebills", b::eBills);
        server.route("PUT", "/v4/billpay/ebills", b::fileEBill);
        server.route("GET", "/v4/billpay/ebills/{billId}", b::eBill);
        server.route("GET", "/v4/billpay/ebills/{billId}/view", b::viewEBill);
        server.route("DELETE", "/v4/billpay/payees/{payeeId}/ebills/stop", b::stopEBills);
        server.route("GET", "/v4/billpay/dataChanges", b::dataChanges);
        server.route("POST", "/v4/billpay/ebills/enrollment", b::eBillEnrollment);
        server.route("GET", "/billpay/registration/{fiid}/register", b::registrationPage);
        server.route("POST", "/billpay/registration/{fiid}/register", b::register);
    }

    /** A payee the user adds on the bank's web site (not through the app). */
    public static void addPayee(BankServer server, String loginId, String name, String accountNumber) {
        synchronized (server.bank) {
            Member m = of(server).members.get(server.bank.user(loginId));
            m.payees.add(new Payee(name, accountNumber));
            m.revisions[0]++;
        }
    }

    /** The user sets up a payee's eBills on the bank's web site: its biller's current bill is delivered. */
    public static void setUpEBills(BankServer server, String loginId, String payeeName) {
        synchronized (server.bank) {
            Member m = of(server).members.get(server.bank.user(loginId));
            for (Payee p : m.payees) {
                if (p.name.equals(payeeName) && "ACTIVE".equals(p.status)) {
                    deliverEBills(m, p);
                }
            }
        }
    }

    /** The user pays the payee's unpaid e-bills outside the app (at the biller). */
    public static void payEBillsElsewhere(BankServer server, String loginId, String payeeName) {
        synchronized (server.bank) {
            Member m = of(server).members.get(server.bank.user(loginId));
            for (Payee p : m.payees) {
                if (p.name.equals(payeeName)) {
                    p.eBills.forEach(b -> b.status = "UNPAID".equals(b.status) ? "PAID" : b.status);
                    m.revisions[2]++;
                }
            }
        }
    }

    /** The payee's e-bills, each as "amount due status", and whether they are delivered. */
    public static List<String> eBills(BankServer server, String loginId, String payeeName) {
        List<String> out = new ArrayList<>();
        synchronized (server.bank) {
            for (Payee p : of(server).members.get(server.bank.user(loginId)).payees) {
                if (p.name.equals(payeeName)) {
                    out.add(p.eBillStatus);
                    p.eBills.forEach(b -> out.add(money(b.amount) + " " + b.due + " " + b.status));
                }
            }
        }
        return out;
    }

    /** The payee's automatic payment rules, each as "amount frequency from start [until end] [n payments] from account". */
    public static List<String> paymentRules(BankServer server, String loginId, String payeeName) {
        List<String> out = new ArrayList<>();
        synchronized (server.bank) {
            for (Payee p : of(server).members.get(server.bank.user(loginId)).payees) {
                if (p.name.equals(payeeName)) {
                    p.rules.forEach(r -> out.add(money(r.amount) + " " + r.frequency + " from " + r.start
                            + (r.end == null ? "" : " until " + r.end) + (r.numberOfPayments > 0 ? " " + r.numberOfPayments + " payments" : "")
                            + " from " + r.from.nickname + (r.expirationAlert ? " with alert" : "")));
                }
            }
        }
        return out;
    }

    /** Whether the user is enrolled in bill pay. */
    public static boolean enrolled(BankServer server, String loginId) {
        synchronized (server.bank) {
            return of(server).members.containsKey(server.bank.user(loginId));
        }
    }

    // ---- for the tests: what the user's bill pay holds ----

    /** The user's payments, each as "payee amount date status", an expedited one with "method fee" (and "to address"). */
    public static List<String> payments(BankServer server, String loginId) {
        BillPayRoutes b = of(server);
        List<String> out = new ArrayList<>();
        synchronized (server.bank) {
            Member m = b.members.get(server.bank.user(loginId));
            if (m != null) {
                for (Payment p : m.payments) {
                    out.add(p.payee.name + " " + money(p.amount) + " " + p.date + " " + p.status
                            + (p.fee == null ? "" : " " + p.deliveryMethod + " " + money(p.fee))
                            + (p.address == null ? "" : " to " + p.address));
                }
            }
        }
        return out;
    }

    /** The user's active payees, each as "name" or "name (nickname)". */
    public static List<String> payees(BankServer server, String loginId) {
        BillPayRoutes b = of(server);
        List<String> out = new ArrayList<>();
        synchronized (server.bank) {
            for (Payee p : b.members.get(server.bank.user(loginId)).payees) {
                if ("ACTIVE".equals(p.status)) {
                    out.add(p.nickname == null ? p.name : p.name + " (" + p.nickname + ")");
                }
            }
        }
        return out;
    }

    private static BillPayRoutes of(BankServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server.bank);
        }
    }

    // ---- configuration ----

    /** Adds the billPay section to a user configuration answer. */
    static Reply withBillPay(Reply config) {
        if (config.status != 200) {
            return config;
        }
        JsonObject o = JsonParser.parseString(new String(config.body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject billPay = JsonParser.parseString("{\"shutOffSwitch\":false,\"completeConfigurationReceived\":true"
                + ",\"showDisclosures\":true,\"paymentModel\":\"SEND_ON\""
                + ",\"successMessage\":" + Configs.label("Your payment is scheduled.")
                + ",\"rules\":{\"minimum\":\"1.00\",\"maximum\":\"10000.00\"},\"addPayee\":{\"shutOffSwitch\":false}}")
                .getAsJsonObject();
        // The app opens the page only when Android's WEB_URL pattern takes it: an IP address, not localhost.
        billPay.add("registration", JsonParser.parseString("{\"url\":" + BankServer.json(o.has("fiBaseUrl")
                ? o.get("fiBaseUrl").getAsString().replace("//localhost:", "//127.0.0.1:") + "billpay/registration" : null) + "}"));
        o.add("billPay", billPay);
        return Reply.json(200, o.toString());
    }

    // ---- answers ----

    static Reply error(int status, String code, String message) {
        return Reply.xml(status, "<billPayError><errorCode>" + xml(code) + "</errorCode><errorType>USER_ERROR</errorType>"
                + "<errorMessage>" + xml(message) + "</errorMessage></billPayError>");
    }

    /**
     * The caller's bill pay membership, or the refusal: no session, not enrolled (BP_10001),
     * disclosures to accept first (BP_10002, when the app shows them).
     */
    private Object member(Call call, boolean disclosuresFree) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        Member m = members.get(s.user);
        if (m == null) {
            return error(404, "BP_10001", "You are not enrolled in bill pay");
        }
        if (!disclosuresFree && !m.disclosuresAccepted && "true".equalsIgnoreCase(call.header("intuit_ldd_required"))) {
            return error(403, "BP_10002", "Please accept the bill pay terms and conditions");
        }
        return m;
    }

    /** Runs the action for the caller's membership under the bank's lock, or gives member's refusal. */
    private Reply forMember(Call call, boolean disclosuresFree, Function<Member, Reply> action) {
        synchronized (call.bank) {
            Object m = member(call, disclosuresFree);
            return m instanceof Reply ? (Reply) m : action.apply((Member) m);
        }
    }

    /** 1029: the bill pay user of the product (the FI customer the session belongs to). */
    private Reply billPayUser(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("productId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        return forMember(call, false, u -> {
            return Reply.xml(200, "<billPayUser><loginId>" + xml(u.loginId) + "</loginId><emailAddress>"
                    + xml(u.email) + "</emailAddress></billPayUser>");
        });
    }

    private static String payeeXml(Payee p) {
        StringBuilder b = new StringBuilder("<payee><payeeId>").append(xml(p.id)).append("</payeeId><payeeName>")
                .append(xml(p.name)).append("</payeeName>");
        if (p.nickname != null) {
            b.append("<payeeNickName>").append(xml(p.nickname)).append("</payeeNickName>");
        }
        b.append("<payeeAccNumber>").append(xml(mask(p.accountNumber))).append("</payeeAccNumber>");
        if (p.lastPaymentAmount != null) {
            b.append("<lastPaymentAmount>").append(p.lastPaymentAmount).append("</lastPaymentAmount><lastPaymentDate>")
                    .append(p.lastPaymentDate).append("</lastPaymentDate>");
        }
        return b.append("<eBillStatus>").append(p.eBillStatus).append("</eBillStatus></payee>").toString();
    }

    /** An account number as shown: x and its last four digits. */
    static String mask(String number) {
        return number.length() <= 4 ? number : "x" + number.substring(number.length() - 4);
    }

    /** 1008: the payees in the status the query's filter asks for (ACTIVE when none). */
    private Reply payees(Call call) {
        String status = LoginRoutes.element(call.body, "status");
        return forMember(call, false, m -> {
            read(call, m, 0);
            StringBuilder b = new StringBuilder("<payees>");
            for (Payee p : m.payees) {
                if (p.status.equals(status == null ? "ACTIVE" : status)) {
                    b.append(payeeXml(p));
                }
            }
            return Reply.xml(200, b.append("</payees>").toString());
        });
    }

    /** The payee's eBills are delivered from now on, starting with the biller's current bill. */
    static void deliverEBills(Member m, Payee p) {
        p.eBillStatus = "ACTIVE";
        if (p.eBillAmount != null) {
            p.eBills.add(new EBill(p, new BigDecimal(p.eBillAmount), addBusinessDays(LocalDate.now(), 10)));
        }
        m.revisions[0]++;
        m.revisions[2]++;
    }

    private static String eBillXml(EBill b) {
        return "<eBill><billId>" + b.id + "</billId><payeeId>" + xml(b.payee.id) + "</payeeId><payeeName>"
                + xml(b.payee.nickname == null ? b.payee.name : b.payee.nickname) + "</payeeName><amountDue>" + money(b.amount)
                + "</amountDue><dueDate>" + b.due + "</dueDate><paymentStatus>" + b.status + "</paymentStatus></eBill>";
    }

    /**
     * 1079 / 1085: the e-bills of the payees the query names (any status), or without payees the
     * unpaid ones; only of payees whose eBills are delivered.
     */
    private Reply eBills(Call call) {
        List<String> payeeIds = new ArrayList<>();
        Matcher id = Pattern.compile("<payeeId id=\"([^\"]*)\"").matcher(call.body);
        while (id.find()) {
            payeeIds.add(id.group(1));
        }
        return forMember(call, false, m -> {
            read(call, m, 2);
            StringBuilder b = new StringBuilder("<eBills>");
            for (Payee p : m.payees) {
                for (EBill bill : p.eBills) {
                    if ("ACTIVE".equals(p.eBillStatus) && "ACTIVE".equals(p.status) && (payeeIds.isEmpty()
                            ? "UNPAID".equals(bill.status) : payeeIds.contains(p.id))) {
                        b.append(eBillXml(bill));
                    }
                }
            }
            return Reply.xml(200, b.append("</eBills>").toString());
        });
    }

    /** 1076: one e-bill. */
    private Reply eBill(Call call) {
        return forMember(call, false, m -> {
            EBill b = m.eBill(call.param("billId"));
            return b == null ? error(404, "BP_10016", "No such eBill") : Reply.xml(200, "<eBillResponse>" + eBillXml(b) + "</eBillResponse>");
        });
    }

    /** 1080: the e-bill's statement as the biller sent it. */
    private Reply viewEBill(Call call) {
        return forMember(call, false, m -> {
            EBill b = m.eBill(call.param("billId"));
            if (b == null) {
                return error(404, "BP_10016", "No such eBill");
            }
            String statement = b.payee.name + " statement for account " + mask(b.payee.accountNumber) + "\nAmount due $"
                    + money(b.amount) + " by " + b.due;
            return Reply.xml(200, "<viewEBill><billId>" + b.id + "</billId><content>" + xml(statement) + "</content></viewEBill>");
        });
    }

    /** 1089: an unpaid e-bill marked paid or filed. */
    private Reply fileEBill(Call call) {
        String status = LoginRoutes.element(call.body, "paymentStatus");
        return forMember(call, false, m -> {
            EBill b = m.eBill(LoginRoutes.element(call.body, "billId"));
            if (b == null) {
                return error(404, "BP_10016", "No such eBill");
            }
            if (!"PAID".equals(status) && !"FILED".equals(status)) {
                return error(400, "BP_10019", "An eBill can be marked paid or filed");
            }
            if (!"UNPAID".equals(b.status)) {
                return error(409, "BP_10017", "This eBill is already " + b.status.toLowerCase());
            }
            b.status = status;
            m.revisions[2]++;
            return Reply.xml(200, "<eBills>" + eBillXml(b) + "</eBills>");
        });
    }

    /** 1081: the payee's eBills stop; its bills are no longer listed. */
    private Reply stopEBills(Call call) {
        return forMember(call, false, m -> {
            Payee p = m.payee(call.param("payeeId"));
            if (p == null) {
                return error(404, "BP_10004", "No such payee");
            }
            if (!"ACTIVE".equals(p.eBillStatus)) {
                return error(409, "BP_10018", p.name + " does not deliver eBills to you");
            }
            p.eBillStatus = "INACTIVE";
            m.revisions[0]++;
            m.revisions[2]++;
            return Reply.xml(200, "<stopEBill><payeeId>" + xml(p.id) + "</payeeId><status>" + p.eBillStatus + "</status></stopEBill>");
        });
    }

    private static String ruleXml(Payee p, Rule r) {
        return "<paymentRule><ruleId>" + r.id + "</ruleId><payeeId>" + xml(p.id) + "</payeeId><fundingAccountId>"
                + xml(r.from.id) + "</fundingAccountId><recurringRule><frequency>" + r.frequency + "</frequency><startDate>"
                + r.start + "</startDate>" + (r.end == null ? "" : "<endDate>" + r.end + "</endDate>") + "<numberOfPayments>"
                + r.numberOfPayments + "</numberOfPayments><paymentAmount><amount>" + money(r.amount)
                + "</amount><currenyCode>USD</currenyCode></paymentAmount><modelExpirationAlert>" + r.expirationAlert
                + "</modelExpirationAlert></recurringRule></paymentRule>";
    }

    /** 1082: the payee's automatic payment rules. */
    private Reply paymentRules(Call call) {
        return forMember(call, false, m -> {
            Payee p = m.payee(call.param("payeeId"));
            if (p == null) {
                return error(404, "BP_10004", "No such payee");
            }
            StringBuilder b = new StringBuilder("<paymentRules>");
            p.rules.forEach(r -> b.append(ruleXml(p, r)));
            return Reply.xml(200, b.append("</paymentRules>").toString());
        });
    }

    /** 1086: a new rule (POST) or a changed one (PUT, its ruleId), checked against the FI's rules. */
    private Reply savePaymentRule(Call call) {
        String body = call.body;
        String frequency = LoginRoutes.element(body, "frequency");
        LocalDate start = date(LoginRoutes.element(body, "startDate"));
        LocalDate end = date(LoginRoutes.element(body, "endDate"));
        String count = LoginRoutes.element(body, "numberOfPayments");
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(LoginRoutes.element(body, "amount")).replace(",", "").replace("$", "").trim());
        } catch (NumberFormatException e) {
            amount = null;
        }
        BigDecimal paid = amount;
        return forMember(call, false, m -> {
            Payee p = m.payee(call.param("payeeId"));
            if (p == null) {
                return error(404, "BP_10004", "No such payee");
            }
            Rule rule = null;
            if ("PUT".equals(call.method)) {
                for (Rule r : p.rules) {
                    rule = r.id.equals(LoginRoutes.element(body, "ruleId")) ? r : rule;
                }
                if (rule == null) {
                    return error(404, "BP_10021", "No such automatic payment");
                }
            }
            Bank.Account from = call.session().user.account(String.valueOf(LoginRoutes.element(body, "fundingAccountId")));
            String problem = paid == null || paid.compareTo(new BigDecimal("1.00")) < 0 || paid.compareTo(new BigDecimal("10000.00")) > 0
                    ? "Enter an amount from $1.00 to $10,000.00"
                    : frequency == null || !FREQUENCIES.contains(frequency) ? "Choose how often to pay"
                    : start == null || !start.isAfter(LocalDate.now()) ? "The first payment can be sent from tomorrow on"
                    : end != null && !end.isAfter(start) ? "The end date must be after the first payment"
                    : from == null || !fundingAccounts(call.session().user).contains(from) ? "Payments cannot be made from this account" : null;
            if (problem != null) {
                return error(400, "BP_10020", problem);
            }
            if (rule == null) {
                rule = new Rule();
                p.rules.add(rule);
            }
            rule.from = from;
            rule.amount = paid;
            rule.frequency = frequency;
            rule.start = start;
            rule.end = end;
            rule.numberOfPayments = count == null ? 0 : Integer.parseInt(count.trim());
            rule.expirationAlert = "true".equals(LoginRoutes.element(body, "modelExpirationAlert"));
            return Reply.xml(200, "<paymentRuleResponse>" + ruleXml(p, rule) + "</paymentRuleResponse>");
        });
    }

    /** 1087: turns a rule off. */
    private Reply deletePaymentRule(Call call) {
        return forMember(call, false, m -> {
            Payee p = m.payee(call.param("payeeId"));
            boolean removed = p != null && p.rules.removeIf(r -> r.id.equals(call.param("ruleId")));
            return !removed ? error(404, "BP_10021", "No such automatic payment") : Reply.xml(200,
                    "<deletePaymentRule><ruleId>" + xml(call.param("ruleId")) + "</ruleId><status>DELETED</status></deletePaymentRule>");
        });
    }

    /** 1083: one payee, inside a payeeResponse document. */
    private Reply payee(Call call) {
        return forMember(call, false, m -> {
            Payee p = m.payee(call.param("payeeId"));
            return p == null ? error(404, "BP_10004", "No such payee") : payeeReply(p);
        });
    }

    private static Reply payeeReply(Payee p) {
        return Reply.xml(200, "<payeeResponse>" + payeeXml(p) + "</payeeResponse>");
    }

    /** 1078: deletes a payee; its scheduled payments are cancelled with it. */
    private Reply deletePayee(Call call) {
        return forMember(call, false, m -> {
            Payee p = m.payee(call.param("payeeId"));
            if (p == null) {
                return error(404, "BP_10004", "No such payee");
            }
            p.status = "DELETED";
            m.revisions[0]++;
            m.revisions[1]++;
            for (Payment payment : m.payments) {
                if (payment.payee == p && "SCHEDULED".equals(payment.status)) {
                    payment.status = "CANCELLED";
                }
            }
            return payeeReply(p);
        });
    }

    /** 1088: changes a payee's nickname (none when empty). */
    private Reply updatePayee(Call call) {
        String nickname = LoginRoutes.element(call.body, "payeeNickName");
        return forMember(call, false, m -> {
            Payee p = m.payee(LoginRoutes.element(call.body, "payeeId"));
            if (p == null) {
                return error(404, "BP_10004", "No such payee");
            }
            p.nickname = nickname == null || nickname.trim().isEmpty() ? null : nickname.trim();
            m.revisions[0]++;
            return payeeReply(p);
        });
    }

    /** 1090: the expedited options of a payee that takes them, each sent today and delivered a business day on. */
    private Reply expeditedOptions(Call call) {
        return forMember(call, false, m -> {
            Payee p = m.payee(call.param("payeeId"));
            if (p == null) {
                return error(404, "BP_10004", "No such payee");
            }
            if (!p.expedited) {
                return error(404, "BP_10012", "This payee takes no expedited payments");
            }
            StringBuilder b = new StringBuilder("<expeditedPaymentOptions><payeeId>").append(xml(p.id)).append("</payeeId>");
            EXPEDITED.forEach((method, fee) -> b.append("<option><deliveryMethod>").append(method)
                    .append("</deliveryMethod><fee>").append(money(fee)).append("</fee><deliveryDate>")
                    .append(addBusinessDays(LocalDate.now(), 1)).append("</deliveryDate></option>"));
            return Reply.xml(200, b.append("</expeditedPaymentOptions>").toString());
        });
    }

    /** The user's accounts bill payments can come from: checking and savings. */
    private static List<Bank.Account> fundingAccounts(Bank.User user) {
        List<Bank.Account> list = new ArrayList<>();
        for (Bank.Account a : user.accounts) {
            if (!"CREDIT_CARD_LOAN".equals(a.type)) {
                list.add(a);
            }
        }
        return list;
    }

    /** 1007: the funding accounts; the user's favourite (else first) is the default. */
    private Reply fundingAccounts(Call call) {
        return forMember(call, false, m -> {
            Bank.User user = call.session().user;
            List<Bank.Account> list = fundingAccounts(user);
            Bank.Account preferred = null;
            for (Bank.Account a : list) {
                if (preferred == null || (a.favorite && !preferred.favorite)) {
                    preferred = a;
                }
            }
            StringBuilder b = new StringBuilder("<fundingAccounts>");
            for (Bank.Account a : list) {
                b.append("<fundingAccount><fundingAccId>").append(xml(a.id)).append("</fundingAccId><nickName>")
                        .append(xml(a.nickname)).append("</nickName><providerAccountNumber>").append(xml(a.displayNumber()))
                        .append("</providerAccountNumber><isDefault>").append(a == preferred).append("</isDefault></fundingAccount>");
            }
            return Reply.xml(200, b.append("</fundingAccounts>").toString());
        });
    }

    /** Monday to Friday. */
    static boolean businessDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    static LocalDate addBusinessDays(LocalDate d, int days) {
        LocalDate out = d;
        for (int i = 0; i < days; ) {
            out = out.plusDays(1);
            if (businessDay(out)) {
                i++;
            }
        }
        return out;
    }

    /** The business days from today (or the first one after) on, SCHEDULE_DAYS of them. */
    static List<LocalDate> businessDates() {
        List<LocalDate> dates = new ArrayList<>();
        LocalDate d = LocalDate.now();
        while (dates.size() < SCHEDULE_DAYS) {
            if (businessDay(d)) {
                dates.add(d);
            }
            d = d.plusDays(1);
        }
        return dates;
    }

    private static LocalDate date(String iso) {
        try {
            return iso == null || iso.isEmpty() ? null : LocalDate.parse(iso.length() > 10 ? iso.substring(0, 10) : iso);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 1031: the days a payment to the payee can be sent on, between startDate and endDate when given. */
    private Reply businessDates(Call call) {
        LocalDate start = date(LoginRoutes.element(call.body, "startDate"));
        LocalDate end = date(LoginRoutes.element(call.body, "endDate"));
        String payeeId = LoginRoutes.element(call.body, "payeeId");
        Reply refused = forMember(call, false, m -> payeeId != null && !payeeId.isEmpty() && m.payee(payeeId) == null
                ? error(404, "BP_10004", "No such payee") : null);
        if (refused != null) {
            return refused;
        }
        StringBuilder b = new StringBuilder("<businessDates>");
        for (LocalDate d : businessDates()) {
            if ((start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end))) {
                b.append("<businessDate><date>").append(d).append("</date><deliveryDate>")
                        .append(addBusinessDays(d, DELIVERY_DAYS)).append("</deliveryDate></businessDate>");
            }
        }
        return Reply.xml(200, b.append("</businessDates>").toString());
    }

    private static String paymentXml(Payment p) {
        StringBuilder b = new StringBuilder("<payment><paymentId>").append(xml(p.id)).append("</paymentId><payeeId>")
                .append(xml(p.payee.id)).append("</payeeId><payeeName>").append(xml(p.payee.name))
                .append("</payeeName><payeeAccountNumber>").append(xml(mask(p.payee.accountNumber)))
                .append("</payeeAccountNumber><fundingAccountId>").append(xml(p.from.id))
                .append("</fundingAccountId><accountNickName>").append(xml(p.from.nickname))
                .append("</accountNickName><amount>").append(money(p.amount)).append("</amount><paymentDate>")
                .append(p.date).append("</paymentDate><expectedDeliveryDate>").append(addBusinessDays(p.date, p.fee == null ? DELIVERY_DAYS : 1))
                .append("</expectedDeliveryDate>");
        if (p.memo != null) {
            b.append("<memo>").append(xml(p.memo)).append("</memo>");
        }
        return b.append("<confirmationNumber>").append(p.confirmation).append("</confirmationNumber><paymentStatus>")
                .append(p.status).append("</paymentStatus><revision>").append(p.revision).append("</revision><deliveryMethod>")
                .append(p.deliveryMethod).append("</deliveryMethod></payment>").toString();
    }

    /** POST payments: a PaymentQuery lists payments (1009); a payment document schedules one (1019). */
    private Reply payments(Call call) {
        return call.body.contains("PaymentQuery") ? scheduledPayments(call) : schedulePayment(call);
    }

    /** 1009: the payments in the statuses the query's filter names, earliest first. */
    private Reply scheduledPayments(Call call) {
        List<String> statuses = new ArrayList<>();
        Matcher status = Pattern.compile("<status>([^<]*)</status>").matcher(call.body);
        while (status.find()) {
            statuses.add(status.group(1).trim());
        }
        return forMember(call, false, m -> {
            // 1075 asks for one payee's payments, in any status.
            String payeeId = LoginRoutes.element(call.body, "payeeId");
            if (payeeId == null) {
                read(call, m, 1);
            }
            List<Payment> list = new ArrayList<>();
            for (Payment p : m.payments) {
                if ((statuses.isEmpty() || statuses.contains(p.status)) && (payeeId == null || p.payee.id.equals(payeeId))) {
                    list.add(p);
                }
            }
            list.sort((x, y) -> x.date.compareTo(y.date));
            String root = payeeId == null ? "scheduledPayments" : "payeePaymentHistory";
            StringBuilder b = new StringBuilder("<" + root + ">");
            list.forEach(p -> b.append(paymentXml(p)));
            return Reply.xml(200, b.append("</" + root + ">").toString());
        });
    }

    /**
     * 1019: schedules a payment from a funding account to an active payee on a business day. The
     * amount must be positive and within the account's balance less the payments already
     * scheduled from it; the payee's last payment becomes this one.
     */
    private Reply schedulePayment(Call call) {
        return savePayment(call, null);
    }

    /**
     * 1093: changes a payment that is still scheduled: its funding account, amount, date and memo,
     * under the rules a new payment follows.
     */
    private Reply editPayment(Call call) {
        return savePayment(call, LoginRoutes.element(call.body, "paymentId"));
    }

    /** Schedules a new payment (editId null) or changes the scheduled payment editId. */
    private Reply savePayment(Call call, String editId) {
        String body = call.body;
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(LoginRoutes.element(body, "amount")).replace(",", "").replace("$", "").trim());
        } catch (NumberFormatException e) {
            return error(400, "BP_10003", "Enter an amount");
        }
        LocalDate date = date(LoginRoutes.element(body, "paymentDate"));
        String memo = LoginRoutes.element(body, "memo");
        String method = LoginRoutes.element(body, "deliveryMethod");
        BigDecimal expedited = method == null ? null : EXPEDITED.get(method);
        String address = LoginRoutes.element(body, "address1");
        return forMember(call, false, m -> {
            Payment edited = editId == null ? null : m.payment(editId);
            if (editId != null && edited == null) {
                return error(404, "BP_10008", "No such payment");
            }
            if (edited != null && !"SCHEDULED".equals(edited.status)) {
                return error(409, "BP_10011", "This payment can no longer be changed");
            }
            Payee payee = m.payee(LoginRoutes.element(body, "payeeId"));
            if (payee == null || edited != null && payee != edited.payee) {
                return error(404, "BP_10004", "No such payee");
            }
            Bank.Account from = call.session().user.account(String.valueOf(LoginRoutes.element(body, "fundingAccountId")));
            if (from == null || !fundingAccounts(call.session().user).contains(from)) {
                return error(400, "BP_10005", "Payments cannot be made from this account");
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                return error(400, "BP_10003", "Enter an amount");
            }
            if (expedited != null && (edited != null || !payee.expedited)) {
                return error(400, "BP_10012", "This payee takes no expedited payments");
            }
            if (expedited != null ? !LocalDate.now().equals(date) : date == null || !businessDates().contains(date)) {
                return error(400, "BP_10006", expedited != null ? "An expedited payment is sent today"
                        : "Payments can only be sent on a business day from today on");
            }
            if ("OVERNIGHT_CHECK".equals(method) && (address == null || address.trim().isEmpty())) {
                return error(400, "BP_10013", "Enter the address the check goes to");
            }
            BigDecimal available = from.balance;
            for (Payment p : m.payments) {
                if (p.from == from && p != edited && "SCHEDULED".equals(p.status)) {
                    available = available.subtract(p.fee == null ? p.amount : p.amount.add(p.fee));
                }
            }
            if ((expedited == null ? amount : amount.add(expedited)).compareTo(available) > 0) {
                return error(400, "BP_10007", "The amount is more than the available balance of " + from.nickname);
            }
            Payment p = edited != null ? edited
                    : new Payment(payee, from, amount, date, memo, method == null ? "STANDARD_ELECTRONIC" : method);
            if (edited == null) {
                p.fee = expedited;
                p.address = "OVERNIGHT_CHECK".equals(method) ? address.trim() : null;
                m.payments.add(p);
            } else {
                p.from = from;
                p.amount = amount;
                p.date = date;
                p.memo = memo;
                p.revision++;
            }
            payee.lastPaymentAmount = money(amount);
            payee.lastPaymentDate = date.toString();
            m.revisions[0]++;
            m.revisions[1]++;
            return Reply.xml(edited == null ? 201 : 200, "<paymentConfirmation>" + paymentXml(p) + "</paymentConfirmation>");
        });
    }

    /** 1091: one payment. */
    private Reply getPayment(Call call) {
        return forMember(call, false, m -> {
            Payment p = m.payment(call.param("paymentId"));
            return p == null ? error(404, "BP_10008", "No such payment")
                    : Reply.xml(200, "<paymentConfirmation>" + paymentXml(p) + "</paymentConfirmation>");
        });
    }

    /** 1011: cancels a payment that is still scheduled. */
    private Reply cancelPayment(Call call) {
        return forMember(call, false, m -> {
            Payment p = m.payment(call.param("paymentId"));
            if (p == null) {
                return error(404, "BP_10008", "No such payment");
            }
            if (!"SCHEDULED".equals(p.status)) {
                return error(409, "BP_10009", "This payment can no longer be cancelled");
            }
            p.status = "CANCELLED";
            m.revisions[1]++;
            return Reply.xml(200, "<paymentConfirmation>" + paymentXml(p) + "</paymentConfirmation>");
        });
    }

    /** 1077: the biller's questions, or the answers checked and the payee's eBills turned on. */
    private Reply eBillEnrollment(Call call) {
        Map<String, String> answers = new HashMap<>();
        Matcher token = Pattern.compile("<token>.*?<tokenId>([^<]*)</tokenId>.*?(?:<value>\\s*<value>([^<]*)</value>.*?)?</token>",
                Pattern.DOTALL).matcher(call.body);
        while (token.find()) {
            if (token.group(2) != null) {
                answers.put(token.group(1), token.group(2).trim());
            }
        }
        return forMember(call, false, m -> {
            Payee p = m.payee(LoginRoutes.element(call.body, "payeeId"));
            if (p == null) {
                return error(404, "BP_10004", "No such payee");
            }
            if (p.eBillZip == null) {
                return error(400, "BP_10015", p.name + " does not deliver eBills");
            }
            String status = "NEW";
            if (answers.containsKey("accountNumber") || answers.containsKey("zip")) {
                if (!p.accountNumber.equalsIgnoreCase(answers.getOrDefault("accountNumber", ""))
                        || !p.eBillZip.equals(answers.get("zip"))) {
                    return error(400, "BP_10014", "The account number or ZIP code does not match " + p.name + "'s records");
                }
                deliverEBills(m, p);
                status = "COMPLETE";
            }
            return Reply.xml(200, "<eBillEnrollmentResponse><eBillEnrollmentData><payeeId>" + xml(p.id) + "</payeeId>"
                    + enrollmentToken("status", "Status", status)
                    + enrollmentToken("accountNumber", "Your account number at " + p.name, null)
                    + enrollmentToken("zip", "Billing ZIP code", null) + "</eBillEnrollmentData></eBillEnrollmentResponse>");
        });
    }

    private static String enrollmentToken(String id, String label, String value) {
        return "<token><tokenId>" + id + "</tokenId><displayLabel>" + xml(label) + "</displayLabel>"
                + (value == null ? "" : "<value><value>" + xml(value) + "</value></value>") + "</token>";
    }

    /** The session has read the member's data of this kind (0 payees, 1 payments, 2 e-bills) as it is now. */
    private void read(Call call, Member m, int kind) {
        seen.computeIfAbsent(call.session(), s -> new int[] {-1, -1, -1})[kind] = m.revisions[kind];
    }

    /** 1042: what changed since the session last read it. */
    private Reply dataChanges(Call call) {
        return forMember(call, false, m -> {
            int[] read = seen.getOrDefault(call.session(), new int[] {-1, -1, -1});
            return Reply.xml(200, "<billsDataChange><payeesChanged>" + (read[0] != m.revisions[0])
                    + "</payeesChanged><paymentsChanged>" + (read[1] != m.revisions[1])
                    + "</paymentsChanged><eBillsChanged>" + (read[2] != m.revisions[2]) + "</eBillsChanged></billsDataChange>");
        });
    }

    /** POST documents: a DisclosuresQuery lists the disclosures (1100); an AcceptDisclosure accepts one (1101). */
    private Reply documents(Call call) {
        return forMember(call, true, m -> {
            if (call.body.contains("AcceptDisclosure")) {
                if (!DISCLOSURE_ID.equals(LoginRoutes.element(call.body, "disclosureId"))) {
                    return error(400, "BP_10010", "No such disclosure");
                }
                m.disclosuresAccepted = true;
                return Reply.xml(200, "<acceptDisclosureStatus><status>ACCEPTED</status></acceptDisclosureStatus>");
            }
            StringBuilder b = new StringBuilder("<disclosures>");
            if (!m.disclosuresAccepted) {
                b.append("<disclosure><disclosureId>").append(DISCLOSURE_ID).append("</disclosureId><disclosureType>")
                        .append(DISCLOSURE_TYPE).append("</disclosureType><legalDisclosureUrl>")
                        .append(xml(call.baseUrl() + "disclosures/billpay-terms.html")).append("</legalDisclosureUrl><timestamp>")
                        .append(LocalDate.now()).append("</timestamp></disclosure>");
            }
            return Reply.xml(200, b.append("</disclosures>").toString());
        });
    }

    // ---- the registration page ----

    /** The registration form of a signed-in user who is not enrolled yet. */
    private Reply registrationPage(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        synchronized (call.bank) {
            if (members.containsKey(s.user)) {
                return callback("Success");
            }
            String token = UUID.randomUUID().toString();
            registrationForms.put(token, s.user);
            return registrationForm(call, token, s.user.name, "");
        }
    }

    private static Reply registrationForm(Call call, String token, String name, String problem) {
        return new Reply(200, "text/html", "<html><body><h1>Enrol in bill pay</h1><p>" + xml(name) + "</p>"
                + (problem.isEmpty() ? "" : "<p class=\"error\">" + xml(problem) + "</p>")
                + "<form method=\"post\" action=\"" + xml(call.path) + "\"><input type=\"hidden\" name=\"token\" value=\""
                + token + "\"/><label>E-mail <input name=\"email\" type=\"email\"/></label>"
                + "<button type=\"submit\">Enrol</button></form><a href=\"cma://BPReg-Cancel\">Cancel</a></body></html>");
    }

    /** The page's answer that hands the result back to the app (BillPayRegistrationFragment's cma://BPReg- links). */
    private static Reply callback(String result) {
        return new Reply(200, "text/html", "<html><body><script>location.href='cma://BPReg-" + result
                + "';</script></body></html>");
    }

    /** The form sent: enrols the form's user with her e-mail address. */
    private Reply register(Call call) {
        Map<String, String> form = new HashMap<>();
        for (String pair : call.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        synchronized (call.bank) {
            String token = form.getOrDefault("token", "");
            Bank.User user = registrationForms.get(token);
            if (user == null) {
                return callback("Fail");
            }
            String email = form.getOrDefault("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                return registrationForm(call, token, user.name, "Enter your e-mail address");
            }
            registrationForms.remove(token);
            members.put(user, new Member("BPU" + Math.abs(user.loginId.hashCode()), email));
            return callback("Success");
        }
    }
}
