package com.banking.bankinglibrary.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web view load error to ignore once: the error code and the url it happens for (a download that
 * the page hands over to another app, for example).
 */
public class WebViewResourceIgnorableErrors implements Parcelable {

    public static final Creator<WebViewResourceIgnorableErrors> CREATOR = new Creator<WebViewResourceIgnorableErrors>() {
        @Override
        public WebViewResourceIgnorableErrors createFromParcel(Parcel in) {
            return new WebViewResourceIgnorableErrors(in.readInt(), in.readString());
        }

        @Override
        public WebViewResourceIgnorableErrors[] newArray(int size) {
            return new WebViewResourceIgnorableErrors[size];
        }
    };

    private final int errorCode;

    private final String url;

    public WebViewResourceIgnorableErrors(int errorCode, String url) {
        this.errorCode = errorCode;
        this.url = url;
    }

    /** Whether an error with this code for this url is the one to ignore. */
    public boolean matches(int errorCode, String url) {
        return this.errorCode == errorCode && this.url != null && this.url.equals(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(url);
    }
}
