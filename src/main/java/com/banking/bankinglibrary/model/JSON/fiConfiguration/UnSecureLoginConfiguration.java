/*
 * Holds the pre-login links and the branding image, each a small nested holder with a url and, for
 * the links, a label. isLocationUrlConfigured lets callers test for a usable locations link in one
 * call.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

/** Pre-login page links (locations, sign up) and the branding image. */
public class UnSecureLoginConfiguration extends FIConfiguration {

    public static class Locations {
        private String url;
        private LocalizationLabel locationsLabelMap;

        public String getUrl() {
            return url;
        }

        public LocalizationLabel getLocationsLabelMap() {
            return locationsLabelMap;
        }
    }

    public static class SignUpConfig {
        private String url;
        private LocalizationLabel signUpLabelMap;

        public String getUrl() {
            return url;
        }

        public LocalizationLabel getSignUpLabelMap() {
            return signUpLabelMap;
        }
    }

    public static class BrandingImage {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    private Locations locations;
    private SignUpConfig signUpConfig;
    private BrandingImage brandingImage;

    public Locations getLocations() {
        return locations;
    }

    public SignUpConfig getSignUpConfig() {
        return signUpConfig;
    }

    public BrandingImage getBrandingImage() {
        return brandingImage;
    }

    public boolean isLocationUrlConfigured() {
        // True only when locations exists and its url is neither null nor empty; for example, a
        // missing locations object or a url of "" gives false. TextUtils.isEmpty does not trim, so
        // a url of " " counts as configured.
        return locations != null && !TextUtils.isEmpty(locations.getUrl());
    }
}
