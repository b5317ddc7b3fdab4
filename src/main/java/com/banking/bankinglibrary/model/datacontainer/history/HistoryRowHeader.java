package com.banking.bankinglibrary.model.datacontainer.history;

/**
 * A header row (pending / posted) of a history list.
 */
public class HistoryRowHeader {

    private String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
