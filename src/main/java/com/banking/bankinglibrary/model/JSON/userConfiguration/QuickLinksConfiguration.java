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

    private List<QuickLink> links;

    private List<String> hiddenFeatures;

    public List<QuickLink> getLinks() {
        return links;
    }

    public List<String> getHiddenFeatures() {
        return hiddenFeatures;
    }
}
