/*
 * Stand-in for the bank's member-to-member (intra-FI) recipients, as the Transfers tab uses them:
 * each user keeps her recipients, other members of the bank named by one of their accounts.
 *
 *   GET    app/launchapp?appcode=AddIntraFIRecipient.Page   the FI's add-recipient page (a web page
 *                                  for the signed-in user: the member's account number, last name and
 *                                  a nickname)
 *   POST   app/launchapp?appcode=AddIntraFIRecipient.Page   the form (its token names the user it was
 *                                  handed to): adds the member whose account
 *                                  has that number and whose last name it is, and calls back
 *                                  cma://addRecipient?success=true&id=<id>; else the form again with
 *                                  what is wrong
 *   GET    /v1/epoxy/recipients    her recipients (RecipientsResponseModel)
 *   DELETE /v1/epoxy/recipient?recipientId&...   removes one ({"responseId"}; 404 when unknown)
 *   POST   v4/fis/{fiid}/users/{userId}/recipients/{recipientId}/transfers   1066 (feeTest true)
 *                                  checks a transfer to the recipient without booking; 1064 books it:
 *                                  her account is debited and the member's credited. Answered as a
 *                                  transferDetail; refusals are gateway errors: TRANSFER-31001 (400) an
 *                                  unknown account or recipient, TRANSFER-31002 (422) more than the
 *                                  account's balance, TRANSFER-31003 (422) any other refused transfer.
 */
package bankserver;

import static bankserver.BankServer.json;
import static bankserver.BankServer.xml;
import static bankserver.GatewayRoutes.money;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class RecipientRoutes {

    /** A recipient of a user: the member's account, her nickname for it and the member's last name. */
    static final class Recipient {
        final String id = UUID.randomUUID().toString();
        final Bank.Account account;
        final String nickname;
        final String lastName;

        Recipient(Bank.Account account, String nickname, String lastName) {
            this.account = account;
            this.nickname = nickname;
            this.lastName = lastName;
        }
    }

    /** This bank's FI id (the app's fiid). */
    private static final String FIID = "DI0001";

    /** Each user's recipients, in the order they were added. */
    private final Map<Bank.User, List<Recipient>> recipients = new HashMap<>();

    /** The add forms handed out, by their token: the user the form adds a recipient for. */
    private final Map<String, Bank.User> forms = new HashMap<>();

    private RecipientRoutes() {
    }

    static void register(BankServer server) {
        RecipientRoutes r = new RecipientRoutes();
        server.route("GET", "/app/launchapp", r::page);
        server.route("POST", "/app/launchapp", r::add);
        server.route("GET", "/v1/epoxy/recipients", r::list);
        server.route("DELETE", "/v1/epoxy/recipient", r::delete);
        server.route("POST", "/v4/fis/{fiid}/users/{userId}/recipients/{recipientId}/transfers", r::transfer);
    }

    private List<Recipient> recipients(Bank.User user) {
        return recipients.computeIfAbsent(user, u -> new ArrayList<>());
    }

    private Reply page(Call call) {
        if (!"AddIntraFIRecipient.Page".equals(call.query.get("appcode"))) {
            return new Reply(404, "text/html", "<html><body><h1>Not found</h1></body></html>");
        }
        Bank.Session s = call.session();
        if (s == null) {
            return new Reply(401, "text/html", "<html><body><h1>Please sign in</h1></body></html>");
        }
        String token = UUID.randomUUID().toString();
        synchronized (call.bank) {
            forms.put(token, s.user);
        }
        return form(token, "");
    }

    private static Reply form(String token, String problem) {
        return new Reply(200, "text/html", "<html><body><h1>Add a recipient</h1>"
                + (problem.isEmpty() ? "" : "<p class=\"error\">" + xml(problem) + "</p>")
                + "<form method=\"post\" action=\"/app/launchapp?appcode=AddIntraFIRecipient.Page\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"/>"
                + "<label>Account number <input name=\"accountNumber\"/></label><label>Last name <input name=\"lastName\"/></label>"
                + "<label>Nickname <input name=\"nickname\"/></label><button type=\"submit\">Add</button></form>"
                + "<a href=\"cma://addRecipient?success=false\">Cancel</a></body></html>");
    }

    /** The form sent: the member must hold the account and bear the last name; the user herself is no recipient. */
    private Reply add(Call call) {
        Map<String, String> form = new HashMap<>();
        for (String pair : call.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
            }
        }
        String number = form.getOrDefault("accountNumber", "");
        String lastName = form.getOrDefault("lastName", "");
        String nickname = form.getOrDefault("nickname", "");
        String token = form.getOrDefault("token", "");
        synchronized (call.bank) {
            Bank.User user = forms.get(token);
            if (user == null) {
                return new Reply(200, "text/html", "<html><body><script>location.href='cma://addRecipient?success=false';</script></body></html>");
            }
            Bank.User member = call.bank.holder(number);
            if (member == null || member == user || lastName.isEmpty()
                    || !member.name.toLowerCase().endsWith(" " + lastName.toLowerCase())) {
                return form(token, "No member has this account number and last name");
            }
            Bank.Account account = null;
            for (Bank.Account a : member.accounts) {
                account = a.number.equals(number) ? a : account;
            }
            Recipient r = new Recipient(account, nickname.isEmpty() ? member.name : nickname, lastName);
            recipients(user).add(r);
            forms.remove(token);
            return new Reply(200, "text/html", "<html><body><script>location.href='cma://addRecipient?success=true&id="
                    + r.id + "';</script></body></html>");
        }
    }

    private Reply list(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        StringBuilder b = new StringBuilder("{\"recipientsResponse\":[");
        synchronized (call.bank) {
            for (Recipient r : recipients(s.user)) {
                b.append(b.charAt(b.length() - 1) == '[' ? "" : ",")
                        .append("{\"id\":").append(json(r.id)).append(",\"nickName\":").append(json(r.nickname))
                        .append(",\"accountType\":").append(json(r.account.type)).append(",\"passCode\":\"\"")
                        .append(",\"accountId\":").append(json(r.account.displayNumber()))
                        .append(",\"fiCustomerId\":").append(json(call.bank.holder(r.account.number).customerId))
                        .append(",\"fiId\":").append(json(FIID)).append('}');
            }
        }
        return Reply.json(200, b.append("]}").toString());
    }

    private Reply delete(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return EpoxyRoutes.error(401, "AUTH_10005", "No valid session");
        }
        String id = call.query.get("recipientId");
        synchronized (call.bank) {
            if (!recipients(s.user).removeIf(r -> r.id.equals(id))) {
                return TransferRoutes.error(404, 31004, "No such recipient");
            }
        }
        return Reply.json(200, "{\"responseId\":" + json(id) + "}");
    }

    /** 1066 checks, 1064 books a transfer from the user's account to the recipient's. */
    private Reply transfer(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("userId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            Recipient to = null;
            for (Recipient r : recipients(s.user)) {
                to = r.id.equals(call.param("recipientId")) ? r : to;
            }
            Bank.Account from = s.user.account(LoginRoutes.element(call.body, "fromAccount"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(LoginRoutes.element(call.body, "amount"));
            } catch (RuntimeException e) {
                amount = null;
            }
            if (to == null || from == null || amount == null) {
                return GatewayRoutes.error(400, "TRANSFER-31001", "USER_ERROR", "Unknown account or no amount");
            }
            String confirmation = null;
            try {
                if ("true".equals(LoginRoutes.element(call.body, "feeTest"))) {
                    call.bank.checkTransfer(from, to.account, amount);
                } else {
                    call.bank.transfer(from, to.account, amount, "Transfer to " + to.nickname);
                    confirmation = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()) % 100000000);
                }
            } catch (IllegalArgumentException e) {
                boolean funds = "insufficient funds".equals(e.getMessage());
                return GatewayRoutes.error(422, funds ? "TRANSFER-31002" : "TRANSFER-31003", "USER_ERROR",
                        funds ? "Insufficient funds" : "Transfer refused");
            }
            return Reply.xml(200, "<transferDetail><fromAccountBalance>" + money(from.balance) + "</fromAccountBalance>"
                    + "<fromAccountAvailableBalance>" + money(from.balance) + "</fromAccountAvailableBalance>"
                    + "<transferFee>0.00</transferFee><message>" + (confirmation == null ? "Transfer checked"
                    : "Your transfer is complete") + "</message>" + (confirmation == null ? ""
                    : "<confirmationNumber>" + confirmation + "</confirmationNumber>") + "</transferDetail>");
        }
    }
}
