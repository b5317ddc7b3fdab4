/*
 * Gathers the pre-login configuration sections into one object, which EpoxyUnsecuredConfiguration
 * receives under its "configuration" key through Gson. Each field holds one section and each
 * getter hands that section out unchanged. A section missing from the response stays null, so
 * callers check before use; only the analytics section starts out with an object of its own.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

/**
 * The FI (pre-login, "unsecured") configuration: one section per FIConfiguration type.
 */
public class FIConfigurationDataContainer extends BaseDataContainer {

    /**
     * The FI's own settings: contact data, feature switches with their links and labels, and the
     * error messages by id.
     */
    private FISpecificConfiguration fi;
    private CredentialConfiguration credential;
    /**
     * Typed UnSecureLoginConfiguration, so besides the branding image it carries the locations and
     * sign-up links.
     */
    private UnSecureLoginConfiguration loginImage;
    private DemoConfiguration demoConfiguration;
    private FirstTimeLoginMigrationConfiguration firstTimeLoginMigrationConfiguration;
    /**
     * Navigation also extends FIConfiguration, so it is one more section; its lists start empty
     * only once a Navigation object exists, and this field itself is null when the section is
     * missing.
     */
    private Navigation navigation;
    private LoginPageConfiguration loginPageConfiguration;
    private TasConfiguration tas;
    private WebViewConfiguration webViewConfiguration;
    /** Off until a configuration turns it on (read before the first configuration arrives). */
    private AdobeAnalyticsConfiguration adobeAnalyticsConfiguration = new AdobeAnalyticsConfiguration();
    private BioCatchConfiguration meltaTecConfiguration;
    private EpoxyForBma epoxyForBma;
    private UnsecureRDCConfig rdcConfig;
    private UnauthorizedInstallationDetectionConfig unauthorizedInstallationDetectionConfig;
    private CallSignConfiguration callSignConfiguration;
    private FirstTimeSplashPageConfiguration firstTimeSplashPageConfiguration;
    /**
     * Unlike the other sections, ApigeeConfig does not extend FIConfiguration; its useDynamicUrl
     * is a Boolean that is null when absent.
     */
    private ApigeeConfig apigeeConfiguration;

    public FISpecificConfiguration getFi() { return fi; }
    public CredentialConfiguration getCredential() { return credential; }
    public UnSecureLoginConfiguration getLoginImage() { return loginImage; }
    public DemoConfiguration getDemoConfiguration() { return demoConfiguration; }
    public FirstTimeLoginMigrationConfiguration getFirstTimeLoginMigrationConfiguration() { return firstTimeLoginMigrationConfiguration; }
    public Navigation getNavigation() { return navigation; }
    public LoginPageConfiguration getLoginPageConfiguration() { return loginPageConfiguration; }
    public TasConfiguration getTas() { return tas; }
    public WebViewConfiguration getWebViewConfiguration() { return webViewConfiguration; }
    /**
     * Unlike the other getters, this one does not return null when the response lacks the section,
     * because the field starts with its own object.
     */
    public AdobeAnalyticsConfiguration getAdobeAnalyticsConfiguration() { return adobeAnalyticsConfiguration; }
    public BioCatchConfiguration getMeltaTecConfiguration() { return meltaTecConfiguration; }
    public EpoxyForBma getEpoxyForBma() { return epoxyForBma; }
    public UnsecureRDCConfig getRdcConfig() { return rdcConfig; }
    public UnauthorizedInstallationDetectionConfig getUnauthorizedInstallationDetectionConfig() { return unauthorizedInstallationDetectionConfig; }
    public CallSignConfiguration getCallSignConfiguration() { return callSignConfiguration; }
    public FirstTimeSplashPageConfiguration getFirstTimeSplashPageConfiguration() { return firstTimeSplashPageConfiguration; }
    public ApigeeConfig getApigeeConfiguration() { return apigeeConfiguration; }
}
