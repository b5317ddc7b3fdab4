/*
 * Stand-in for the bank's gateway API (the numbered request types 10xx/20xx of
 * BaseRequestCreator): its endpoints in the bank server's routing table, answering in the formats
 * the app's parsers under app/response read (SimpleXML documents, OAuth-style key="value" text,
 * JSON configuration). Paths are relative to the app's base_url; the fiid segment is the app's
 * R.string.fiid value, any FI id is accepted.
 *
 *   GET  v3/fis/{fiid}/config                         1023 unsecured FI configuration (JSON)
 *   GET  v3/fis/{fiid}/products/{productId}/config    1022 secure user configuration (JSON)
 *   GET  v1/epoxy/login/config                        1022 secure user configuration, BMA variant
 *   GET  images/{name}                                the branding image the FI configuration names
 *
 * Errors are <error><errorCode/><errorType/><errorMessage/></error> (ErrorDataContainer) with a 4xx
 * status; a secured request without a live session gets 401 AUTH_10024.
 */
package bankserver;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.util.Base64;

import static bankserver.BankServer.xml;

final class GatewayRoutes {

    /** A 1x1 solid blue PNG, the placeholder branding image. */
    private static final byte[] BRANDING_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ95sDAAGZAQpm9/6lAAAAAElFTkSuQmCC");

    private GatewayRoutes() {
    }

    static void register(BankServer server) {
        server.route("GET", "/v3/fis/{fiid}/config", GatewayRoutes::unsecuredConfig);
        server.route("GET", "/v3/fis/{fiid}/products/{productId}/config", GatewayRoutes::secureConfig);
        server.route("GET", "/v1/epoxy/login/config", GatewayRoutes::secureConfig);
        server.route("GET", "/images/{name}", call -> new Reply(200, "image/png", BRANDING_PNG));
    }

    /** An error the app's XmlResponseParser reads into an ErrorDataContainer. */
    static Reply error(int status, String code, String type, String message) {
        return Reply.xml(status, "<error><errorCode>" + xml(code) + "</errorCode><errorType>" + xml(type)
                + "</errorType><errorMessage>" + xml(message) + "</errorMessage></error>");
    }

    static Reply noSession() {
        return error(401, "AUTH_10024", "USER_ERROR", "No valid session");
    }

    private static Reply unsecuredConfig(Call call) {
        return Reply.json(200, call.bank.configs.fiConfiguration(call.baseUrl()));
    }

    private static Reply secureConfig(Call call) {
        Bank.Session session = call.session();
        if (session == null) {
            return noSession();
        }
        String productId = call.param("productId");
        if (productId != null && !productId.equals(session.user.customerId)) {
            return error(403, "AUTH_10002", "APP_ERROR", "Unknown product");
        }
        return Reply.json(200, call.bank.configs.userConfiguration(session.user, call.baseUrl()));
    }
}
