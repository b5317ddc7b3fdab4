package com.banking.bankinglibrary.events;

import android.os.Parcel;

/**
 * Confirmation of a dialog shown while a deep link is being handled, so the deep-link screen can
 * close once the user has read it.
 */
public class DeeplinkDialogEvent extends DialogConfirmationEvent {

    public static final Creator<DeeplinkDialogEvent> CREATOR = new Creator<DeeplinkDialogEvent>() {
        @Override
        public DeeplinkDialogEvent createFromParcel(Parcel in) {
            in.readInt();
            return new DeeplinkDialogEvent();
        }

        @Override
        public DeeplinkDialogEvent[] newArray(int size) {
            return new DeeplinkDialogEvent[size];
        }
    };
}
