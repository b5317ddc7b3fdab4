/*
 * Carries a default string and an optional translations map through Android parcels. writeToParcel
 * and CREATOR must agree field for field: first the string, then a count, then that many key and
 * value strings in turn. A count of -1 stands for a null map, so a null map and an empty map each
 * come back as they went in.
 */
package com.banking.core.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.HashMap;
import java.util.Map;

/**
 * A label of the Epoxy responses (default text and translations), passed along in parcels.
 */
public class LabelModel extends LocalizationLabel implements Parcelable {

    public static final Creator<LabelModel> CREATOR = new Creator<LabelModel>() {
        @Override
        public LabelModel createFromParcel(Parcel in) {
            String string = in.readString();
            Map<String, String> translations = null;
            int size = in.readInt();
            if (size >= 0) {
                translations = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key is read before the value, as they are written below; entry order
                    // does not matter because the entries go into a new HashMap.
                    translations.put(in.readString(), in.readString());
                }
            }
            return new LabelModel(string, translations);
        }

        @Override
        public LabelModel[] newArray(int size) {
            return new LabelModel[size];
        }
    };

    public LabelModel() {
    }

    public LabelModel(String string, Map<String, String> translations) {
        super(string, translations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(string);
        if (translations == null) {
            dest.writeInt(-1);
        } else {
            // A map of two entries writes 2, then key1, value1, key2, value2.
            dest.writeInt(translations.size());
            for (Map.Entry<String, String> entry : translations.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }
}
