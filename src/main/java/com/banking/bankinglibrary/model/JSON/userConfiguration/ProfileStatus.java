package com.banking.bankinglibrary.model.JSON.userConfiguration;

import java.net.URL;
import java.util.List;

/** A profile status of the user (e-sign, TCPA consent, host PIN ...) with the remedies that clear it. */
public class ProfileStatus {

    public enum ProfileStatusType {
        ESIGN, TCPA, HOST, EMAIL, LOGINID
    }

    /** Where the status stands; the reason tells which document or step is pending. */
    public static class Status {

        private String reason;

        public String getReason() {
            return reason;
        }
    }

    public static class Remedy {

        public enum RemedyType {
            CONTENT_URL, STANDALONE_SSO
        }

        private RemedyType type;
        private URL url;

        public RemedyType getType() {
            return type;
        }

        public URL getUrl() {
            return url;
        }
    }

    private ProfileStatusType type;
    private Status status;
    private List<Remedy> remedies;

    public ProfileStatusType getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }

    public List<Remedy> getRemedies() {
        return remedies;
    }
}
