/*
 * Maps an mfa element onto an MFAInfo and a TOTP token id, then builds three lookup views of the
 * MFA destinations. build() is the Simple XML @Commit hook, so the views are ready once parsing
 * ends. setMfaInfo does not rebuild them, so build() must be called again after it. The other
 * getters read through to mfaInfo and give null or false when it is absent.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.datacontainer.common.MFAInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A multi-factor login answer: the MFA info and, after build(), the destinations by display number split into call and SMS.
 */
@Root(name = "mfa", strict = false)
public class MFADataContainer extends BaseDataContainer {

    @Element(name = "mfaInfo", required = false)
    private MFAInfo mfaInfo;

    @Element(name = "totpTokenId", required = false)
    private String totpTokenId;

    /**
     * Holds each distinct contact string in first-seen order. It is the only ordered view, because
     * the two HashMaps keep no order.
     */
    private final List<String> displayNumberList = new ArrayList<>();

    private final Map<String, ContactInfo> callMap = new HashMap<>();

    private final Map<String, ContactInfo> smsMap = new HashMap<>();

    /** Sorts the MFA destinations by display number into the call and SMS maps. */
    @Commit
    public void build() {
        // Clearing first makes build() repeatable: a second call rebuilds the views instead of
        // adding duplicates to them.
        displayNumberList.clear();
        callMap.clear();
        smsMap.clear();
        if (mfaInfo == null || mfaInfo.getDestinations() == null) {
            return;
        }
        for (ContactInfo destination : mfaInfo.getDestinations()) {
            String key = destination.getContactInfo();
            if (key == null) {
                continue;
            }
            // The test is exact and case-sensitive, so every other protocol, null included, goes
            // to the call map. Example: destinations A/SMS, A/VOICE and B/null give smsMap {A},
            // callMap {A, B} and list [A, B]. If a key repeats with the same protocol, the last
            // destination replaces the earlier one.
            if ("SMS".equals(destination.getProtocol())) {
                smsMap.put(key, destination);
            } else {
                callMap.put(key, destination);
            }
            if (!displayNumberList.contains(key)) {
                displayNumberList.add(key);
            }
        }
    }

    public List<String> getDisplayNumberList() {
        return displayNumberList;
    }

    public Map<String, ContactInfo> getCallMap() {
        return callMap;
    }

    public Map<String, ContactInfo> getSmsMap() {
        return smsMap;
    }

    public String getMFAType() {
        return mfaInfo != null ? mfaInfo.getType() : null;
    }

    public String getMFAStatus() {
        return mfaInfo != null ? mfaInfo.getStatus() : null;
    }

    public boolean isFirstTimeOOBUser() {
        return mfaInfo != null && mfaInfo.getFirstTimeUser();
    }

    public boolean isTotpPromptEnabled() {
        return mfaInfo != null && mfaInfo.getTotpPromptEnabled();
    }

    public MFAInfo getMfaInfo() {
        return mfaInfo;
    }

    public void setMfaInfo(MFAInfo mfaInfo) {
        this.mfaInfo = mfaInfo;
    }

    public String getTotpTokenId() {
        return totpTokenId;
    }

    public void setTotpTokenId(String totpTokenId) {
        this.totpTokenId = totpTokenId;
    }
}
