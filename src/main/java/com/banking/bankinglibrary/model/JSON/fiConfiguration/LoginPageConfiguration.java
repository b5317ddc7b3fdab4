/*
 * Holds the login page's labels, switches, image url and links as read from the configuration.
 * Each label field is one LocalizationLabel, and the forgot-login and registration entries use the
 * nested LinkData, which pairs a link string with its label.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.PageLink;

import java.util.List;

/** The login page: field and button labels, its links, image and options. */
public class LoginPageConfiguration extends FIConfiguration {

    /** A link of the login page with its label. */
    public static class LinkData {
        /**
         * A plain string; nothing here checks that it forms a URL.
         */
        private String link;
        private LocalizationLabel loginPageLinkLabel;

        public String getLink() {
            return link;
        }

        public LocalizationLabel getLoginPageLinkLabel() {
            return loginPageLinkLabel;
        }
    }

    private LocalizationLabel userNameLabelMap;
    private LocalizationLabel passwordLabelsMap;
    private LocalizationLabel loginButtonLabelsMap;
    private LocalizationLabel rememberMeLinkLabelMap;
    /**
     * Both switches stay false when their keys are missing, so remember-me and show-password are
     * off unless the configuration turns them on.
     */
    private boolean rememberMeEnabled;
    private boolean showPasswordEnabled;
    private String loginImageURL;
    /**
     * A list of PageLink, unlike the forgot-login and registration entries below, which use this
     * class's own LinkData; null when absent.
     */
    private List<PageLink> loginPageLinks;
    private LinkData forgotLoginData;
    private LinkData registrationData;

    public LocalizationLabel getUserNameLabelMap() { return userNameLabelMap; }
    public LocalizationLabel getPasswordLabelsMap() { return passwordLabelsMap; }
    public LocalizationLabel getLoginButtonLabelsMap() { return loginButtonLabelsMap; }
    public LocalizationLabel getRememberMeLinkLabelMap() { return rememberMeLinkLabelMap; }
    public boolean isRememberMeEnabled() { return rememberMeEnabled; }
    public boolean isShowPasswordEnabled() { return showPasswordEnabled; }
    public String getLoginImageURL() { return loginImageURL; }
    public List<PageLink> getLoginPageLinks() { return loginPageLinks; }
    public LinkData getForgotLoginData() { return forgotLoginData; }
    public LinkData getRegistrationData() { return registrationData; }
}
