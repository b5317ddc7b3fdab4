package com.banking.bankinglibrary.model.datacontainer.common;

import com.banking.bankinglibrary.utils.AppConstants;

/**
 * A notification of the history list: its section (date group), kind, category, text and whether
 * it is unread.
 */
public class BaseMessage {

    private String section;
    private AppConstants.MessageTypeEnum messageType;
    private String notificationCategory;
    private String notificationText;
    private boolean unreadState;

    public String getSection() { return section; }
    public AppConstants.MessageTypeEnum getMessageType() { return messageType; }
    public String getNotificationCategory() { return notificationCategory; }
    public String getNotificationText() { return notificationText; }
    public boolean isUnreadState() { return unreadState; }
}
