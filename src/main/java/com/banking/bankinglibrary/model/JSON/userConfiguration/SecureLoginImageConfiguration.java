package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The branding image shown on the secure login page. */
public class SecureLoginImageConfiguration {

    public static class BrandingImage {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    private BrandingImage brandingImage;

    public BrandingImage getBrandingImage() {
        return brandingImage;
    }
}
