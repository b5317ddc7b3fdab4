/*
 * Stand-in for the bank's configuration service: the FI configuration the app loads before login
 * (unsecured config, request type 1023: FIConfigurationDataContainer), the user configuration it
 * loads after login (secure config, request type 1022: UserConfigurationDataContainer), each with its
 * navigation (items, tab bar, widgets), and the FI settings (request type 1018). Kept in memory and
 * rendered as the JSON the app's Gson models read (field names as in their classes: "fi",
 * "loginImage", "navigationItemsList" ...).
 */
package bankserver;

import static bankserver.BankServer.json;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Configs {

    /**
     * One navigation item: type is an Item.Type (STANDARD, SSO, PUBLIC, CUSTOM, APPLINK, PAGE,
     * MENU_GROUP), featureId a StaticNavigationItem id for STANDARD items (matched exactly).
     */
    public static final class NavItem {
        public final String id;
        public final String featureId;
        public final String type;
        public final String label;
        public final List<String> itemIds = new ArrayList<>();
        /** An SSO item's page: a path on this server, or a full address (tel: and mailto: too). */
        public String url;
        /** The SDKs whose bridges the item's page may call (an SSO item's sdks, e.g. CommHub). */
        public final List<String> sdks = new ArrayList<>();
        /** A STANDARD item's screen variant (HOME_PAGE: the accounts item opens the home page). */
        public String pageType;
        /** An APPLINK item's partner app (its package). */
        public String appId;

        public NavItem(String id, String featureId, String type, String label, String... itemIds) {
            this.id = id;
            this.featureId = featureId;
            this.type = type;
            this.label = label;
            this.itemIds.addAll(List.of(itemIds));
        }

        String toJson(String baseUrl) {
            StringBuilder b = new StringBuilder("{\"id\":").append(json(id))
                    .append(",\"featureId\":").append(json(featureId))
                    .append(",\"type\":").append(json(type))
                    .append(",\"label\":").append(label(label));
            if (url != null) {
                b.append(",\"url\":").append(json(url.contains(":") ? url : baseUrl + url));
            }
            if (pageType != null) {
                b.append(",\"pageType\":").append(json(pageType));
            }
            if (appId != null) {
                b.append(",\"appId\":").append(json(appId));
            }
            if (!itemIds.isEmpty()) {
                // A PAGE item lists its widget (one navigation list of the item ids, Navigation.toJson).
                b.append(type.equals("PAGE") ? ",\"widgetIds\":[" + json(id) + "]" : ",\"itemIds\":" + strings(itemIds));
            }
            for (int i = 0; i < sdks.size(); i++) {
                b.append(i == 0 ? ",\"sdks\":[" : ",").append("{\"id\":").append(json(sdks.get(i))).append('}');
            }
            b.append(sdks.isEmpty() ? "" : "]");
            return b.append('}').toString();
        }
    }

    /** A navigation: its items, the ids on the tab bar, in order. */
    public static final class Navigation {
        public final List<NavItem> items = new ArrayList<>();
        public final List<String> tabBar = new ArrayList<>();

        String toJson(String baseUrl) {
            StringBuilder b = new StringBuilder("{\"navigationItemsList\":[");
            for (int i = 0; i < items.size(); i++) {
                b.append(i == 0 ? "" : ",").append(items.get(i).toJson(baseUrl));
            }
            b.append("],\"tabBarItemIdList\":").append(strings(tabBar)).append(",\"widgetList\":[");
            String comma = "";
            for (NavItem item : items) {
                if (item.type.equals("PAGE")) {
                    b.append(comma).append("{\"id\":").append(json(item.id)).append(",\"type\":\"NAVIGATION_LIST\",\"itemIds\":")
                            .append(strings(item.itemIds)).append(",\"columnCount\":\"ONE_COLUMN\"}");
                    comma = ",";
                }
            }
            return b.append("]}").toString();
        }
    }

    public String phone = "8005550123";
    public String email = "help@bank.invalid";
    public String website = "https://bank.invalid/";
    /** The password rule the FI configuration states (CredentialConfiguration). */
    public String passwordPattern = "^.{8,32}$";
    public String passwordRule = "8 to 32 characters";
    /** FI settings (request type 1018): transfers check the source funds; check images and their age. */
    public boolean transferVerifySourceFund = true;
    public boolean checkImagingEnabled = true;
    public String checkImagingFormat = "PNG";
    public int checkImagingDaysToExpire = 90;
    /** The account category whose history shows deposit slips (depositSlipImageInfo); null: none. */
    public String depositSlipAccountType = "DEPOSIT";
    /** The app token the user configuration hands the Apigee OAuth2 exchange (ApigeeConfiguration). */
    public String apigeeToken = "bank-app-token";
    /** What the login screen says to a refused password (the FI's message for that error). */
    public String wrongPasswordMessage = "The user ID or password you entered is not correct.";
    /**
     * Whether the user's accounts are served by the /v1/epoxy core banking API (EpoxyCBSConfiguration):
     * off, history and check images come from the gateway; on, transfers and history go through Epoxy
     * (the gateway path has no own-account transfer).
     */
    public boolean epoxyCbs;
    /** The FI's web pages the login screen links to: credential recovery, enrolment; null: no link. */
    public String credentialRecoveryUrl;
    public String registrationUrl;
    /** The page legacy users convert on (SecurityRoutes' stand-in/adaptive-conversion); null: none. */
    public String adaptiveConversionUrl;
    /** The first-time login page of users moved over from the earlier system (SecurityRoutes); null: off. */
    public String loginMigrationUrl;
    /** Whether the FI offers quick balance (balances before login); its disclaimer. */
    public boolean quickBalanceEnabled;
    /** Whether the FI offers the quick balance home-screen widget. */
    public boolean quickBalanceWidgetEnabled;
    /** Whether quick balance (the watch) may show an account's latest transactions. */
    public boolean quickBalanceTransactionsEnabled;
    public String quickBalanceDisclaimer = "Balances shown before login may not include pending transactions.";
    /** The quick links (/ql/pers/<token>) of the user configuration: token, link name, page id. */
    public final List<String[]> quickLinks = new ArrayList<>(List.of(
            new String[] {"pay-bills", "Pay your bills", "billpay"},
            new String[] {"move-money", "Move money", "transfers"}));
    /** Whether the user configuration offers purchase rewards (card-linked offers, RewardsRoutes). */
    public boolean purchaseRewards = true;
    /** The FI's cross-sell offers (promotions, PromotionRoutes) are on. */
    public boolean crossSell;
    /** The FI's demo mode (24.5: a user id matching demo[0-9]* logs in to the app's local demo data); off, as an FI
     *  with it on keeps the older deposit screens (NavigationManager.createVendorIntent). */
    public boolean demo;
    /**
     * Whether the FI's one login page serves retail and business users (universalControls.loginConfig):
     * on, a business user's login goes on in the app's business (TIN) mode.
     */
    public boolean loginConfig;
    /** MeltaTec's SSO contexts: a part of an SSO page's address, the context its risk score is asked in. */
    public final Map<String, String> meltaTecSsoContext = new LinkedHashMap<>();
    /**
     * The FI's React Native features ("accounts": the home page's accounts are a React Native view),
     * its first-launch React Native splash page, and its app-rating prompt after login.
     */
    public final List<String> reactNativeFeatures = new ArrayList<>();
    public boolean customLaunchScreen;
    public boolean appRatings;
    /** The remote deposit vendor (UnsecureRDCConfig): Alvetec's deposit screens, or Mitek's (the classic flow). */
    public String rdcVendor = "Alvetec";
    /** Whether the FI's locator is its web page (locations.wave2 client, location_url) rather than the app's map. */
    public boolean locationsWave2;
    /** Whether the user configuration offers mobile cash (CashRoutes) and its withdrawal limits. */
    public boolean mobileCash;
    /** The FI's message of the day (HTML), shown before and after login; null: none. */
    public String messageOfTheDay;
    /** The login page's branding image (loginImage.brandingImage); off, the FI has none. */
    public boolean brandingImage = true;
    public int mobileCashMaximum = 500;
    /** The card-less ATM withdrawal's Apigee token (ApigeeConfiguration.mcwApplicationToken); set, Mobile Cash opens it. */
    public String mcwApplicationToken;
    /** The guest (logged-out) navigation of the FI configuration. */
    public final Navigation guestNavigation = new Navigation();
    /** The logged-in navigation of the user configuration. */
    public final Navigation userNavigation = new Navigation();
    /** The logged-in navigation of a business user (items of the business app, BB...). */
    public final Navigation businessNavigation = new Navigation();

    Configs() {
        guestNavigation.items.add(new NavItem("locations", "Locations", "STANDARD", "Locations"));
        guestNavigation.tabBar.add("locations");
        // The More page before login (MoreFragment): its list of the guest items.
        NavItem site = new NavItem("website", "Website", "PUBLIC", "Website");
        site.url = website;
        guestNavigation.items.add(site);
        guestNavigation.items.add(new NavItem("more", "More", "PAGE", "More", "locations", "website"));
        guestNavigation.tabBar.add("more");

        userNavigation.items.add(new NavItem("accounts", "Accounts", "STANDARD", "Accounts"));
        userNavigation.items.add(new NavItem("transfers", "Transfers", "STANDARD", "Transfers"));
        userNavigation.items.add(new NavItem("billpay", "BillPay", "STANDARD", "Bill Pay"));
        userNavigation.items.add(new NavItem("deposit", "RDC", "STANDARD", "Deposit"));
        userNavigation.items.add(new NavItem("messages", "Messages", "STANDARD", "Messages"));
        userNavigation.items.add(new NavItem("locations", "Locations", "STANDARD", "Locations"));
        userNavigation.items.add(new NavItem("settings", "Settings", "STANDARD", "Settings"));
        userNavigation.items.add(new NavItem("crypto", "Obsarix", "STANDARD", "Crypto"));
        userNavigation.items.add(new NavItem("p2p", "P2P", "STANDARD", "Pay People"));
        userNavigation.items.add(new NavItem("rewards", "Rewards", "STANDARD", "Rewards"));
        NavItem partner = new NavItem("statements", "statements", "SSO", "Statements");
        partner.url = "partner/statements";
        userNavigation.items.add(partner);
        userNavigation.items.add(new NavItem("more", "More", "MENU_GROUP", "More",
                "deposit", "messages", "locations", "crypto", "p2p", "settings", "rewards", "statements"));
        userNavigation.tabBar.addAll(List.of("accounts", "transfers", "billpay", "more"));

        businessNavigation.items.add(new NavItem("bbaccounts", "BBAccounts", "STANDARD", "Accounts"));
        businessNavigation.items.add(new NavItem("bbapprovals", "BBApprovals", "STANDARD", "Approvals"));
        businessNavigation.items.add(new NavItem("bbuseraccess", "BBUserAccess", "STANDARD", "User Access"));
        businessNavigation.items.add(new NavItem("bbsettings", "BBSettings", "STANDARD", "Settings"));
        businessNavigation.items.add(new NavItem("bbrdc", "BBRDC", "STANDARD", "Deposit"));
        businessNavigation.items.add(new NavItem("bbpayment", "BBPayment", "STANDARD", "Payments"));
        businessNavigation.items.add(new NavItem("more", "More", "MENU_GROUP", "More", "bbuseraccess", "bbsettings", "bbrdc", "bbpayment"));
        businessNavigation.tabBar.addAll(List.of("bbaccounts", "bbapprovals", "more"));
        // Business transfers: the tab, and the item that turns transfers on in a business session.
        businessNavigation.items.add(new NavItem("bbtransfers", "BBTransfers", "STANDARD", "Transfers"));
        businessNavigation.items.add(new NavItem("transfersui", "Transfers.UI", "STANDARD", "Transfers"));
        businessNavigation.tabBar.add(2, "bbtransfers");
    }

    /**
     * The FI configuration (unsecured config); baseUrl is the server's own address, ending in '/'.
     * With the one login page on, the app reads it wrapped in "configuration" (EpoxyUnsecuredConfiguration)
     * once it knows; the answer holds both shapes.
     */
    public synchronized String fiConfiguration(String baseUrl) {
        String fi = fiConfigurationBody(baseUrl);
        return loginConfig ? fi.substring(0, fi.length() - 1) + ",\"configuration\":" + fi + "}" : fi;
    }

    private String fiConfigurationBody(String baseUrl) {
        return "{\"fi\":{\"phone\":{\"phoneNumber\":" + json(phone) + "}"
                + ",\"email\":{\"address\":" + json(email) + "}"
                + ",\"website\":{\"enabled\":true,\"url\":" + json(website) + ",\"queryParameters\":\"\"}"
                + ",\"fingerPrint\":{\"label\":" + label("Use your fingerprint to log in") + "}"
                + ",\"lastLoginMessageLabel\":" + label("Last login")
                + (messageOfTheDay == null ? "" : ",\"messageOfTheDay\":" + label(messageOfTheDay))
                + ",\"security\":{\"oauth\":{\"sha256\":{\"enabled\":false}}"
                + ",\"compromisedDeviceWarningLabel\":" + label("This device may be compromised") + "}"
                + ",\"quickBalance\":{\"quickBalanceEnabled\":" + quickBalanceEnabled
                + ",\"quickBalanceDisclaimer\":{\"qbDisclaimerLabel\":" + label(quickBalanceDisclaimer) + "}"
                + ",\"quickBalanceWidget\":{\"enabled\":" + quickBalanceWidgetEnabled + "}"
                + ",\"quickBalanceTransaction\":{\"transactionsEnabled\":" + quickBalanceTransactionsEnabled + "}}"
                + ",\"appRatings\":{\"enabled\":" + appRatings + "},\"reactNative\":{\"features\":" + strings(reactNativeFeatures) + "}"
                + ",\"mobileRegistration\":" + link(registrationUrl)
                + ",\"adaptiveConversion\":" + link(adaptiveConversionUrl) + ",\"credentialRecovery\":" + link(credentialRecoveryUrl)
                // The app takes the page's address only when Android's WEB_URL pattern matches it, which
                // knows an IP address but not the bare name localhost.
                + ",\"secondaryDisclosure\":{\"url\":" + json(baseUrl.replace("//localhost:", "//127.0.0.1:")
                + "disclosures/secondary.html") + "}"
                + ",\"commHub\":{\"BMA\":{\"enabled\":false},\"CMA\":{\"enabled\":false}}"
                + ",\"accountSummary\":{\"suppressAchId\":{\"enabled\":false}}"
                + ",\"micrAccount\":{\"showMICR\":{\"enabled\":false}}"
                + ",\"epoxyCBSConfiguration\":{\"historyLabel\":{\"label\":{\"displayMICR\":" + label("MICR")
                + ",\"displayACH\":" + label("ACH ID") + "}}}"
                + ",\"universalControls\":{\"loginConfig\":{\"enabled\":" + loginConfig + "}}"
                + ",\"locations\":{\"wave2\":{\"client\":{\"enabled\":" + locationsWave2 + "}}}"
                + ",\"alerts\":{\"TPVAlerts\":{\"retail\":{\"enabled\":false}}}"
                + ",\"showAvailableBalanceEmphasized\":false"
                + ",\"errorMessages\":{\"Invalid Login Credentials\":" + label(wrongPasswordMessage) + "}}"
                + ",\"credential\":{\"password\":{\"passwordValidators\":[{\"pattern\":" + json(passwordPattern)
                + ",\"label\":" + label(passwordRule) + "}]}}"
                + ",\"loginImage\":{" + (brandingImage ? "\"brandingImage\":{\"url\":" + json(baseUrl + "images/branding.png") + "}" : "") + "}"
                + ",\"rdcConfig\":{\"vendorName\":" + json(rdcVendor) + ",\"newAlvetecUIEnabled\":true}"
                + ",\"demoConfiguration\":{\"enabled\":" + demo + ",\"userIdPattern\":\"demo[0-9]*\"}"
                + ",\"callSignConfiguration\":{\"enabled\":false},\"meltaTecConfiguration\":{\"enabled\":true"
                + ",\"vendorId\":\"dibank\",\"wupURL\":" + json(baseUrl + "meltatec/wup")
                + ",\"ssoContext\":" + new Gson().toJson(meltaTecSsoContext) + "}"
                + ",\"adobeAnalyticsConfiguration\":{\"enabled\":true},\"tas\":{\"enabled\":false}"
                + ",\"unauthorizedInstallationDetectionConfig\":{\"enabled\":false,\"allowedInstallers\":[]}"
                + ",\"firstTimeLoginMigrationConfiguration\":{\"enabled\":" + (loginMigrationUrl != null)
                + ",\"firstTimeLoginMigrationUrl\":" + json(loginMigrationUrl) + "}"
                + ",\"firstTimeSplashPageConfiguration\":{\"enabled\":" + customLaunchScreen + "},\"epoxyForBma\":{\"enabled\":" + epoxyCbs + "}"
                + ",\"navigation\":" + guestNavigation.toJson(baseUrl) + "}";
    }

    /** The user configuration (secure config) of a logged-in user. */
    public synchronized String userConfiguration(String baseUrl) {
        return userConfiguration(baseUrl, userNavigation, true);
    }

    /** The user configuration with this navigation; mobileAccess off, the user may not use the app. */
    public synchronized String userConfiguration(String baseUrl, Navigation navigation, boolean mobileAccess) {
        return "{\"fiBaseUrl\":" + json(baseUrl)
                + ",\"mobileAccessEnabled\":" + mobileAccess + ",\"touchIdAuthenticationEnabled\":true"
                + ",\"totpPromptEnabled\":false,\"fiVipTokenEnabled\":false,\"crossTinTransferEnabled\":false"
                + ",\"userSupportOptionsEnabled\":true"
                + ",\"secureLoginImage\":{\"brandingImage\":{\"url\":" + json(baseUrl + "images/branding.png") + "}}"
                + ",\"accounts\":{\"suppressedFields\":[],\"order\":[],\"externalBrokerUrlTemplate\":"
                + json(baseUrl.replace("//localhost:", "//127.0.0.1:") + "broker/accounts/<tpvReference>") + "},\"epoxyCBS\":{\"CBS\":{\"enabled\":" + epoxyCbs + "}}"
                + ",\"apigee\":{\"applicationToken\":" + json(apigeeToken) + ",\"authToken\":" + json(apigeeToken)
                + (mcwApplicationToken == null ? "" : ",\"mcwApplicationToken\":" + json(mcwApplicationToken)) + "}"
                + ",\"mobileCash\":{\"enabled\":" + mobileCash + ",\"withdrawalAmount\":{\"minimum\":20,\"maximum\":" + mobileCashMaximum + "}}"
                + ",\"crossSell\":{\"enabled\":" + crossSell + "},\"purchaseRewards\":{\"enabled\":" + purchaseRewards + "},\"segmint\":{\"enabled\":false}"
                + ",\"profileStatus\":{\"profileStatuses\":[],\"actionableStatuses\":[]}"
                + ",\"quickLinks\":{\"tokens\":" + quickLinkTokens() + ",\"hiddenFeatures\":[]}"
                + ",\"settings\":{\"mySettingsConfiguration\":{\"enabled\":false}}"
                + ",\"transfer\":{\"transferMemoEnabled\":true,\"transferMemoConfiguration\":{\"validators\":[{\"validatorPattern\":\"^.{0,32}$\"}]}}"
                + ",\"p2p\":{\"enabled\":true,\"registration\":{\"shutOffSwitch\":false,\"url\":" + json(baseUrl + "p2p/registration.html") + "}}"
                + ",\"jha\":{\"fiId\":\"DI0001\",\"pId\":\"bank-app\",\"environmentId\":\"TEST\",\"screenType\":\"HOME\"}"
                + ",\"fiservZelle\":{\"enabled\":true,\"applicationName\":\"Bank App\",\"baseURL\":" + json(baseUrl + "zelle")
                + ",\"institutionId\":\"DI0001\",\"product\":\"ZELLE\"}"
                + ",\"rdc\":{\"depositHistory\":{\"shutOffSwitch\":false},\"endorsementInstructions\":" + label("For mobile deposit only")
                + ",\"accountMap\":{\"alvetec\":{\"rdcAccountMap\":{\"CHECKING\":\"1\",\"SAVINGS\":\"2\"}}}}"
                + ",\"navigation\":" + navigation.toJson(baseUrl) + "}";
    }

    private String quickLinkTokens() {
        StringBuilder b = new StringBuilder("[");
        for (String[] q : quickLinks) {
            b.append(b.length() == 1 ? "" : ",").append("{\"token\":").append(json(q[0]))
                    .append(",\"linkName\":").append(json(q[1])).append(",\"pageId\":").append(json(q[2])).append('}');
        }
        return b.append(']').toString();
    }

    /** A Link section: on with the page's address, or off. */
    static String link(String url) {
        return url == null ? "{\"enabled\":false}" : "{\"enabled\":true,\"url\":" + json(url) + "}";
    }

    /** A localised label (LocalizationLabel): the default string, no translations. */
    static String label(String text) {
        return "{\"string\":" + json(text) + "}";
    }

    static String strings(List<String> values) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            b.append(i == 0 ? "" : ",").append(json(values.get(i)));
        }
        return b.append(']').toString();
    }
}
