package com.banking.bankinglibrary.model.datacontainer.history;

import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;

/**
 * A header row (pending / posted) of a history list.
 */
public class HistoryRowHeader extends HistoryItem {

    private String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
