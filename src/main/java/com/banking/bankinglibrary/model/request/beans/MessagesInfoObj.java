package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.utils.MessageLocation;

/**
 * Reads the messages (promotions) for a location, or opts out of one.
 */
public class MessagesInfoObj extends AccountDetailsInfoObj {

    private String messageId;

    private MessageLocation messageLocation;

    public enum MessageRequestTypeEnum {
        MESSAGES(1044), MESSAGE_OPTOUT(1095), MESSAGE_LOGOUT(1096);

        private final int requestType;

        MessageRequestTypeEnum(int requestType) {
            this.requestType = requestType;
        }

        public int getRequestType() {
            return requestType;
        }
    }

    public MessagesInfoObj(MessageRequestTypeEnum type) {
        super(type.getRequestType());
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public MessageLocation getMessageLocation() {
        return messageLocation;
    }

    public void setMessageLocation(MessageLocation messageLocation) {
        this.messageLocation = messageLocation;
    }
}
