/*
 * Reads a message element into three strings and can be written to and rebuilt from a Parcel.
 * writeToParcel and CREATOR are a pair that write and read messageId, location and htmlMessage in
 * that order. MessagesDataContainer selects messages by comparing location with a MessageLocation
 * enum name.
 */
package com.banking.bankinglibrary.model.datacontainer;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.core.models.response.HtmlContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message (promotion, message of the day) for one place of the app: its id, location and HTML.
 */
@Root(name = "message", strict = false)
public class MessageDataContainer extends BaseDataContainer implements HtmlContainer {

    public static final Creator<MessageDataContainer> CREATOR = new Creator<MessageDataContainer>() {
        @Override
        public MessageDataContainer createFromParcel(Parcel in) {
            MessageDataContainer message = new MessageDataContainer();
            // These reads must stay in the order writeToParcel writes. All three fields are plain
            // strings, so swapping two reads would put one value in the other field without any
            // error.
            message.messageId = in.readString();
            message.location = in.readString();
            message.htmlMessage = in.readString();
            return message;
        }

        @Override
        public MessageDataContainer[] newArray(int size) {
            return new MessageDataContainer[size];
        }
    };

    @Element(name = "messageId", required = false)
    private String messageId;

    @Element(name = "location", required = false)
    private String location;

    /**
     * With data = true, Simple XML writes this field as CDATA, so the HTML markup is kept
     * unescaped.
     */
    @Element(name = "htmlMessage", required = false, data = true)
    private String htmlMessage;

    public String getMessageId() {
        return messageId;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public String getHtmlMessage() {
        return htmlMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(location);
        dest.writeString(htmlMessage);
    }
}
