/*
 * Stand-in for the bank's gateway API (the numbered request types 10xx/20xx of
 * BaseRequestCreator): its endpoints in the bank server's routing table, answering in the formats
 * the app's parsers under app/response read (SimpleXML documents, OAuth-style key="value" text,
 * JSON configuration). Paths are relative to the app's base_url, each with the string resource the
 * app builds it from; any FI id is accepted in the fiid segment.
 *
 *   GET    v3/fis/{fiid}/config                          1023 unsecured FI configuration (JSON)   unsecured_config_url
 *   GET    v3/fis/{fiid}/products/{productId}/config     1022 secure user configuration (JSON)    secure_config_url_v3
 *   GET    v1/epoxy/login/config                         1022 the same, BMA variant              secure_config_epoxy
 *   GET    images/{name}                                 the branding image the FI configuration names, or a
 *                                                        home toolbar action's icon (see icon)
 *   POST   v1/fis/{fiid}/clientCredentials               1028 password check, gives a consumer key client_credential
 *   POST   v1/fis/{fiid}/accessToken                     1013 password check, opens a session    retrieve_access_token
 *   DELETE v1/fis/{fiid}/accessToken                     1006 logout, closes the session         retrieve_access_token
 *   GET    v1/fis/{fiid}/fiCustomers/{customerId}        1046 the FI customer (XML)              get_ficustomer_url
 *   GET    v1/fis/{fiid}/fiCustomers/{customerId}/accounts  1002 accounts with balances (XML)    accounts_detail_url
 *   PUT    v4/fis/{fiid}/fiCustomers/{customerId}/disclosures/{ACCEPT|REJECT}
 *                                                        1050 the answer to the secondary disclosure
 *                                                             update_ficustomer_disclosure_url
 *   GET    disclosures/{name}                            the disclosure's text the FI configuration names
 *   GET    v1/fis/{fiid}/products/{productId}/settings   1018 FI settings, RegDD (XML)           regdd_text_url
 *   POST   apigee/oauth2/token                           the Apigee OAuth2 exchange of a session (JSON)
 *                                                        apigee_base_url + apigee_oauth2_url
 *
 * Credentials travel as the OAuth parameters x_auth_username and x_auth_password of the
 * Authorization header; a session is named by its oauth_token parameter.
 *
 * Errors are <error><errorCode/><errorType/><errorMessage/></error> (ErrorDataContainer) with a 4xx
 * status; a secured request without a live session gets 401 AUTH_10005.
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

import static bankserver.BankServer.xml;

final class GatewayRoutes {

    /** A 1x1 solid blue PNG, the placeholder branding image. */
    private static final byte[] BRANDING_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ95sDAAGZAQpm9/6lAAAAAElFTkSuQmCC");

    private GatewayRoutes() {
    }

    /**
     * The picture the name asks for: a home toolbar action's icon (logout, messages, settings) is a
     * solid shape of its own on a clear ground, as the app tints it whole; anything else the branding image.
     */
    static byte[] icon(String name) {
        int shape = java.util.List.of("logout.png", "messages.png", "settings.png").indexOf(name);
        if (shape < 0) {
            return BRANDING_PNG;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        if (shape == 0) {
            g.fillPolygon(new int[] {10, 40, 10}, new int[] {8, 24, 40}, 3);
        } else if (shape == 1) {
            g.fillRect(4, 12, 40, 24);
        } else {
            g.fillOval(8, 8, 32, 32);
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    static void register(BankServer server) {
        server.route("GET", "/v3/fis/{fiid}/config", GatewayRoutes::unsecuredConfig);
        server.route("GET", "/v3/fis/{fiid}/products/{productId}/config", GatewayRoutes::secureConfig);
        server.route("GET", "/v1/epoxy/login/config", GatewayRoutes::secureConfig);
        server.route("GET", "/images/{name}", call -> new Reply(200, "image/png", icon(call.param("name"))));
        server.route("POST", "/v1/fis/{fiid}/clientCredentials", GatewayRoutes::clientCredentials);
        server.route("POST", "/v1/fis/{fiid}/accessToken", GatewayRoutes::accessToken);
        server.route("DELETE", "/v1/fis/{fiid}/accessToken", GatewayRoutes::logout);
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customerId}", GatewayRoutes::fiCustomer);
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customerId}/accounts", GatewayRoutes::accounts);
        server.route("PUT", "/v4/fis/{fiid}/fiCustomers/{customerId}/disclosures/{answer}", GatewayRoutes::answerDisclosure);
        server.route("GET", "/disclosures/{name}", call -> new Reply(200, "text/html",
                "<html><body><h1>Terms of Use</h1><p>By using mobile banking you agree to these terms.</p></body></html>"));
        server.route("GET", "/v1/fis/{fiid}/products/{productId}/settings", GatewayRoutes::settings);
        server.route("POST", "/apigee/oauth2/token", GatewayRoutes::oauth2Token);
    }

    /** An error the app's XmlResponseParser reads into an ErrorDataContainer. */
    static Reply error(int status, String code, String type, String message) {
        return Reply.xml(status, "<error><errorCode>" + xml(code) + "</errorCode><errorType>" + xml(type)
                + "</errorType><errorMessage>" + xml(message) + "</errorMessage></error>");
    }

    static Reply noSession() {
        return error(401, "AUTH_10005", "USER_ERROR", "No valid session");
    }

    static Reply unsecuredConfig(Call call) {
        return Reply.json(200, call.bank.configs.fiConfiguration(call.baseUrl()));
    }

    static Reply secureConfig(Call call) {
        Bank.Session session = owner(call, call.param("productId"));
        if (session == null) {
            return noSession();
        }
        return Reply.json(200, call.bank.configs.userConfiguration(call.baseUrl()));
    }

    /** The user whose password the Authorization header carries; throws when it is refused. */
    static Bank.User login(Call call) throws Bank.AuthException {
        Map<String, String> auth = call.authorization();
        String user = auth.get("x_auth_username");
        if (user == null || user.isEmpty()) {
            throw new Bank.AuthException("AUTH_10002", 400, "Invalid request parameter");
        }
        return call.bank.checkPassword(user, auth.get("x_auth_password"));
    }

    static Reply refused(Bank.AuthException e) {
        return error(e.status, e.code, "USER_ERROR", e.getMessage());
    }

    /** 1028: the password is right, so the device gets a consumer key and secret (text/plain). */
    static Reply clientCredentials(Call call) {
        try {
            String[] key = call.bank.issueConsumerKey(login(call));
            return Reply.text(200, "OAuth oauth_consumer_key=\"" + key[0] + "\", oauth_consumer_secret=\"" + key[1] + "\"");
        } catch (Bank.AuthException e) {
            return refused(e);
        }
    }

    /** 1013: the password is right, so a session opens; its token names the FI customer. */
    static Reply accessToken(Call call) {
        try {
            return session(call.bank.openSession(login(call)));
        } catch (Bank.AuthException e) {
            return refused(e);
        }
    }

    /** The answer that opens a session (OAuthSessionParser): its token and secret, expiry and subjects. */
    static Reply session(Bank.Session s) {
        String expiry = ZonedDateTime.now().plusMinutes(30).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return Reply.text(200, "OAuth oauth_token=\"" + s.token + "\", oauth_token_secret=\"" + s.tokenSecret
                + "\", oauth_token_expiry=\"" + expiry + "\", xoauth_subjects=\"[ficustomerId=" + s.user.customerId
                + ",authId='" + s.user.authId + "']\"")
                .header("last_login_date", s.previousLogin).header("di_member_number", s.user.institutionUserId);
    }

    static Reply logout(Call call) {
        return call.bank.closeSession(call.authorization().get("oauth_token")) ? Reply.text(200, "") : noSession();
    }

    /** The session of the call when it belongs to the customer the path names; else null. */
    static Bank.Session owner(Call call, String customerId) {
        Bank.Session s = call.session();
        return s != null && (customerId == null || customerId.equals(s.user.customerId)) ? s : null;
    }

    static Reply fiCustomer(Call call) {
        Bank.Session s = owner(call, call.param("customerId"));
        if (s == null) {
            return noSession();
        }
        Bank.User u = s.user;
        int space = u.name.lastIndexOf(' ');
        return Reply.xml(200, "<fiCustomer><id>" + xml(u.customerId) + "</id><name>" + xml(u.name)
                + "</name><person><personName><firstName>" + xml(u.name.substring(0, Math.max(space, 0)))
                + "</firstName><lastName>" + xml(u.name.substring(space + 1)) + "</lastName></personName></person><institutionUserId>" + xml(u.institutionUserId) + "</institutionUserId><segmentId>"
                + xml(u.segmentId) + "</segmentId><showSecondaryDisclosure>" + u.secondaryDisclosurePending
                + "</showSecondaryDisclosure></fiCustomer>");
    }

    /** 1050: ACCEPT settles the pending secondary disclosure; REJECT leaves it pending for the next login. */
    static Reply answerDisclosure(Call call) {
        Bank.Session s = owner(call, call.param("customerId"));
        if (s == null) {
            return noSession();
        }
        String answer = call.param("answer");
        if (!"ACCEPT".equals(answer) && !"REJECT".equals(answer)) {
            return error(400, "AUTH_10002", "USER_ERROR", "Invalid request parameter");
        }
        synchronized (call.bank) {
            if ("ACCEPT".equals(answer)) {
                s.user.secondaryDisclosurePending = false;
            }
        }
        return fiCustomer(call);
    }

    static Reply accounts(Call call) {
        Bank.Session s = owner(call, call.param("customerId"));
        if (s == null) {
            return noSession();
        }
        return accounts(call.bank, s.user.name, s.user.accounts);
    }

    /** The accounts (XML, AccountDetailsParser) of one holder. */
    static Reply accounts(Bank bank, String holder, java.util.List<Bank.Account> accounts) {
        StringBuilder b = new StringBuilder("<accounts>");
        synchronized (bank) {
            for (Bank.Account a : accounts) {
                boolean card = a.type.endsWith("LOAN");
                b.append("<account><acctIdentifier>").append(xml(a.id)).append("</acctIdentifier>")
                        .append("<displayAccNumber>").append(xml(a.displayNumber())).append("</displayAccNumber>")
                        .append("<nickName>").append(xml(a.nickname)).append("</nickName>")
                        .append("<description>").append(xml(a.nickname)).append("</description>")
                        .append("<accountType>").append(a.type).append("</accountType>")
                        .append("<fiAccountType>").append(a.type).append("</fiAccountType>")
                        .append("<category>").append(card ? "LOAN" : "DEPOSIT").append("</category>")
                        .append("<currentBalance>").append(money(a.balance)).append("</currentBalance>")
                        .append("<availableBalance>").append(money(a.balance)).append("</availableBalance>")
                        .append("<primaryHolderName>").append(xml(holder)).append("</primaryHolderName>")
                        .append("<ownershipType>PRIMARY</ownershipType><accountStatus>OPEN</accountStatus>")
                        .append("<accountNumber><hostValue>").append(xml(a.number)).append("</hostValue></accountNumber>")
                        .append("<historyEnabled>true</historyEnabled><transferFrom>true</transferFrom>")
                        .append("<transferTo>true</transferTo><displayInAccountSummary>true</displayInAccountSummary>");
                if (a.tpvReference != null) {
                    b.append("<tpvReference>").append(xml(a.tpvReference)).append("</tpvReference>");
                }
                if (card && a.balance.signum() < 0) {
                    // The statement: what is owed, its minimum payment and due date, the payoff.
                    String owed = money(a.balance.negate());
                    b.append("<lastStatementBalance>").append(owed).append("</lastStatementBalance><nextPayment>")
                            .append(money(HomeRoutes.minimumPayment(a.balance.negate()))).append("</nextPayment><dueDate>")
                            .append(HomeRoutes.paymentDue()).append("</dueDate><payOffAmount>").append(owed).append("</payOffAmount>");
                }
                b.append("</account>");
            }
        }
        return Reply.xml(200, b.append("</accounts>").toString());
    }

    /** 1018: the FI settings (AppSettingsDataContainer.fiSettings). */
    static Reply settings(Call call) {
        if (owner(call, call.param("productId")) == null) {
            return noSession();
        }
        Configs c = call.bank.configs;
        return Reply.xml(200, "<appSettings><fiSettings><transferVerifySourceFund>" + c.transferVerifySourceFund
                + "</transferVerifySourceFund><checkImagingEnabled>" + c.checkImagingEnabled
                + "</checkImagingEnabled><checkImagingFormat>" + xml(c.checkImagingFormat)
                + "</checkImagingFormat><checkImagingDaysToExpire>" + c.checkImagingDaysToExpire
                + "</checkImagingDaysToExpire>" + (c.depositSlipAccountType == null ? "" : "<depositSlipImageInfo><accountType>"
                + xml(c.depositSlipAccountType) + "</accountType><enabled>true</enabled></depositSlipImageInfo>")
                + "</fiSettings></appSettings>");
    }

    /** Exchanges the session of the OAuth 1.0 header for an OAuth2 bearer token (client_credentials). */
    static Reply oauth2Token(Call call) {
        Bank.Session s = call.session();
        if (s == null) {
            return Reply.json(401, "{\"error\":\"invalid_client\"}");
        }
        if (!call.body.contains("grant_type=client_credentials")) {
            return Reply.json(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        return Reply.json(200, "{\"access_token\":" + BankServer.json(call.bank.oauth2Token(s))
                + ",\"token_type\":\"Bearer\",\"expires_in\":1800}");
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
