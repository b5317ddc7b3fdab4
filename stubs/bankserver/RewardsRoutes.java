/*
 * Stand-in for the bank's purchase rewards (card-linked offers) service on the gateway: the offers
 * each user's card holds, kept in memory, in the XML of PRUserOffersDataContainer. Paths (base_url):
 *
 *   GET /v4/fis/{fiid}/products/{productId}/offers                 1020 the user's offers by card
 *                                                                  account             pr_getuseroffers_url
 *   PUT /v4/fis/{fiid}/products/{productId}/accounts/{prAccountId}/offers/{offerId}/activate
 *                                                                  1021 a NEW offer goes ON_CARD
 *                                                                                      pr_activateoffer_url
 *   PUT /v4/fis/{fiid}/products/{productId}/accounts/{accountId}/offers/served
 *                                                                  1055 the offers were shown   pr_markofferserved_url
 *   GET /v4/offers/{offerId}/images/{imageId}                      the merchant's logo (imageInfo, its PNG in base64)  pr_getimage_url
 *
 * The 1020 answer also carries each card's cash back: the offers redeemed (without their optional
 * offer type) with the amounts paid (or to be paid) and their dates, and the card's total.
 *
 * Every call needs a live session of the customer the path names (401 AUTH_10005 otherwise); an
 * unknown offer or card answers 404.
 */
package bankserver;

import static bankserver.BankServer.xml;

import bankserver.BankServer.Call;
import bankserver.BankServer.Reply;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RewardsRoutes {

    /** One card-linked offer. */
    public static final class Offer {
        public final String id;
        public final String merchant;
        public final String amount;
        public final String message;
        public String status = "NEW";
        public boolean served;

        Offer(String id, String merchant, String amount, String message) {
            this.id = id;
            this.merchant = merchant;
            this.amount = amount;
            this.message = message;
        }
    }

    /** Cash back of a redeemed offer: the amount paid, or to be paid, on a date. */
    public static final class Redemption {
        public final String merchant;
        public final BigDecimal amount;
        public final LocalDate paidDate;

        public Redemption(String merchant, String amount, LocalDate paidDate) {
            this.merchant = merchant;
            this.amount = new BigDecimal(amount);
            this.paidDate = paidDate;
        }
    }

    /** The cash back of each card account, by server. */
    private static final Map<BankServer, Map<Bank.Account, List<Redemption>>> CASH_BACK = new java.util.WeakHashMap<>();

    /** A 1x1 PNG, the merchants' logo. */
    private static final byte[] LOGO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ95sDAAGZAQpm9/6lAAAAAElFTkSuQmCC");

    /** The offers of each user's card account (by account id), by server. */
    private static final Map<BankServer, Map<Bank.Account, List<Offer>>> OFFERS = new java.util.WeakHashMap<>();

    private RewardsRoutes() {
    }

    /** The offer's status on this server (NEW, ON_CARD), or null. */
    public static String status(BankServer server, String offerId) {
        synchronized (server.bank) {
            Offer o = find(server, offerId);
            return o == null ? null : o.status;
        }
    }

    static void register(BankServer server) {
        Map<Bank.Account, List<Offer>> offers = new LinkedHashMap<>();
        for (Bank.Account a : server.bank.user("jdoe").accounts) {
            if ("CREDIT_CARD_LOAN".equals(a.type)) {
                offers.put(a, new ArrayList<>(List.of(
                        new Offer("OF-1001", "Corner Coffee", "5.00", "Spend $20 or more, get $5 back."),
                        new Offer("OF-1002", "Book Nook", "10.00", "Spend $50 or more, get $10 back."))));
            }
        }
        Map<Bank.Account, List<Redemption>> cashBack = new LinkedHashMap<>();
        LocalDate month = LocalDate.now().withDayOfMonth(15);
        for (Bank.Account card : offers.keySet()) {
            cashBack.put(card, new ArrayList<>(List.of(new Redemption("Fuel Stop", "3.00", month.minusMonths(1)),
                    new Redemption("Corner Deli", "2.50", month), new Redemption("Garden Center", "4.00", month.plusMonths(1)))));
        }
        synchronized (OFFERS) {
            OFFERS.put(server, offers);
            CASH_BACK.put(server, cashBack);
        }
        server.route("GET", "/v4/fis/{fiid}/products/{productId}/offers", RewardsRoutes::userOffers);
        server.route("PUT", "/v4/fis/{fiid}/products/{productId}/accounts/{accountId}/offers/served", RewardsRoutes::served);
        server.route("PUT", "/v4/fis/{fiid}/products/{productId}/accounts/{accountId}/offers/{offerId}/activate",
                RewardsRoutes::activate);
        server.route("GET", "/v4/offers/{offerId}/images/{imageId}", call -> call.session() == null
                ? GatewayRoutes.noSession() : Reply.xml(200, "<imageInfo><imageData>"
                + Base64.getEncoder().encodeToString(LOGO) + "</imageData></imageInfo>"));
    }

    private static Map<Bank.Account, List<Offer>> offers(BankServer server) {
        synchronized (OFFERS) {
            return OFFERS.get(server);
        }
    }

    private static Offer find(BankServer server, String offerId) {
        for (List<Offer> list : offers(server).values()) {
            for (Offer o : list) {
                if (o.id.equals(offerId)) {
                    return o;
                }
            }
        }
        return null;
    }

    static Reply userOffers(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("productId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        LocalDate today = LocalDate.now();
        StringBuilder b = new StringBuilder("<userOffers>");
        int count = 0;
        synchronized (call.bank) {
            for (Map.Entry<Bank.Account, List<Offer>> e : offers(call.server).entrySet()) {
                if (!s.user.accounts.contains(e.getKey())) {
                    continue;
                }
                BigDecimal total = BigDecimal.ZERO;
                List<Redemption> redeemed;
                synchronized (OFFERS) {
                    redeemed = CASH_BACK.get(call.server).getOrDefault(e.getKey(), List.of());
                }
                for (Redemption r : redeemed) {
                    total = total.add(r.amount);
                }
                b.append("<accountOfferRedemption><id>").append(xml(e.getKey().id)).append("</id><prAccountId>")
                        .append(xml(e.getKey().id)).append("</prAccountId><accountId>").append(xml(e.getKey().id))
                        .append("</accountId><totalRedemptionAmount>").append(total.toPlainString()).append("</totalRedemptionAmount>");
                for (Redemption r : redeemed) {
                    b.append("<redeemedOffer><merchantName>").append(xml(r.merchant)).append("</merchantName><offerStatus>REDEEMED</offerStatus><redemptionInfo><redeemedAmount>")
                            .append(r.amount.toPlainString()).append("</redeemedAmount><paidDate>").append(r.paidDate)
                            .append("T12:00:00Z</paidDate></redemptionInfo></redeemedOffer>");
                }
                for (Offer o : e.getValue()) {
                    count++;
                    b.append("<offerRedemption><id>").append(xml(o.id)).append("</id><merchantName>")
                            .append(xml(o.merchant)).append("</merchantName><offerStatus>").append(o.status)
                            .append("</offerStatus><offerType>NORMAL</offerType><offeredAmount><amount>")
                            .append(o.amount).append("</amount></offeredAmount><imageId>logo-").append(xml(o.id))
                            .append("</imageId><receivedDate>").append(today.minusDays(3)).append("</receivedDate><expiryDate>")
                            .append(today.plusDays(30)).append("</expiryDate><daysLeft>30</daysLeft><preMessage>")
                            .append(xml(o.message)).append("</preMessage><postMessage>").append(xml(o.message))
                            .append("</postMessage></offerRedemption>");
                }
                b.append("</accountOfferRedemption>");
            }
        }
        return Reply.xml(200, b.append("<totalPROffersCount>").append(count)
                .append("</totalPROffersCount><activePRAccount>").append(count > 0).append("</activePRAccount></userOffers>").toString());
    }

    /** 1021: a NEW offer of the user's card goes on the card. */
    static Reply activate(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("productId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            List<Offer> list = offers(call.server).get(s.user.account(call.param("accountId")));
            Offer o = list == null ? null : find(call.server, call.param("offerId"));
            if (o == null || !list.contains(o)) {
                return GatewayRoutes.error(404, "PR_404", "USER_ERROR", "No such offer");
            }
            if (!"NEW".equals(o.status)) {
                return GatewayRoutes.error(409, "PR_409", "USER_ERROR", "The offer is " + o.status);
            }
            o.status = "ON_CARD";
        }
        return Reply.xml(200, "<offerRedemption/>");
    }

    /** 1055: the card's offers were shown to the user. */
    static Reply served(Call call) {
        Bank.Session s = GatewayRoutes.owner(call, call.param("productId"));
        if (s == null) {
            return GatewayRoutes.noSession();
        }
        synchronized (call.bank) {
            List<Offer> list = offers(call.server).get(s.user.account(call.param("accountId")));
            if (list == null) {
                return GatewayRoutes.error(404, "PR_404", "USER_ERROR", "No such card");
            }
            list.forEach(o -> o.served = true);
        }
        return Reply.xml(200, "<offers/>");
    }
}
