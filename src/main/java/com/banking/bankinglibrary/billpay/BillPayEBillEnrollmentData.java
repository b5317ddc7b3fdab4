package com.banking.bankinglibrary.billpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;

/**
 * A payee's e-bill enrolment form as the enrolment screen shows it: the payee's name and the
 * latest enrolment response (its tokens, among them the "status" token). Only the name and the
 * status survive a saved instance state; the response itself is fetched again from the session.
 */
public class BillPayEBillEnrollmentData implements Parcelable {

    private static final String STATUS_TOKEN = "status";

    private final String payeeName;
    private EBillEnrollmentDataContainer dataContainer;
    private String status;

    public BillPayEBillEnrollmentData(String payeeName, EBillEnrollmentDataContainer dataContainer) {
        this.payeeName = payeeName;
        update(dataContainer);
    }

    protected BillPayEBillEnrollmentData(Parcel in) {
        payeeName = in.readString();
        status = in.readString();
    }

    /** Takes the latest enrolment response and its status. */
    public void update(EBillEnrollmentDataContainer dataContainer) {
        this.dataContainer = dataContainer;
        status = readStatus();
    }

    private String readStatus() {
        if (!hasEnrollmentData()) {
            return "";
        }
        for (EBillEnrollmentData.Token token : dataContainer.getEBillEnrollmentData().getTokens()) {
            if (STATUS_TOKEN.equalsIgnoreCase(token.getTokenId())) {
                if (token.getResponseValue() != null && !token.getResponseValue().isEmpty()) {
                    return token.getResponseValue().get(0).getValue();
                }
                return token.getDisplayLabel();
            }
        }
        return "";
    }

    /** Clears the answers given to the form, so it shows empty again. */
    public void resetForm() {
        if (!hasEnrollmentData()) {
            return;
        }
        for (EBillEnrollmentData.Token token : dataContainer.getEBillEnrollmentData().getTokens()) {
            if (!STATUS_TOKEN.equalsIgnoreCase(token.getTokenId())) {
                token.setResponseValue(null);
            }
        }
    }

    public boolean hasEnrollmentData() {
        return dataContainer != null && dataContainer.getEBillEnrollmentData() != null
                && dataContainer.getEBillEnrollmentData().getTokens() != null;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public EBillEnrollmentDataContainer getDataContainer() {
        return dataContainer;
    }

    public EBillEnrollmentDataContainer getEBillEnrollmentDataContainer() {
        return dataContainer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payeeName);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillPayEBillEnrollmentData> CREATOR = new Creator<BillPayEBillEnrollmentData>() {
        @Override
        public BillPayEBillEnrollmentData createFromParcel(Parcel in) {
            return new BillPayEBillEnrollmentData(in);
        }

        @Override
        public BillPayEBillEnrollmentData[] newArray(int size) {
            return new BillPayEBillEnrollmentData[size];
        }
    };
}
