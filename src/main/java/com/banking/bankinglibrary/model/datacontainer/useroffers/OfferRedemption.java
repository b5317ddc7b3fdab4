/*
 * Holds one user offer read from an offerRedemption XML element by the Simple XML framework. The
 * framework fills the annotated fields and then runs build, which turns the status text into an
 * int code. Callers read the offer through getters. getMerchantName may rewrite the stored
 * merchant name, and setId and setOfferStatus overwrite parsed values.
 */
package com.banking.bankinglibrary.model.datacontainer.useroffers;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * strict = false makes the parser skip elements that this class does not map, instead of failing
 * on them.
 */
@Root(name = "offerRedemption", strict = false)
public class OfferRedemption extends BaseDataContainer {

    /**
     * getMerchantName matches the same text as OFFER_TYPE_ONLINE_ONLY but uses its own literal, so
     * changing this constant alone would not change that check.
     */
    public static final String OFFER_TYPE_NORMAL = "NORMAL";
    public static final String OFFER_TYPE_ONLINE = "ONLINE";
    public static final String OFFER_TYPE_ONLINE_ONLY = "ONLINE_ONLY";
    public static final String OFFER_TYPE_ONLINE_NO_REDM = "ONLINE_NO_REDEMPTION";
    // Status values are hash codes of the status text received from the service
    public static final int OFFER_STATUS_NEW = 77184;
    public static final int OFFER_STATUS_ON_CARD = -578783888;
    public static final int OFFER_STATUS_REDEEMED = 2408251;
    public static final int OFFER_STATUS_EXPIRED = -591252731;
    /**
     * Every element is optional: when one is absent, its String field stays null and an int field
     * such as mDaysLeft stays 0.
     */
    @Element(name = "checksum", required = false)
    private String mCheckSum;
    @Element(name = "daysLeft", required = false)
    private int mDaysLeft;
    @Element(name = "expiryDate", required = false)
    private String mExpiryDate;
    @Element(name = "id", required = false)
    private String mId;
    @Element(name = "imageId", required = false)
    private String mImageId;
    @Element(name = "merchantName", required = false)
    private String mMerchantName;
    @Element(name = "offerStatus", required = false)
    private String mOfferStatusText;
    /**
     * This field is not mapped from XML; build derives it from mOfferStatusText. None of the
     * status constants is 0, so a missing or empty status text leaves this at 0 and it matches no
     * status.
     */
    private int mOfferStatus;
    @Element(name = "offerType", required = false)
    private String mOfferType;
    @Element(name = "amount", required = false)
    @Path("offeredAmount")
    private String mOfferedAmount;
    @Element(name = "postMessage", required = false)
    private String mPostMessage;
    @Element(name = "preMessage", required = false)
    private String mPreMessage;
    @Element(name = "receivedDate", required = false)
    private String mReceivedDate;
    /**
     * With inline = true, repeated redemptionInfo entries are read straight under the root with no
     * wrapper element. The initializer keeps the list empty, not null, when none appear.
     */
    @ElementList(name = "redemptionInfo", inline = true, required = false)
    private List<RedemptionInfo> mRedemptionInfoList = new ArrayList<>();
    @Element(name = "preMessageImpression", required = false)
    private String mPreMessageImpression;


    /**
     * Simple XML calls this after all fields are filled, so mOfferStatusText is already set here.
     * The code is String.hashCode of the exact text, so it is case-sensitive and a different
     * casing gives a different code.
     */
    @Commit
    private void build() {
        if (!TextUtils.isEmpty(mOfferStatusText)) {
            mOfferStatus = mOfferStatusText.hashCode();
        }
    }

    public String getCheckSum() {
        return mCheckSum;
    }

    public int getDaysLeft() {
        return mDaysLeft;
    }

    public String getExpiryDate() {
        return mExpiryDate;
    }

    public String getId() {
        return mId;
    }

    public String getImageId() {
        return mImageId;
    }

    /**
     * For an online-only offer, the first call appends ".com" and stores the result back into the
     * field. The endsWith check stops later calls from adding it again, so "Shop" becomes
     * "Shop.com" and stays that on every later call.
     */
    public String getMerchantName() {
        // A missing offer type counts as not online only, and a missing merchant name stays null.
        // The match ignores case, so "online_only" also counts.
        if ("ONLINE_ONLY".equalsIgnoreCase(mOfferType)) {
            if (mMerchantName != null && !mMerchantName.endsWith(".com")) {
                mMerchantName = mMerchantName + ".com";
            }
        }
        return mMerchantName;
    }

    public int getOfferStatus() {
        return mOfferStatus;
    }

    public String getOfferType() {
        return mOfferType;
    }

    public String getPostMessage() {
        return mPostMessage;
    }

    public String getPreMessage() {
        return mPreMessage;
    }

    public String getReceivedDate() {
        return mReceivedDate;
    }

    /**
     * Returns the object's own list, so a caller's changes alter this offer.
     */
    public final List<RedemptionInfo> getRedemptionInfo() {
        return mRedemptionInfoList;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * Replaces the code that build derived; mOfferStatusText is not updated.
     */
    public void setOfferStatus(int mOfferStatus) {
        this.mOfferStatus = mOfferStatus;
    }
}
