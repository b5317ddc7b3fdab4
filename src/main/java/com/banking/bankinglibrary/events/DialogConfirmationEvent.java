package com.banking.bankinglibrary.events;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Event of a dialog's positive (confirm) button. Dialog fragments carry it in their arguments (Parcelable) and post it
 * on the event bus when the button is pressed; the id tells the subscriber which dialog or action
 * it answers (callers read it as dialogId, actionId, code or eventId).
 */
public class DialogConfirmationEvent implements Parcelable {

    public final int dialogId;
    public final int actionId;
    public final int code;
    public final int eventId;

    public DialogConfirmationEvent() {
        this(0);
    }

    public DialogConfirmationEvent(int id) {
        this.dialogId = id;
        this.actionId = id;
        this.code = id;
        this.eventId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    public static final Creator<DialogConfirmationEvent> CREATOR = new Creator<DialogConfirmationEvent>() {
        @Override
        public DialogConfirmationEvent createFromParcel(Parcel in) {
            return new DialogConfirmationEvent(in.readInt());
        }

        @Override
        public DialogConfirmationEvent[] newArray(int size) {
            return new DialogConfirmationEvent[size];
        }
    };
}
