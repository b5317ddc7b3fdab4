/*
 * Holds the fields for verifying a high-risk P2P payment out of band and lets them move between
 * Android components as a Parcelable. writeToParcel writes the seven Strings in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a new object. Adding, removing
 * or moving a field therefore means changing both methods together. Only these seven fields cross
 * the parcel, so any base-class state comes only from what the no-argument constructor sets.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Verifies a high-risk P2P payment out of band.
 */
public class VerifyOOBHighRiskInfoObj extends BaseInfoObj implements Parcelable {

    /** Kept across screens (the polling screen) as a parcel of its fields. */
    public static final Creator<VerifyOOBHighRiskInfoObj> CREATOR = new Creator<VerifyOOBHighRiskInfoObj>() {
        @Override
        public VerifyOOBHighRiskInfoObj createFromParcel(Parcel in) {
            // Uses the public constructor so that the request code is set again, then assigns the
            // fields directly without going through the setters.
            VerifyOOBHighRiskInfoObj info = new VerifyOOBHighRiskInfoObj();
            info.fiCustomerId = in.readString();
            info.trnxId = in.readString();
            info.paymentId = in.readString();
            info.stateHandle = in.readString();
            info.channelType = in.readString();
            info.contactInfo = in.readString();
            info.idType = in.readString();
            return info;
        }

        @Override
        public VerifyOOBHighRiskInfoObj[] newArray(int size) {
            return new VerifyOOBHighRiskInfoObj[size];
        }
    };

    private String fiCustomerId;

    private String trnxId;

    private String paymentId;

    private String stateHandle;

    private String channelType;

    private String contactInfo;

    private String idType;

    public VerifyOOBHighRiskInfoObj() {
        super(BaseRequestCreator.REQUEST_VERIFY_OOB_HIGH_RISK);
    }

    public String getFICustomerId() {
        return fiCustomerId;
    }

    public void setFICustomerId(String fiCustomerId) {
        this.fiCustomerId = fiCustomerId;
    }

    public String getTrnxId() {
        return trnxId;
    }

    public void setTrnxId(String trnxId) {
        this.trnxId = trnxId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getStateHandle() {
        return stateHandle;
    }

    public void setStateHandle(String stateHandle) {
        this.stateHandle = stateHandle;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel. writeString accepts null, so
        // unset fields come back as null.
        dest.writeString(fiCustomerId);
        dest.writeString(trnxId);
        dest.writeString(paymentId);
        dest.writeString(stateHandle);
        dest.writeString(channelType);
        dest.writeString(contactInfo);
        dest.writeString(idType);
    }
}
