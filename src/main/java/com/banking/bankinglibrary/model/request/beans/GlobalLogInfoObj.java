/*
 * A usage log entry typed REQUEST_GLOBAL_LOG and mapped to XML by the Simple framework. The @Root
 * element is named globalLog, and each field becomes a child element with the name in its
 * annotation. With strict set to false, elements that have no matching field are ignored when
 * reading.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A usage event logged to the server (feature, page, link, result).
 */
@Root(name = "globalLog", strict = false)
public class GlobalLogInfoObj extends BaseInfoObj {

    /**
     * Every element is declared required = false, so a String field left null may be absent from
     * the XML without causing an error.
     */
    @Element(name = "featureName", required = false)
    private String featureName;

    @Element(name = "landingPage", required = false)
    private String landingPage;

    @Element(name = "action", required = false)
    private String action;

    @Element(name = "eventId", required = false)
    private String eventId;

    @Element(name = "linkName", required = false)
    private String linkName;

    @Element(name = "locale", required = false)
    private String locale;

    @Element(name = "message", required = false)
    private String message;

    @Element(name = "url", required = false)
    private String url;

    /**
     * A primitive boolean cannot be null, so unlike the string fields it always holds a value and
     * is false unless setSuccess(true) is called.
     */
    @Element(name = "success", required = false)
    private boolean success;

    /**
     * The fields start empty; callers set only those that apply to the event being logged.
     */
    public GlobalLogInfoObj() {
        super(BaseRequestCreator.REQUEST_GLOBAL_LOG);
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Named with a get prefix rather than is; it reads the same success field that setSuccess
     * writes.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
