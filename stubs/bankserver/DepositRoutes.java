/*
 * Stand-in for the bank's remote deposit servers: the gateway's remote deposit session
 * (RDCGetRemoteDepositsRequest, request type 2025) and the Alvetec RDC server the deposit screen
 * talks to (com.alvetec.rdcframework.network.*, multipart forms answered in XML). Paths:
 *
 *   GET|PUT /v4/rdc/remoteDeposits             the user, her deposit accounts and the signed RDC
 *                                              session (additionalInfo: requestor, routingNumber,
 *                                              timestamp, session, serverURL)
 *   POST /rdc/api/v2/dep_regquery.ashx         her registration status and deposit limit
 *   POST /rdc/api/v2/dep_reggeteua.ashx        the deposit agreement (EUA, HTML)
 *   POST /rdc/api/v2/dep_regaccept.ashx        accepts it: she is registered from then on
 *   POST /rdc/api/v2/dep_commit.ashx           a registered user's deposit of amount to account:
 *                                              the account is credited once per deposit_id
 *
 * Every RDC call carries the session and the account's MAC; a session that is not open or a MAC that
 * does not match answers <LoginValidation>Failed</LoginValidation>. State (registered users, booked
 * deposits) is kept in memory.
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DepositRoutes {

    /** The limit of one deposit. */
    public static final String DEPOSIT_LIMIT = "5000.00";

    /** The users registered for deposits, by server. */
    private static final Map<BankServer, Set<Bank.User>> REGISTERED = new java.util.WeakHashMap<>();

    private DepositRoutes() {
    }

    /** Whether the user has accepted the deposit agreement on this server. */
    public static boolean registered(BankServer server, String loginId) {
        synchronized (REGISTERED) {
            return REGISTERED.get(server).contains(server.bank.user(loginId));
        }
    }

    static void register(BankServer server) {
        Set<Bank.User> registered = java.util.Collections.synchronizedSet(new HashSet<>());
        synchronized (REGISTERED) {
            REGISTERED.put(server, registered);
        }
        Map<String, String> committed = new HashMap<>();
        server.route("GET", "/v4/rdc/remoteDeposits", DepositRoutes::remoteDeposits);
        server.route("PUT", "/v4/rdc/remoteDeposits", DepositRoutes::remoteDeposits);
        server.route("POST", "/rdc/api/v2/dep_regquery.ashx", call -> rdc(call, (user, form) ->
                status(registered.contains(user)) + "<DepositLimit>" + DEPOSIT_LIMIT + "</DepositLimit>"));
        server.route("POST", "/rdc/api/v2/dep_reggeteua.ashx", call -> rdc(call, (user, form) ->
                "<EUA>" + xml("<h1>Deposit agreement</h1><p>Checks you deposit with your phone are subject to review"
                        + " and to a limit of $" + DEPOSIT_LIMIT + " a deposit.</p>") + "</EUA>"));
        server.route("POST", "/rdc/api/v2/dep_regaccept.ashx", call -> rdc(call, (user, form) -> {
            registered.add(user);
            return status(true);
        }));
        server.route("POST", "/rdc/api/v2/dep_commit.ashx", call -> rdc(call, (user, form) -> {
            BigDecimal amount = new BigDecimal(form.get("amount"));
            if (!registered.contains(user) || amount.signum() <= 0
                    || amount.compareTo(new BigDecimal(DEPOSIT_LIMIT)) > 0) {
                return "<InputValidation>Deposit refused</InputValidation>";
            }
            String key = user.loginId + "/" + form.get("deposit_id");
            if (!committed.containsKey(key)) {
                Bank.Account account = account(user, form.get("account"));
                account.post(java.time.LocalDate.now(), "Mobile deposit", amount, "DEPOSIT");
                committed.put(key, String.valueOf(committed.size() + 1));
            }
            return "<DepositID>" + committed.get(key) + "</DepositID><DepositDisposition>Accepted</DepositDisposition>";
        }));
    }

    /** RDCGetRemoteDepositsDataContainer (JSON): the user's checking and savings accounts. */
    private static Reply remoteDeposits(Call call) {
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
            for (Bank.Account a : s.user.accounts) {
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
