/*
 * Stand-in for the bank's remote deposit servers: the gateway's remote deposit session
 * (RDCGetRemoteDepositsRequest, request type 2025) and the Alvetec RDC server the deposit screen
 * talks to (com.alvetec.rdcframework.network.*, multipart forms answered in XML). Paths:
 *
 *   GET|PUT /v4/rdc/remoteDeposits             the user, her deposit accounts and the signed RDC
 *                                              session (additionalInfo: requestor, routingNumber,
 *                                              timestamp, session, serverURL)
 *   GET /v4/rdc/remoteDeposits/bma/{guid}      the same for a business user: the accounts of one of
 *                                              her company's tax ids
 *   POST /rdc/api/v2/dep_regquery.ashx         her registration status and deposit limit
 *   POST /rdc/api/v2/dep_reggeteua.ashx        the deposit agreement (EUA, HTML)
 *   POST /rdc/api/v2/dep_regaccept.ashx        accepts it: she is registered from then on
 *   POST /rdc/api/v2/dep_init.ashx             opens a deposit (its Deposit_ID) for the account
 *   POST /rdc/api/v2/dep_item_update.ashx      an item's amount and check images (files)
 *   POST /rdc/api/v2/dep_commit.ashx           a registered user's deposit: every item with both
 *                                              sides, amounts adding up to the total; booked once
 *                                              per deposit_id (DepositDisposition)
 *   POST /rdc/api/v2/dep_historyaudit.ashx     her deposits with their status
 *   POST /rdc/api/v2/dep_{review,history,delete}report.ashx  the URL of a deposit's PDF report,
 *                                              served at GET /rdc/reports/{token}/{name}
 *   POST /rdc/api/v2/dep_reviewdelete.ashx     deletes a deposit held for review
 *
 * Every RDC call carries the session and the account's MAC; a session that is not open or a MAC that
 * does not match answers <LoginValidation>Failed</LoginValidation>.
 *
 * The gateway's own remote deposit (classic flow, XML; the RDC session of the registration answer
 * travels in the rdc_sessionid header):
 *
 *   GET  v4/fis/{fiid}/rdcProducts/{guid}/registration      1014 registration status, terms (XHTML,
 *                                                              base64), image rules, deposit accounts
 *   PUT  v4/fis/{fiid}/rdcProducts/{guid}/registration      1015 accepts the terms
 *   POST v4/fis/{fiid}/rdcProducts/{guid}/accounts/{id}/images  1016 the front of a check and its amount
 *   PUT  v4/fis/{fiid}/rdcProducts/{guid}/accounts/{id}/images  1017 the back: the deposit is booked
 *   GET  v4/fis/{fiid}/rdcProducts/{guid}/history           1051 the user's deposits, newest first
 *   GET  v4/fis/{fiid}/rdcProducts/{guid}/checks/{id}/image 1052 a deposited check's images
 *   GET  v4/fis/{fiid}/users/{u}/accounts/{a}/depositSlips/{id}  1102 the slip (the check's images) of
 *                                                              a deposit in the account's history
 *
 * A check image must be a picture wider than high (PNG or JPEG); an amount over the limit is refused.
 * A deposit under REVIEW_AMOUNT is accepted and credits the account; a larger one is held for review.
 * State (registered users, RDC sessions, fronts waiting for their back, booked deposits with their
 * images) is kept in memory.
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DepositRoutes {

    /** The limit of one deposit. */
    public static final String DEPOSIT_LIMIT = "5000.00";

    /** The users registered for deposits, by server. */
    private static final Map<BankServer, Set<Bank.User>> REGISTERED = new java.util.WeakHashMap<>();

    /** Deposits of this amount or more are held for the bank's review (not credited until released). */
    public static final BigDecimal REVIEW_AMOUNT = new BigDecimal("1000.00");

    /** A check deposited with the phone, with its images (PNG or JPEG), as the history lists it. */
    static final class Deposit {
        final String id;
        final Bank.User user;
        final Bank.Account account;
        final BigDecimal amount;
        final LocalDate date = LocalDate.now();
        final byte[] front;
        final byte[] back;
        /** Accepted, Held for Review or Deleted. */
        String status;
        /** The history entry that credited it (accepted deposits). */
        Bank.Entry entry;

        Deposit(String id, Bank.User user, Bank.Account account, BigDecimal amount, byte[] front, byte[] back) {
            this.id = id;
            this.user = user;
            this.account = account;
            this.amount = amount;
            this.front = front;
            this.back = back;
        }
    }

    /** The booked deposits. */
    private static final List<Deposit> DEPOSITS = new ArrayList<>();

    private DepositRoutes() {
    }

    /** Whether the user has accepted the deposit agreement on this server. */
    public static boolean registered(BankServer server, String loginId) {
        synchronized (REGISTERED) {
            return REGISTERED.get(server).contains(server.bank.user(loginId));
        }
    }

    /** The user has registered for deposits before (accepted the agreement). */
    public static void enrol(BankServer server, String loginId) {
        synchronized (REGISTERED) {
            REGISTERED.get(server).add(server.bank.user(loginId));
        }
    }

    static void register(BankServer server) {
        Set<Bank.User> registered = java.util.Collections.synchronizedSet(new HashSet<>());
        synchronized (REGISTERED) {
            REGISTERED.put(server, registered);
        }
        Map<String, String> committed = new HashMap<>();
        Map<String, Bank.User> rdcSessions = java.util.Collections.synchronizedMap(new HashMap<>());
        Map<String, Object[]> fronts = java.util.Collections.synchronizedMap(new HashMap<>());
        String product = "/v4/fis/{fiid}/rdcProducts/{guid}";
        server.route("GET", product + "/registration", call -> registration(call, registered, rdcSessions, false));
        server.route("PUT", product + "/registration", call -> registration(call, registered, rdcSessions, true));
        server.route("POST", product + "/accounts/{accountId}/images", call -> classic(call, rdcSessions, (user, account, amount, image) -> {
            fronts.put(call.header("rdc_sessionid") + "/" + account.id, new Object[] {amount, image});
            return "<rdcImageProcess><sessionId>" + xml(call.header("rdc_sessionid"))
                    + "</sessionId><registerStatus>OK</registerStatus><showBackImage>true</showBackImage></rdcImageProcess>";
        }));
        server.route("PUT", product + "/accounts/{accountId}/images", call -> classic(call, rdcSessions, (user, account, amount, image) -> {
            Object[] front = fronts.get(call.header("rdc_sessionid") + "/" + account.id);
            if (front == null || ((BigDecimal) front[0]).compareTo(amount) != 0) {
                return null;
            }
            fronts.remove(call.header("rdc_sessionid") + "/" + account.id);
            Deposit d = book(call.server, user, account, amount, (byte[]) front[1], image);
            return "<rdcImageProcess><depositStatus>" + (d.entry != null ? "ACCEPTED" : "HELD_FOR_REVIEW")
                    + "</depositStatus><confirmationNumber>" + d.id
                    + "</confirmationNumber></rdcImageProcess>";
        }));
        server.route("GET", product + "/history", call -> history(call, rdcSessions));
        server.route("GET", product + "/checks/{id}/image", call -> {
            Deposit d = deposit(rdcSessions.get(call.header("rdc_sessionid")), call.param("id"));
            return d == null ? GatewayRoutes.error(404, "RDC_10004", "USER_ERROR", "No such deposit")
                    : Reply.xml(200, "<rdcImage><mFrontImage>" + base64(d.front) + "</mFrontImage><mBackImage>"
                            + base64(d.back) + "</mBackImage></rdcImage>");
        });
        server.route("GET", "/v4/fis/{fiid}/users/{userId}/accounts/{accountId}/depositSlips/{id}", call -> {
            Bank.Session s = call.session();
            Deposit d = s == null ? null : deposit(s.user, call.param("id"));
            return d == null || !d.account.id.equals(call.param("accountId"))
                    ? GatewayRoutes.error(404, "RDC_10004", "USER_ERROR", "No such deposit slip")
                    : Reply.xml(200, "<depositSlipImage><depositSlipFrontImage>" + base64(d.front)
                            + "</depositSlipFrontImage><depositSlipBackImage>" + base64(d.back)
                            + "</depositSlipBackImage></depositSlipImage>");
        });
        server.route("GET", "/v4/rdc/remoteDeposits", call -> remoteDeposits(call, null));
        server.route("PUT", "/v4/rdc/remoteDeposits", call -> remoteDeposits(call, null));
        server.route("GET", "/v4/rdc/remoteDeposits/bma/{guid}", call -> {
            Bank.Session s = call.session();
            BusinessRoutes.Company company = s == null ? null : BusinessRoutes.company(call.server, s.user.loginId);
            for (BusinessRoutes.Tin tin : company == null ? List.<BusinessRoutes.Tin>of() : company.tins) {
                if (tin.guid.equals(call.param("guid"))) {
                    return remoteDeposits(call, tin.accounts);
                }
            }
            return GatewayRoutes.error(404, "RDC_10005", "USER_ERROR", "No such tax id");
        });
        server.route("POST", "/rdc/api/v2/dep_regquery.ashx", call -> rdc(call, (user, form) ->
                status(registered.contains(user)) + "<DepositLimit>" + DEPOSIT_LIMIT + "</DepositLimit>"));
        server.route("POST", "/rdc/api/v2/dep_reggeteua.ashx", call -> rdc(call, (user, form) ->
                "<EUA>" + xml(agreement()) + "</EUA>"));
        server.route("POST", "/rdc/api/v2/dep_regaccept.ashx", call -> rdc(call, (user, form) -> {
            registered.add(user);
            return status(true);
        }));
        Map<String, Batch> batches = new HashMap<>();
        java.util.concurrent.atomic.AtomicLong batchIds = new java.util.concurrent.atomic.AtomicLong(7001);
        server.route("POST", "/rdc/api/v2/dep_init.ashx", call -> rdc(call, (user, form) -> {
            String id = form.getOrDefault("deposit_id", "0");
            if (Long.parseLong(id) <= 0) {
                id = String.valueOf(batchIds.getAndIncrement());
            }
            batches.putIfAbsent(user.loginId + "/" + id, new Batch(account(user, form.get("account"))));
            return "<InputValidation>OK</InputValidation><Deposit_ID>" + id + "</Deposit_ID>";
        }));
        server.route("POST", "/rdc/api/v2/dep_item_update.ashx", call -> rdc(call, (user, form) -> {
            Batch batch = batches.get(user.loginId + "/" + form.get("deposit_id"));
            if (batch == null) {
                return "<InputValidation>Failed</InputValidation>";
            }
            Map<String, byte[]> files = files(call);
            byte[][] item = batch.items.computeIfAbsent(form.get("item_id"), id -> new byte[2][]);
            batch.amounts.put(form.get("item_id"), new BigDecimal(form.get("amount")));
            StringBuilder b = new StringBuilder("<InputValidation>OK</InputValidation>");
            for (int side = 0; side < 2; side++) {
                String color = side == 0 ? "imageColor" : "imageColorBack";
                if (files.containsKey(color) || files.containsKey(side == 0 ? "image" : "imageBack")) {
                    byte[] image = checkImage(base64(files.getOrDefault(color, files.get(side == 0 ? "image" : "imageBack"))));
                    item[side] = image;
                    b.append(image == null ? "<SystemError>Failed</SystemError>" : "<UpsideDown>OK</UpsideDown>");
                }
            }
            return b.toString();
        }));
        server.route("POST", "/rdc/api/v2/dep_commit.ashx", call -> rdc(call, (user, form) -> {
            String key = user.loginId + "/" + form.get("deposit_id");
            Batch batch = batches.get(key);
            BigDecimal amount = new BigDecimal(form.get("amount"));
            if (!committed.containsKey(key)) {
                if (!registered.contains(user) || batch == null || !batch.complete(amount)
                        || amount.compareTo(new BigDecimal(DEPOSIT_LIMIT)) > 0) {
                    return "<InputValidation>Deposit refused</InputValidation>";
                }
                byte[][] item = batch.items.values().iterator().next();
                committed.put(key, book(call.server, user, batch.account, amount, item[0], item[1]).id);
                batches.remove(key);
            }
            Deposit d = deposit(user, committed.get(key));
            return "<DepositID>" + d.id + "</DepositID><DepositDisposition>" + d.status + "</DepositDisposition><DepositDispositionMessage>"
                    + (d.entry != null ? "The deposit is credited to your account." : "The bank reviews this deposit before it is credited.")
                    + "</DepositDispositionMessage>";
        }));
        server.route("POST", "/rdc/api/v2/dep_historyaudit.ashx", call -> rdc(call, (user, form) -> {
            StringBuilder b = new StringBuilder("<Deposits>");
            for (Deposit d : deposits(user)) {
                b.append("<Deposit><Deposit_ID>").append(d.id).append("</Deposit_ID><Deposit_Status>").append(d.status)
                        .append("</Deposit_Status><Account_Number>").append(d.account.number).append("</Account_Number><Items>1</Items><Amount>")
                        .append(GatewayRoutes.money(d.amount)).append("</Amount><Release_Timestamp_UTC>")
                        .append(d.status.equals("Accepted") ? String.valueOf(d.date.toEpochDay() * 86400) : "")
                        .append("</Release_Timestamp_UTC><Memo></Memo><Notes></Notes></Deposit>");
            }
            return b.append("</Deposits>").toString();
        }));
        Map<String, Deposit> reports = java.util.Collections.synchronizedMap(new HashMap<>());
        for (String report : new String[] {"dep_reviewreport", "dep_historyreport", "dep_deletereport"}) {
            server.route("POST", "/rdc/api/v2/" + report + ".ashx", call -> rdc(call, (user, form) -> {
                Deposit d = deposit(user, form.get("deposit_id"));
                if (d == null) {
                    return "<Error>No such deposit</Error>";
                }
                String token = java.util.UUID.randomUUID().toString();
                reports.put(token, d);
                return "<URL>" + call.baseUrl() + "rdc/reports/" + token + "/Deposit_" + d.id + ".pdf</URL>";
            }));
        }
        server.route("GET", "/rdc/reports/{token}/{name}", call -> {
            Deposit d = reports.get(call.param("token"));
            return d == null ? Reply.text(404, "no such report") : new Reply(200, "application/pdf", report(d));
        });
        server.route("POST", "/rdc/api/v2/dep_reviewdelete.ashx", call -> rdc(call, (user, form) -> {
            Deposit d = deposit(user, form.get("deposit_id"));
            if (d == null || !d.status.equals("Held for Review")) {
                return "<Error>This deposit can no longer be deleted.</Error>";
            }
            d.status = "Deleted";
            return "<Deleted>" + d.id + "</Deleted>";
        }));
    }

    /** A deposit being put together on the RDC server: its account and items (front, back; amount). */
    static final class Batch {
        final Bank.Account account;
        final Map<String, byte[][]> items = new java.util.LinkedHashMap<>();
        final Map<String, BigDecimal> amounts = new HashMap<>();

        Batch(Bank.Account account) {
            this.account = account;
        }

        /** Every item has both sides, and the amounts add up to the total. */
        boolean complete(BigDecimal total) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map.Entry<String, byte[][]> e : items.entrySet()) {
                if (e.getValue()[0] == null || e.getValue()[1] == null) {
                    return false;
                }
                sum = sum.add(amounts.get(e.getKey()));
            }
            return !items.isEmpty() && total.signum() > 0 && sum.compareTo(total) == 0;
        }
    }

    /** A one-page PDF report of a deposit. */
    static byte[] report(Deposit d) {
        String text = "BT /F1 14 Tf 72 720 Td (Mobile deposit " + d.id + ") Tj 0 -24 Td (Account " + d.account.displayNumber()
                + ") Tj 0 -24 Td (Amount $" + GatewayRoutes.money(d.amount) + ") Tj 0 -24 Td (Status " + d.status + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The files of a multipart/form-data body, by field name. */
    static Map<String, byte[]> files(Call call) {
        Map<String, byte[]> out = new HashMap<>();
        String boundary = call.header("Content-Type").replaceAll(".*boundary=", "");
        Matcher m = Pattern.compile("name=\"([^\"]+)\"; filename=\"[^\"]*\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)"
                + Pattern.quote("\r\n--" + boundary), Pattern.DOTALL).matcher(new String(call.raw, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            out.put(m.group(1), m.group(2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return out;
    }

    /**
     * 1014/1015: the user's registration, a new RDC session for it, the terms and the accounts she may
     * deposit to; accept (1015, in the session of a 1014) registers her.
     */
    private static Reply registration(Call call, Set<Bank.User> registered, Map<String, Bank.User> rdcSessions,
            boolean accept) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        String session;
        if (accept) {
            session = call.header("rdc_sessionid");
            if (rdcSessions.get(session) != s.user || !call.body.contains("registrationStatus>OK<")) {
                return GatewayRoutes.error(401, "RDC_10001", "USER_ERROR", "Your deposit session has ended");
            }
            registered.add(s.user);
        } else {
            session = "RDC-" + java.util.UUID.randomUUID();
            rdcSessions.put(session, s.user);
        }
        String root = accept ? "rdcAcceptRegistration" : "rdcRegistration";
        StringBuilder b = new StringBuilder("<").append(root).append("><registrationStatus>")
                .append(registered.contains(s.user) ? "OK" : "NOT_REGISTERED").append("</registrationStatus><maxDepositAmount>")
                .append(DEPOSIT_LIMIT).append("</maxDepositAmount><XHTML>")
                .append(base64(agreement().getBytes(StandardCharsets.UTF_8))).append("</XHTML><sessionId>").append(session)
                .append("</sessionId><imageFormat>JPEG</imageFormat><imageMaxPixelWidth>1600</imageMaxPixelWidth>")
                .append("<compressionQuality>80</compressionQuality><library>AUTO</library><accountDetailsDataContainer>");
        synchronized (call.bank) {
            for (Bank.Account a : s.user.accounts) {
                if (a.type.equals("CHECKING") || a.type.equals("SAVINGS")) {
                    b.append("<account><acctIdentifier>").append(a.id).append("</acctIdentifier><displayAccNumber>")
                            .append(a.displayNumber()).append("</displayAccNumber><nickName>").append(xml(a.nickname))
                            .append("</nickName><accountType>").append(a.type).append("</accountType><category>DEPOSIT")
                            .append("</category><currentBalance>").append(GatewayRoutes.money(a.balance))
                            .append("</currentBalance><availableBalance>").append(GatewayRoutes.money(a.balance))
                            .append("</availableBalance><rdcAccountValue>").append(a.type).append("</rdcAccountValue></account>");
                }
            }
        }
        return Reply.xml(200, b.append("</accountDetailsDataContainer></").append(root).append('>').toString());
    }

    interface CheckImage {
        /** The answer to a valid check image of a registered user; null when it can't be taken. */
        String body(Bank.User user, Bank.Account account, BigDecimal amount, byte[] image);
    }

    /** 1016/1017: a side of a check for one of the user's accounts, in her RDC session. */
    private static Reply classic(Call call, Map<String, Bank.User> rdcSessions, CheckImage answer) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        String side = call.method.equals("POST") ? "FRONT" : "BACK";
        Bank.User user = rdcSessions.get(call.header("rdc_sessionid"));
        Bank.Account account = s.user.account(call.param("accountId"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(tag(call.body, "amount").replaceAll("[\\s,]", ""));
        } catch (RuntimeException e) {
            amount = BigDecimal.ZERO;
        }
        synchronized (call.bank) {
            if (user != s.user || !registered(call.server, user.loginId) || account == null) {
                return rdcError(401, "RDC_10001", null, "Your deposit session has ended");
            } else if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(DEPOSIT_LIMIT)) > 0) {
                return rdcError(400, "30033", null, "Enter an amount up to $" + DEPOSIT_LIMIT);
            }
            byte[] image = checkImage(tag(call.body, "imageData"));
            String body = image == null ? null : answer.body(user, account, amount, image);
            return body == null ? rdcError(400, "30021", side, "We could not read the " + side.toLowerCase()
                    + " of the check. Take its picture again.") : Reply.xml(200, body);
        }
    }

    /** 1051: the deposits of the user of the RDC session (or of the gateway session). */
    private static Reply history(Call call, Map<String, Bank.User> rdcSessions) {
        Bank.Session s = call.session();
        Bank.User user = rdcSessions.get(call.header("rdc_sessionid"));
        if (s == null || user != s.user) {
            return GatewayRoutes.noSession();
        }
        StringBuilder b = new StringBuilder("<remoteDeposits>");
        for (Deposit d : deposits(user)) {
            String amount = "<amount>" + GatewayRoutes.money(d.amount) + "</amount><currenyCode>USD</currenyCode>";
            b.append("<remoteDeposit><id>").append(d.id).append("</id><transactionDate>").append(d.date)
                    .append("</transactionDate><status>").append(d.status.equals("Accepted") ? "APPROVED"
                            : d.status.equals("Deleted") ? "CANCELLED" : "SUBMITTED").append("</status><submittedAmount>").append(amount)
                    .append("</submittedAmount><currentAmount>").append(amount).append("</currentAmount><accountDescription>")
                    .append(xml(d.account.nickname)).append("</accountDescription><displayAccountNumber>")
                    .append(d.account.displayNumber()).append("</displayAccountNumber><channelType>Mobile</channelType>")
                    .append("<hasImage>true</hasImage><reference>").append(d.id).append("</reference></remoteDeposit>");
        }
        return Reply.xml(200, b.append("</remoteDeposits>").toString());
    }

    /**
     * Books a deposit with its images: one under REVIEW_AMOUNT is accepted and credits the account
     * (in its history), a larger one is held for review.
     */
    static Deposit book(BankServer server, Bank.User user, Bank.Account account, BigDecimal amount, byte[] front,
            byte[] back) {
        synchronized (DEPOSITS) {
            Deposit d = new Deposit(String.valueOf(1001 + DEPOSITS.size()), user, account, amount, front, back);
            d.status = amount.compareTo(REVIEW_AMOUNT) < 0 ? "Accepted" : "Held for Review";
            if (d.status.equals("Accepted")) {
                d.entry = account.post(LocalDate.now(), "Mobile deposit", amount, "DEPOSIT");
            }
            DEPOSITS.add(d);
            return d;
        }
    }

    /** The user's deposits, newest first. */
    static List<Deposit> deposits(Bank.User user) {
        List<Deposit> out = new ArrayList<>();
        synchronized (DEPOSITS) {
            for (Deposit d : DEPOSITS) {
                if (d.user == user) {
                    out.add(d);
                }
            }
        }
        out.sort((a, b) -> b.id.compareTo(a.id));
        return out;
    }

    private static Deposit deposit(Bank.User user, String id) {
        for (Deposit d : user == null ? List.<Deposit>of() : deposits(user)) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The deposit slip of a history entry (the deposit's id), or null when it is no deposit. */
    public static String slip(Bank.Entry entry) {
        synchronized (DEPOSITS) {
            for (Deposit d : DEPOSITS) {
                if (d.entry == entry) {
                    return d.id;
                }
            }
        }
        return null;
    }

    /** The status of a deposit (Accepted, Held for Review, Deleted), or null. */
    public static String status(BankServer server, String loginId, String id) {
        Deposit d = deposit(server.bank.user(loginId), id);
        return d == null ? null : d.status;
    }

    /** A deposit made before the test (as the user would with her phone): front and back images. */
    public static void deposited(BankServer server, String loginId, String accountName, String amount, byte[] front,
            byte[] back) {
        Bank.User user = server.bank.user(loginId);
        synchronized (server.bank) {
            for (Bank.Account a : user.accounts) {
                if (a.nickname.equals(accountName)) {
                    book(server, user, a, new BigDecimal(amount), front, back);
                }
            }
        }
    }

    /** The bytes of a base64 check image, when they are a picture wider than high; else null. */
    static byte[] checkImage(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(bytes));
            return image != null && image.getWidth() > image.getHeight() ? bytes : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Reply rdcError(int status, String code, String side, String message) {
        return Reply.xml(status, "<rdcError><errorCode>" + code + "</errorCode><errorType>USER_ERROR</errorType><errorMessage>"
                + xml(message) + "</errorMessage>" + (side == null ? "" : "<statusMessage>" + side + "</statusMessage>")
                + "</rdcError>");
    }

    /** The text of an element of an XML request body (any namespace prefix), or "". */
    static String tag(String body, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String agreement() {
        return "<h1>Deposit agreement</h1><p>Checks you deposit with your phone are subject to review"
                + " and to a limit of $" + DEPOSIT_LIMIT + " a deposit.</p>";
    }

    /** RDCGetRemoteDepositsDataContainer (JSON): the checking and savings accounts (null: all the user's). */
    private static Reply remoteDeposits(Call call, List<Bank.Account> accounts) {
        Bank.Session s = call.session();
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        String base = call.baseUrl();
        StringBuilder b = new StringBuilder("{\"fullName\":").append(json(s.user.name))
                .append(",\"memberNumber\":").append(json(s.user.customerId))
                .append(",\"userEmail\":").append(json(s.user.loginId + "@example.com"))
                .append(",\"additionalInfo\":{\"entryList\":[")
                .append(entry("requestor", "mobile")).append(',').append(entry("routingNumber", "011000015"))
                .append(',').append(entry("timestamp", String.valueOf(System.currentTimeMillis())))
                .append(',').append(entry("session", s.token))
                .append(',').append(entry("serverURL", base.substring(0, base.length() - 1)))
                .append("]},\"accounts\":[");
        synchronized (call.bank) {
            for (Bank.Account a : accounts == null ? s.user.accounts : accounts) {
                if (a.type.equals("CHECKING") || a.type.equals("SAVINGS")) {
                    b.append(b.charAt(b.length() - 1) == '[' ? "" : ",")
                            .append("{\"number\":").append(json(a.number)).append(",\"name\":").append(json(a.nickname))
                            .append(",\"type\":").append(json(a.type)).append(",\"balance\":").append(a.balance)
                            .append(",\"mac\":").append(json(mac(s.token, a.number))).append('}');
                }
            }
        }
        return Reply.json(200, b.append("]}").toString());
    }

    interface Answer {
        String body(Bank.User user, Map<String, String> form);
    }

    /** An RDC call: the form's session and MAC are checked, then the answer is wrapped. */
    private static Reply rdc(Call call, Answer answer) {
        Map<String, String> form = form(call.body);
        Bank.Session s = call.bank.session(form.get("session"));
        String body;
        if (s == null || account(s.user, form.get("account")) == null
                || !mac(s.token, form.get("account")).equals(form.get("MAC"))) {
            body = "<LoginValidation>Failed</LoginValidation>";
        } else {
            synchronized (call.bank) {
                body = "<LoginValidation>OK</LoginValidation>" + answer.body(s.user, form);
            }
        }
        return Reply.xml(200, "<Response><SystemError>OK</SystemError>" + body + "</Response>");
    }

    private static String status(boolean registered) {
        return "<RegistrationStatus>" + (registered ? "Registered" : "Unregistered") + "</RegistrationStatus>";
    }

    private static Bank.Account account(Bank.User user, String number) {
        for (Bank.Account a : user.accounts) {
            if (a.number.equals(number)) {
                return a;
            }
        }
        return null;
    }

    /** The signature of an account in a session. */
    static String mac(String session, String account) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((session + "|" + account).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                b.append(String.format("%02x", d[i]));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text fields of a multipart/form-data body. */
    static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        Matcher m = Pattern.compile("name=\"([^\"]+)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
        while (m.find()) {
            out.put(m.group(1), m.group(2));
        }
        return out;
    }

    private static String entry(String key, String value) {
        return "{\"key\":" + json(key) + ",\"value\":" + json(value) + "}";
    }
}
