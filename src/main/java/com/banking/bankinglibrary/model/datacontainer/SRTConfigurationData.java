/*
 * Holds the start date, repeat frequency, and repeat and end settings of a recurring transfer. It
 * passes through a Parcel by Java serialization instead of writing its fields one by one.
 * writeToParcel writes the whole object with writeSerializable, and CREATOR casts readSerializable
 * back. A new field therefore needs no parcel code, but every field type must be serializable, or
 * writing throws NotSerializableException.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;

import java.io.Serializable;

/**
 * The schedule of a recurring transfer being set up: start date, frequency, repeat days and end.
 */
public class SRTConfigurationData implements Parcelable, Serializable {

    public static final Creator<SRTConfigurationData> CREATOR = new Creator<SRTConfigurationData>() {
        @Override
        public SRTConfigurationData createFromParcel(Parcel in) {
            // Returns a new deserialized copy, not the instance that was sent. The cast fails if
            // the parcel holds some other serializable type at this position.
            return (SRTConfigurationData) in.readSerializable();
        }

        @Override
        public SRTConfigurationData[] newArray(int size) {
            return new SRTConfigurationData[size];
        }
    };

    /**
     * Kept as a plain string, so its format is whatever the setter was given. Nothing here parses
     * or checks it.
     */
    private String startDate;

    private SubscriptionFrequencyCondition.RepeatFrequency repeatFrequency;

    private SRTRepeatsConfigurationData repeatsConfig;

    private SRTEndConfigurationData endConfig;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public SubscriptionFrequencyCondition.RepeatFrequency getRepeatFrequency() {
        return repeatFrequency;
    }

    public void setRepeatFrequency(SubscriptionFrequencyCondition.RepeatFrequency repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    public SRTRepeatsConfigurationData getRepeatsConfig() {
        return repeatsConfig;
    }

    public void setRepeatsConfig(SRTRepeatsConfigurationData repeatsConfig) {
        this.repeatsConfig = repeatsConfig;
    }

    public SRTEndConfigurationData getEndConfig() {
        return endConfig;
    }

    public void setEndConfig(SRTEndConfigurationData endConfig) {
        this.endConfig = endConfig;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object graph, including repeatsConfig and endConfig, so those
        // objects are copied, not shared, across the parcel.
        dest.writeSerializable(this);
    }
}
