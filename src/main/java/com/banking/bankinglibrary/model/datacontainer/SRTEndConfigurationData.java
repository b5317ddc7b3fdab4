/*
 * Carries how a recurring transfer ends, as a kind key and its date or count, between Android
 * components. Parceling goes through Java serialization: writeToParcel stores the whole object
 * with writeSerializable and CREATOR reads it back, so the two must stay paired.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * How a recurring transfer ends: the kind (RepeatFrequencyLifeType value) and its date or count.
 */
public class SRTEndConfigurationData implements Parcelable, Serializable {

    /**
     * Rebuilds the object from what writeToParcel wrote. The cast only holds for a Parcel filled
     * by that method.
     */
    public static final Creator<SRTEndConfigurationData> CREATOR = new Creator<SRTEndConfigurationData>() {
        @Override
        public SRTEndConfigurationData createFromParcel(Parcel in) {
            return (SRTEndConfigurationData) in.readSerializable();
        }

        @Override
        public SRTEndConfigurationData[] newArray(int size) {
            return new SRTEndConfigurationData[size];
        }
    };

    /**
     * The kind of end. Its date or count is kept separately in endsConfigValue.
     */
    private String endsConfigKey;

    private String endsConfigValue;

    public String getEndsConfigKey() {
        return endsConfigKey;
    }

    public void setEndsConfigKey(String endsConfigKey) {
        this.endsConfigKey = endsConfigKey;
    }

    public String getEndsConfigValue() {
        return endsConfigValue;
    }

    public void setEndsConfigValue(String endsConfigValue) {
        this.endsConfigValue = endsConfigValue;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
