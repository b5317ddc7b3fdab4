package com.banking.bankinglibrary.events;

import android.os.Parcel;

/**
 * Confirmation of a dialog shown during an out-of-band (OOB) verification; the type tells the
 * action: 1 logs the user out, 2 cancels the OOB flow.
 */
public class OOBDialogConfirmationEvent extends DialogConfirmationEvent {

    public OOBDialogConfirmationEvent(int type) {
        super(type);
    }

    public int getType() {
        return code;
    }

    public int getAction() {
        return code;
    }

    public static final Creator<OOBDialogConfirmationEvent> CREATOR = new Creator<OOBDialogConfirmationEvent>() {
        @Override
        public OOBDialogConfirmationEvent createFromParcel(Parcel in) {
            return new OOBDialogConfirmationEvent(in.readInt());
        }

        @Override
        public OOBDialogConfirmationEvent[] newArray(int size) {
            return new OOBDialogConfirmationEvent[size];
        }
    };
}
