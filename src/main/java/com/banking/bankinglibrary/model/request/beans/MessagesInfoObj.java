package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;

/**
 * Reads the messages (promotions) for a location, or opts out of one.
 */
public class MessagesInfoObj extends AccountDetailsInfoObj {

    private String messageId;

    private MessageLocation messageLocation;

    /** Reading the messages is request 1044, opting out of one 1095, the logout promotions 1096. */
    public MessagesInfoObj(MessageRequestTypeEnum type) {
        super(type == MessageRequestTypeEnum.MESSAGE_OPTOUT ? 1095 : type == MessageRequestTypeEnum.MESSAGE_LOGOUT ? 1096 : 1044);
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
