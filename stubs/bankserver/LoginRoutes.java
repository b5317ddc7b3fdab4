/*
 * Stand-in for the bank's second-factor (MFA) service behind the gateway login, and for the user's
 * phone that answers it. Endpoints in the bank server's routing table (paths relative to base_url):
 *
 *   POST v5/fis/{fiid}/authToken          1025 password check; tells whether a second factor is due
 *   POST v5/fis/{fiid}/oob                1027 sends the out-of-band request to one of the user's numbers
 *   POST v1/fis/{fiid}/clientCredentials  1028 while MFA is pending: its status (polled), or the
 *                                              one-time code check; approved gives the device a key
 *   POST v1/fis/{fiid}/accessToken        1013 also opens a session for a device key that passed MFA
 *   POST v5/fis/{fiid}/password           1057 changes a password: the old one must be right, the new
 *                                         one differ from it and be 8 or more characters
 *   POST stand-in/phone/{number}/reply    the user's phone answers (body YES or NO, or the code)
 *
 * A second factor is due for a user enrolled in MFA whose device has no key from an earlier
 * approval; it is an answer on the phone, or a code from the phone or from the user's
 * authenticator app (TOTP); the MFA attempt is named by the intuit_ifs_statehandle header the 1025 answer gives.
 * The 1025 answer's totpPromptEnabled invites a user (tnguyen) to set up an authenticator app after login.
 * Errors are <error> documents (errorCode, errorType, errorMessage) with a 4xx status (1025 names a
 * refused password by its text, as the app's older error codes, e.g. "Must change password" for a
 * user whose password is due for change); a pending
 * status comes as 401 <clientCredential> with mfaStatus and attemptCount.
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static bankserver.BankServer.xml;

public final class LoginRoutes {

    static final String STATE_HANDLE = "intuit_ifs_statehandle";
    /** 1025: the password is right and no second factor is due. */
    static final String NO_MFA = "AUTH_10030";
    static final String WRONG_CODE = "MFA_10011";
    static final int MAX_CODE_ATTEMPTS = 3;

    /** One MFA attempt of a user. */
    static final class Attempt {
        final String handle = UUID.randomUUID().toString();
        final Bank.User user;
        String destination;
        String channel;
        /** NONE until a request went out, then INITIATED, ACCEPTED, DENIED or EXCEEDED. */
        String status = "NONE";
        String code;
        int failedCodes;

        Attempt(Bank.User user) {
            this.user = user;
        }
    }

    /** The MFA state of one server: enrolled users, remembered device keys, open attempts. */
    static final class State {
        final Set<String> enrolled = new HashSet<>(Set.of("jdoe", "acme", "tnguyen"));
        /** Users the MFA answer invites to set up an authenticator app (with their user configuration's flag). */
        final Set<String> totpPrompt = new HashSet<>(Set.of("tnguyen"));
        /** Authenticator-app (TOTP) secrets by user: the token id the app names, and the key. */
        final Map<String, String> totpTokens = new HashMap<>(Map.of("jdoe", "totp-jdoe"));
        final Map<String, byte[]> totpKeys = new HashMap<>(Map.of("jdoe", "jdoe-authenticator-key".getBytes()));
        final Map<String, Bank.User> deviceKeys = new HashMap<>();
        final Map<String, Attempt> attempts = new HashMap<>();
    }

    private static final Map<BankServer, State> STATES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginRoutes() {
    }

    static void register(BankServer server) {
        synchronized (STATES) {
            STATES.put(server, new State());
        }
        server.route("POST", "/v5/fis/{fiid}/authToken", LoginRoutes::authToken);
        server.route("POST", "/v5/fis/{fiid}/oob", LoginRoutes::initOob);
        server.route("POST", "/v1/fis/{fiid}/clientCredentials", LoginRoutes::clientCredentials);
        server.route("POST", "/v1/fis/{fiid}/accessToken", LoginRoutes::accessToken);
        server.route("POST", "/v5/fis/{fiid}/password", LoginRoutes::changePassword);
        server.route("POST", "/stand-in/phone/{number}/reply", call ->
                phoneReply(call.server, call.param("number"), call.body.trim()) ? Reply.text(200, "") : Reply.text(404, "no request"));
    }

    static State state(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** The text of the first element of this name in an XML body, or null. */
    static String element(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body == null ? "" : body);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : null;
    }

    /** 1025: checks the password; a second factor is due for an enrolled user on a new device. */
    static Reply authToken(Call call) {
        String user = element(call.body, "userName");
        if (user == null || user.isEmpty()) {
            return GatewayRoutes.error(400, "AUTH_10002", "USER_ERROR", "Invalid request parameter");
        }
        Bank.User u;
        try {
            u = call.bank.checkPassword(user, element(call.body, "password"));
        } catch (Bank.AuthException e) {
            return refusedByName(e);
        }
        State s = state(call.server);
        synchronized (s) {
            String key = element(call.body, "consumerKey");
            if (key == null) {
                key = call.authorization().get("oauth_consumer_key");
            }
            if (!s.enrolled.contains(u.loginId) || u.mfaDestinations.isEmpty() || s.deviceKeys.get(key) == u) {
                return GatewayRoutes.error(400, NO_MFA, "USER_ERROR", "No second factor required");
            }
            Attempt a = new Attempt(u);
            s.attempts.put(a.handle, a);
            StringBuilder b = new StringBuilder("<mfa><mfaInfo><type>SECONDARY_AUTHENTICATION</type>"
                    + "<status>SECONDARY_AUTHENTICATION_REQUIRED</status><firstTimeUser>false</firstTimeUser><totpPromptEnabled>" + s.totpPrompt.contains(u.loginId) + "</totpPromptEnabled>");
            for (String number : u.mfaDestinations) {
                for (String protocol : new String[] {"SMS", "VOICE"}) {
                    b.append("<contactInfo><idType>").append(protocol).append("_").append(number.hashCode() & 0xffff)
                            .append("</idType><contactInfo>").append(xml(number)).append("</contactInfo><protocol>")
                            .append(protocol).append("</protocol><activated>true</activated></contactInfo>");
                }
            }
            b.append("</mfaInfo>");
            if (s.totpTokens.containsKey(u.loginId)) {
                b.append("<totpTokenId>").append(s.totpTokens.get(u.loginId)).append("</totpTokenId>");
            }
            return Reply.xml(200, b.append("</mfa>").toString()).header(STATE_HANDLE, a.handle);
        }
    }

    /**
     * A refusal of the v5 gateway (1025): its error code is the refusal's name ("Invalid Login
     * Credentials", "Multiple Invalid Login Attempts"), the codes the app's AuthMapper turns the
     * newer AUTH_100xx codes into.
     */
    static Reply refusedByName(Bank.AuthException e) {
        return GatewayRoutes.error(e.status, e.getMessage(), "USER_ERROR", e.getMessage());
    }

    static Attempt attempt(Call call) {
        String handle = call.header(STATE_HANDLE);
        State s = state(call.server);
        synchronized (s) {
            return handle == null ? null : s.attempts.get(handle);
        }
    }

    /** 1027: sends the request (a text or a call with a one-time code) to one of the user's numbers. */
    static Reply initOob(Call call) {
        Attempt a = attempt(call);
        if (a == null) {
            return GatewayRoutes.error(400, "AUTH_10024", "APP_ERROR", "Invalid State handle supplied for second-factor authentication.");
        }
        String number = element(call.body, "contactInfo");
        synchronized (state(call.server)) {
            if (number == null || !a.user.mfaDestinations.contains(number)) {
                return GatewayRoutes.error(400, "AUTH_10077", "USER_ERROR", "No phone destinations defined.");
            }
            a.destination = number;
            a.channel = element(call.body, "channelType");
            a.code = String.format("%06d", RANDOM.nextInt(1_000_000));
            a.status = "INITIATED";
        }
        return Reply.xml(200, "<initOOB><status>INITIATED</status></initOOB>");
    }

    /**
     * 1028 during MFA: the attempt's status while the user has not answered; a one-time code in the
     * Authorization header (x_auth_otp) is checked. Approval gives the device a consumer key that
     * later logins skip MFA with. Without an MFA attempt this is the plain password check.
     */
    static Reply clientCredentials(Call call) {
        Attempt a = attempt(call);
        if (a == null) {
            return GatewayRoutes.clientCredentials(call);
        }
        State s = state(call.server);
        synchronized (s) {
            Map<String, String> auth = call.authorization();
            String otp = auth.get("x_auth_otp");
            boolean totp = auth.get("x_auth_totp_token_id") != null
                    && auth.get("x_auth_totp_token_id").equals(s.totpTokens.get(a.user.loginId));
            if (otp != null && (totp || "INITIATED".equals(a.status))) {
                long now = System.currentTimeMillis();
                byte[] key = s.totpKeys.get(a.user.loginId);
                // RFC 6238 5.2: the code of the step before is still taken (the user typed it as the step turned)
                if (otp.equals(a.code) || totp && (otp.equals(totpCode(key, now)) || otp.equals(totpCode(key, now - 30_000)))) {
                    a.status = "ACCEPTED";
                } else if (++a.failedCodes >= MAX_CODE_ATTEMPTS) {
                    a.status = "EXCEEDED";
                } else {
                    return GatewayRoutes.error(401, WRONG_CODE, "USER_ERROR", "Invalid code");
                }
            }
            if ("ACCEPTED".equals(a.status)) {
                s.attempts.remove(a.handle);
                String[] key = call.bank.issueConsumerKey(a.user);
                s.deviceKeys.put(key[0], a.user);
                return Reply.text(200, "OAuth oauth_consumer_key=\"" + key[0] + "\", oauth_consumer_secret=\"" + key[1] + "\"");
            }
            if (!"INITIATED".equals(a.status)) {
                s.attempts.remove(a.handle);
            }
            return Reply.xml(401, "<clientCredential><errorCode>MFA_" + a.status + "</errorCode><errorType>USER_ERROR"
                    + "</errorType><mfaStatus>" + a.status + "</mfaStatus><attemptCount>" + a.failedCodes
                    + "</attemptCount></clientCredential>");
        }
    }

    /** 1013: with a password as before; without one, for a device key that passed MFA. */
    static Reply accessToken(Call call) {
        Map<String, String> auth = call.authorization();
        String user = auth.get("x_auth_username");
        if (user != null && !user.isEmpty()) {
            return GatewayRoutes.accessToken(call);
        }
        Bank.User u;
        State s = state(call.server);
        synchronized (s) {
            u = s.deviceKeys.get(auth.get("oauth_consumer_key"));
        }
        if (u == null) {
            return GatewayRoutes.error(401, "AUTH_10001", "USER_ERROR", "Invalid Login Credentials");
        }
        return GatewayRoutes.session(call.bank.openSession(u));
    }

    /** 1057: the old password is checked like a login; the new one replaces it. */
    static Reply changePassword(Call call) {
        String newPassword = element(call.body, "password");
        String oldPassword = element(call.body, "oldPassword");
        Bank.User u;
        try {
            u = call.bank.checkOldPassword(element(call.body, "userName"), oldPassword);
        } catch (Bank.AuthException e) {
            return GatewayRoutes.refused(e);
        }
        if (newPassword == null || newPassword.length() < 8 || newPassword.equals(oldPassword)) {
            return GatewayRoutes.error(400, "AUTH_10088", "USER_ERROR", "Invalid password change");
        }
        synchronized (call.bank) {
            u.password = newPassword;
            u.mustChangePassword = false;
        }
        return Reply.xml(200, "<changePassword><status>OK</status></changePassword>");
    }

    /**
     * The user's phone answers the request sent to this number: YES approves, NO denies, anything
     * else is taken as the one-time code read back. False when no request is waiting there.
     */
    public static boolean phoneReply(BankServer server, String number, String answer) {
        State s = state(server);
        synchronized (s) {
            for (Attempt a : s.attempts.values()) {
                if (number.equals(a.destination) && "INITIATED".equals(a.status)) {
                    if ("YES".equalsIgnoreCase(answer)) {
                        a.status = "ACCEPTED";
                    } else if ("NO".equalsIgnoreCase(answer)) {
                        a.status = "DENIED";
                    } else if (!answer.equals(a.code) && ++a.failedCodes >= MAX_CODE_ATTEMPTS) {
                        a.status = "EXCEEDED";
                    } else if (answer.equals(a.code)) {
                        a.status = "ACCEPTED";
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /** The code the user's authenticator app shows now (RFC 6238: HMAC-SHA1, 30 s steps, 6 digits). */
    public static String authenticatorCode(BankServer server, String loginId) {
        State s = state(server);
        synchronized (s) {
            return totpCode(s.totpKeys.get(loginId), System.currentTimeMillis());
        }
    }

    static String totpCode(byte[] key, long millis) {
        if (key == null) {
            return null;
        }
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(millis / 30_000).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%06d", bin % 1_000_000);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The one-time code last sent to this number (what the phone shows), or null. */
    public static String sentCode(BankServer server, String number) {
        State s = state(server);
        synchronized (s) {
            for (Attempt a : s.attempts.values()) {
                if (number.equals(a.destination)) {
                    return a.code;
                }
            }
            return null;
        }
    }
}
