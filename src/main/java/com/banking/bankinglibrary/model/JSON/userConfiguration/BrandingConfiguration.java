/*
 * Brand colours as six ColorConfig holders, plus two flags; each holder turns a colour string into
 * an Android int and gives 0 for an empty or unreadable one. A holder is null, not a 0 colour,
 * when its key is absent, so callers null-check it before calling getColor; the flags read false
 * when absent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The FI's brand colours; the flags pick the secondary colour for buttons and section headers. */
public class BrandingConfiguration {

    private AccountsConfiguration.ColorConfig primaryColor;
    private AccountsConfiguration.ColorConfig primaryTextColor;
    private AccountsConfiguration.ColorConfig secondaryColor;
    private AccountsConfiguration.ColorConfig secondaryTextColor;
    private AccountsConfiguration.ColorConfig headerColor;
    private AccountsConfiguration.ColorConfig headerTextColor;
    private boolean buttonIsSecondaryColor;
    private boolean sectionHeaderIsSecondaryColor;

    public AccountsConfiguration.ColorConfig getPrimaryColor() { return primaryColor; }
    public AccountsConfiguration.ColorConfig getPrimaryTextColor() { return primaryTextColor; }
    public AccountsConfiguration.ColorConfig getSecondaryColor() { return secondaryColor; }
    public AccountsConfiguration.ColorConfig getSecondaryTextColor() { return secondaryTextColor; }
    public AccountsConfiguration.ColorConfig getHeaderColor() { return headerColor; }
    public AccountsConfiguration.ColorConfig getHeaderTextColor() { return headerTextColor; }
    /**
     * The getter name keeps the field's "is" prefix, which gives isButtonIsSecondaryColor.
     */
    public boolean isButtonIsSecondaryColor() { return buttonIsSecondaryColor; }
    public boolean isSectionHeaderIsSecondaryColor() { return sectionHeaderIsSecondaryColor; }
}
