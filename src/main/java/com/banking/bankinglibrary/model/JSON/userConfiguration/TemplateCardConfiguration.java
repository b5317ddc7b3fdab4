package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The image cards of the home page: the top and bottom image with the page each opens. */
public class TemplateCardConfiguration {

    private String topImageUrl;

    private String topLinkUrl;

    private String bottomImageUrl;

    private String bottomLinkUrl;

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public String getTopLinkUrl() {
        return topLinkUrl;
    }

    public String getBottomImageUrl() {
        return bottomImageUrl;
    }

    public String getBottomLinkUrl() {
        return bottomLinkUrl;
    }
}
