/*
 * Stand-in for the bank's gateway API (the numbered request types 10xx/20xx of
 * BaseRequestCreator): its endpoints in the bank server's routing table, answering in the formats
 * the app's parsers under app/response read (SimpleXML documents, OAuth-style key="value" text,
 * JSON configuration).
 */
package bankserver;

final class GatewayRoutes {

    private GatewayRoutes() {
    }

    static void register(BankServer server) {
    }
}
