/*
 * Quick link settings: a list of QuickLink entries, each mapping a token to a link name and page
 * id, along with the features no link may open and the message shown for an expired link.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import java.util.List;

/** Quick links (/ql/ app links): each token names a page; hidden features are never linked. */
public class QuickLinksConfiguration {

    public static class QuickLink {
        private String token;
        private String linkName;
        private String pageId;

        public String getToken() {
            return token;
        }

        public String getLinkName() {
            return linkName;
        }

        public String getPageId() {
            return pageId;
        }
    }

    /**
     * Both lists stay null rather than empty when absent, so callers null-check them before
     * searching.
     */
    private List<QuickLink> tokens;

    private List<String> hiddenFeatures;

    private String expiredLinkErrorMessage;

    public List<QuickLink> getTokens() {
        return tokens;
    }

    public String getExpiredLinkErrorMessage() {
        return expiredLinkErrorMessage;
    }

    public List<String> getHiddenFeatures() {
        return hiddenFeatures;
    }
}
