package com.banking.bankinglibrary.model.JSON;

/**
 * A link shown on a configured page: the property it stands for and its target.
 */
public class PageLink {

    private String propertyName;

    private String link;

    private LocalizationLabel label;

    public String getPropertyName() {
        return propertyName;
    }

    public String getLink() {
        return link;
    }

    public LocalizationLabel getLabel() {
        return label;
    }
}
