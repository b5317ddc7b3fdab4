/*
 * Stand-in for the bank's alternate-credential (biometric login) service behind the gateway.
 * Endpoints in the bank server's routing table (paths relative to base_url):
 *
 *   POST   v4/fis/{fiid}/fiCustomers/{customerId}/alternateCredentials        1058 registers this device's
 *                                          credential for the logged-in customer; the answer holds its id and
 *                                          the secret value the device keeps behind the fingerprint
 *   GET    v4/fis/{fiid}/fiCustomers/{customerId}/alternateCredentials        1114 the customer's credentials
 *                                          (ids, types, devices; no secret values)
 *   DELETE v4/fis/{fiid}/fiCustomers/{customerId}/alternateCredentials/{id}   1060 removes one
 *   POST   v5/fis/{fiid}/authToken   with an <authTokenAlternate> body         1059 login by the credential:
 *                                          its value and the device key it was registered with (di_consumerkey)
 *                                          must match a live credential; any other body is the password login
 *
 * A registration replaces the customer's earlier credential of the same type and device key. Refusals are
 * <error> documents: AUTH_10081 (no such live credential), AUTH_10082 (the device key does not match).
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static bankserver.BankServer.xml;

public final class BiometricRoutes {

    /** One registered credential. */
    public static final class Credential {
        public final String id = UUID.randomUUID().toString();
        public final String value = UUID.randomUUID().toString();
        public final Bank.User user;
        public final String type;
        public final String deviceModel;
        public final String deviceKey;

        Credential(Bank.User user, String type, String deviceModel, String deviceKey) {
            this.user = user;
            this.type = type;
            this.deviceModel = deviceModel;
            this.deviceKey = deviceKey;
        }
    }

    private static final Map<BankServer, Map<String, Credential>> STATES = new HashMap<>();

    private BiometricRoutes() {
    }

    static void register(BankServer server) {
        synchronized (STATES) {
            STATES.put(server, new HashMap<>());
        }
        String path = "/v4/fis/{fiid}/fiCustomers/{customerId}/alternateCredentials";
        server.route("POST", path, BiometricRoutes::register);
        server.route("GET", path, BiometricRoutes::list);
        server.route("DELETE", path + "/{id}", BiometricRoutes::delete);
        server.route("POST", "/v5/fis/{fiid}/authToken", BiometricRoutes::authToken);
    }

    /** The live credentials of this server by id. */
    public static Map<String, Credential> credentials(BankServer server) {
        synchronized (STATES) {
            return STATES.get(server);
        }
    }

    /** The live credentials of a user. */
    public static List<Credential> of(BankServer server, String loginId) {
        Map<String, Credential> all = credentials(server);
        synchronized (all) {
            List<Credential> out = new ArrayList<>();
            all.values().stream().filter(c -> c.user.loginId.equals(loginId)).forEach(out::add);
            return out;
        }
    }

    static Reply register(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        String type = LoginRoutes.element(call.body, "type");
        String deviceKey = LoginRoutes.element(call.body, "consumerKey");
        if (type == null || deviceKey == null || deviceKey.isEmpty()) {
            return GatewayRoutes.error(400, "25140", "USER_ERROR", "Invalid alternate credential");
        }
        Credential c = new Credential(s.user, type, LoginRoutes.element(call.body, "deviceModel"), deviceKey);
        Map<String, Credential> all = credentials(call.server);
        synchronized (all) {
            all.values().removeIf(o -> o.user == s.user && o.type.equals(type) && o.deviceKey.equals(deviceKey));
            all.put(c.id, c);
        }
        return Reply.xml(200, "<alternateCredentials>" + entry(c, true) + "</alternateCredentials>");
    }

    static Reply list(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        StringBuilder b = new StringBuilder("<alternateCredentials>");
        of(call.server, s.user.loginId).forEach(c -> b.append(entry(c, false)));
        return Reply.xml(200, b.append("</alternateCredentials>").toString());
    }

    static Reply delete(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("customerId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        Map<String, Credential> all = credentials(call.server);
        synchronized (all) {
            Credential c = all.get(call.param("id"));
            if (c == null || c.user != s.user) {
                return GatewayRoutes.error(404, "25141", "USER_ERROR", "No such alternate credential");
            }
            all.remove(c.id);
        }
        return Reply.text(200, "");
    }

    /** 1059 when the body is an alternate-credential login; otherwise the password login (1025). */
    static Reply authToken(Call call) {
        if (!call.body.contains("<authTokenAlternate")) {
            return BusinessRoutes.authToken(call);
        }
        String value = LoginRoutes.element(call.body, "value");
        Map<String, Credential> all = credentials(call.server);
        Credential c;
        synchronized (all) {
            c = all.values().stream().filter(o -> o.value.equals(value)).findFirst().orElse(null);
        }
        if (c == null || !c.type.equals(LoginRoutes.element(call.body, "type"))) {
            return GatewayRoutes.error(401, "AUTH_10081", "APP_ERROR", "No active alternate credentials found");
        }
        if (!c.deviceKey.equals(call.header("di_consumerkey"))) {
            return GatewayRoutes.error(401, "AUTH_10082", "APP_ERROR", "Alternate Credentials do not match");
        }
        return Reply.xml(200, "<mfa><mfaInfo><type>ALTERNATE_CREDENTIAL</type><status>AUTHENTICATED</status>"
                + "<firstTimeUser>false</firstTimeUser></mfaInfo></mfa>");
    }

    private static String entry(Credential c, boolean withValue) {
        return "<alternateCredential><id>" + c.id + "</id><type>" + xml(c.type) + "</type>"
                + (withValue ? "<value>" + c.value + "</value>" : "")
                + "<deviceModel>" + xml(c.deviceModel) + "</deviceModel></alternateCredential>";
    }
}
