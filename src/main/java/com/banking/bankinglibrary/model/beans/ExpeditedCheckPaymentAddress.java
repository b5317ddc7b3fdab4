/*
 * Holds an address and phone number in final fields for an overnight check payment. It is
 * parcelled by writing the Address as a Serializable and then the phone as a string, and
 * createFromParcel reads them back in the same order. getFormattedAddress builds the multi-line
 * display text through appendLine, which skips blank parts and puts a newline only between the
 * lines it keeps.
 */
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
            // Reads in the same order that writeToParcel writes, address first and then phone;
            // changing the order on either side breaks the round trip.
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

    /**
     * The address as shown under the overnight delivery option: the street lines, then
     * "City, ST 12345", one per line; empty parts are left out.
     */
    public String getFormattedAddress() {
        if (address == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String line : new String[]{address.getAddress1(), address.getAddress2(), address.getAddress3()}) {
            appendLine(text, line);
        }
        String city = address.getCity() == null ? "" : address.getCity().trim();
        String state = address.getState() == null ? "" : address.getState().trim();
        String postalCode = address.getPostalCode() == null ? "" : address.getPostalCode().trim();
        // Trimming after the join removes the space when the state or zip is empty; for example ""
        // and "78701" give "78701".
        String stateZip = (state + " " + postalCode).trim();
        // A comma goes in only when both sides exist: "Austin" and "TX 78701" give "Austin, TX
        // 78701", no city gives "TX 78701", no state or zip gives "Austin", and all empty gives
        // "", which appendLine drops.
        appendLine(text, city.isEmpty() || stateZip.isEmpty() ? city + stateZip : city + ", " + stateZip);
        return text.toString();
    }

    private static void appendLine(StringBuilder text, String line) {
        if (line == null || line.trim().isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line.trim());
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
