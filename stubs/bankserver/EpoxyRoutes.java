/*
 * Stand-in for the bank's /v1/epoxy REST API (app.network.EpoxyApi): its endpoints in the bank
 * server's routing table, answering JSON in the shapes the app's Moshi models read.
 */
package bankserver;

final class EpoxyRoutes {

    private EpoxyRoutes() {
    }

    static void register(BankServer server) {
    }
}
