/*
 * Carries the day or days a recurring transfer repeats on between Android components, as two
 * strings. Parceling uses Java serialization of the whole object in writeToParcel, which CREATOR
 * reads back, so any change to one must be matched in the other.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The day(s) a recurring transfer repeats on (a weekday, or one or two days of the month).
 */
public class SRTRepeatsConfigurationData implements Parcelable, Serializable {

    /**
     * Deserializes what writeToParcel wrote. The cast fails for a Parcel filled any other way.
     */
    public static final Creator<SRTRepeatsConfigurationData> CREATOR = new Creator<SRTRepeatsConfigurationData>() {
        @Override
        public SRTRepeatsConfigurationData createFromParcel(Parcel in) {
            return (SRTRepeatsConfigurationData) in.readSerializable();
        }

        @Override
        public SRTRepeatsConfigurationData[] newArray(int size) {
            return new SRTRepeatsConfigurationData[size];
        }
    };

    private String repeatsOnValue;

    private String repeatsAndValue;

    public String getRepeatsOnValue() {
        return repeatsOnValue;
    }

    public void setRepeatsOnValue(String repeatsOnValue) {
        this.repeatsOnValue = repeatsOnValue;
    }

    public String getRepeatsAndValue() {
        return repeatsAndValue;
    }

    public void setRepeatsAndValue(String repeatsAndValue) {
        this.repeatsAndValue = repeatsAndValue;
    }
    /**
     * No file descriptors are written, so the contents flags stay 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
