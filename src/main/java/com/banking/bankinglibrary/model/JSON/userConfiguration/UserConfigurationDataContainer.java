/*
 * Root of the post-login user configuration: the institution's web base URL, six top-level boolean
 * feature switches, and one field per section, from navigation and accounts to the many typed
 * configuration classes. No field has a setter, so a section stays null and a switch stays false
 * unless something outside the class fills it. In this class, only the base URL, the switches,
 * navigation and accounts have getters.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The user (secure, post-login) configuration: the FI web base url, user feature switches and one
 * section per configuration type, which ConfigurationRegistry hands out by class.
 */
public class UserConfigurationDataContainer extends BaseDataContainer {

    private String fiBaseUrl;
    private boolean crossTinTransferEnabled;
    private boolean fiVipTokenEnabled;
    private boolean mobileAccessEnabled;
    private boolean totpPromptEnabled;
    private boolean touchIdAuthenticationEnabled;
    private boolean userSupportOptionsEnabled;

    /**
     * When a section is missing from the configuration it stays null, so callers null-check
     * navigation and accounts before using them.
     */
    private Navigation navigation;
    private AccountsConfiguration accounts;
    private ApigeeConfiguration apigee;
    private BillPayConfiguration billPay;
    private BrandingConfiguration branding;
    private CrossSellConfiguration crossSell;
    private EpoxyCBSConfiguration epoxyCBS;
    private FiservZelleConfiguration fiservZelle;
    private JHAConfiguration jha;
    private MobileCashConfiguration mobileCash;
    private P2PConfiguration p2p;
    private PopIOConfiguration popIO;
    private ProfileStatusConfiguration profileStatus;
    private PurchaseRewardsConfiguration purchaseRewards;
    private QuickLinksConfiguration quickLinks;
    private RDCConfiguration rdc;
    private SecureLoginImageConfiguration secureLoginImage;
    private SegmintConfiguration segmint;
    private SettingsConfiguration settings;
    private TransferConfiguration transfer;
    private TemplateCardConfiguration templateCard;

    /**
     * Returned exactly as stored, with no trailing slash added or removed, so callers that join
     * paths handle that themselves.
     */
    public String getFiBaseUrl() { return fiBaseUrl; }
    public boolean isCrossTinTransferEnabled() { return crossTinTransferEnabled; }
    public boolean isFiVipTokenEnabled() { return fiVipTokenEnabled; }
    public boolean isMobileAccessEnabled() { return mobileAccessEnabled; }
    public boolean isTotpPromptEnabled() { return totpPromptEnabled; }
    public boolean isTouchIdAuthenticationEnabled() { return touchIdAuthenticationEnabled; }
    public boolean isUserSupportOptionsEnabled() { return userSupportOptionsEnabled; }
    public Navigation getNavigation() { return navigation; }
    public AccountsConfiguration getAccounts() { return accounts; }
}
