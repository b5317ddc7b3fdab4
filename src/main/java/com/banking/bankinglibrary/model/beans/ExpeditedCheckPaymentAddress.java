package com.banking.bankinglibrary.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.common.Address;

/**
 * Where an overnight check payment goes: the address and a phone number for the courier.
 */
public class ExpeditedCheckPaymentAddress implements Parcelable {

    public static final Creator<ExpeditedCheckPaymentAddress> CREATOR = new Creator<ExpeditedCheckPaymentAddress>() {
        @Override
        public ExpeditedCheckPaymentAddress createFromParcel(Parcel in) {
            return new ExpeditedCheckPaymentAddress((Address) in.readSerializable(), in.readString());
        }

        @Override
        public ExpeditedCheckPaymentAddress[] newArray(int size) {
            return new ExpeditedCheckPaymentAddress[size];
        }
    };

    private final Address address;

    private final String phoneNumber;

    public ExpeditedCheckPaymentAddress(Address address, String phoneNumber) {
        this.address = address;
        this.phoneNumber = phoneNumber;
    }

    public Address getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(address);
        dest.writeString(phoneNumber);
    }
}
