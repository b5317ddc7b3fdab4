package com.banking.bankinglibrary.components.errorhandler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text and ids of an error shown to the user: title (text and string id), message, the
 * service error code, the request (api) and dialog action it belongs to, and whether it is the
 * invalid time stamp error. Screens keep it across restarts (Parcelable).
 */
public class ErrorStatusContainer implements Parcelable {

    private String title;
    private int titleId;
    private String message;
    private int messageId;
    private String errorCode;
    private int apiId = -1;
    private int actionId = -1;
    private boolean invalidTimeStamp;

    public ErrorStatusContainer() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Sets the title as a string resource; it is shown when no title text is set. */
    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The message as a string resource; it is shown when no message text is set. */
    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public boolean isInvalidTimeStamp() {
        return invalidTimeStamp;
    }

    public void setInvalidTimeStamp(boolean invalidTimeStamp) {
        this.invalidTimeStamp = invalidTimeStamp;
    }

    protected ErrorStatusContainer(Parcel in) {
        title = in.readString();
        titleId = in.readInt();
        message = in.readString();
        messageId = in.readInt();
        errorCode = in.readString();
        apiId = in.readInt();
        actionId = in.readInt();
        invalidTimeStamp = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(titleId);
        dest.writeString(message);
        dest.writeInt(messageId);
        dest.writeString(errorCode);
        dest.writeInt(apiId);
        dest.writeInt(actionId);
        dest.writeInt(invalidTimeStamp ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ErrorStatusContainer> CREATOR = new Creator<ErrorStatusContainer>() {
        @Override
        public ErrorStatusContainer createFromParcel(Parcel in) {
            return new ErrorStatusContainer(in);
        }

        @Override
        public ErrorStatusContainer[] newArray(int size) {
            return new ErrorStatusContainer[size];
        }
    };
}
