package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.utils.MessageLocation;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages for the places of the app (account card, account pager, logout).
 */
@Root(name = "messages", strict = false)
public class MessagesDataContainer extends BaseDataContainer {

    @ElementList(entry = "message", inline = true, required = false)
    private List<MessageDataContainer> messages = new ArrayList<>();

    public List<MessageDataContainer> getMessages() {
        return messages;
    }

    /** The first message for this place, or null. */
    public MessageDataContainer getMessageForSingleLocation(MessageLocation location) {
        for (MessageDataContainer message : messages) {
            if (location.name().equals(message.getLocation())) {
                return message;
            }
        }
        return null;
    }

    /** The messages for these places, in the order of the places. */
    public List<MessageDataContainer> getMessagesByLocations(MessageLocation... locations) {
        List<MessageDataContainer> result = new ArrayList<>();
        for (MessageLocation location : locations) {
            for (MessageDataContainer message : messages) {
                if (location.name().equals(message.getLocation())) {
                    result.add(message);
                }
            }
        }
        return result;
    }
}
