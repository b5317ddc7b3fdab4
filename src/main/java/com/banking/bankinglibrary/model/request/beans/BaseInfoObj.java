package com.banking.bankinglibrary.model.request.beans;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the request beans. Each bean gets its own request id, under which AppSession keeps it
 * for NetworkService, and carries the request type (BaseRequestCreator.REQUEST_*) that selects
 * the request class. None of these fields is written into the XML body.
 */
public class BaseInfoObj {

    private static final AtomicLong NEXT_REQUEST_ID = new AtomicLong(System.currentTimeMillis());

    private final long requestId = NEXT_REQUEST_ID.incrementAndGet();

    protected int requestType;

    private int loadingStatusMessageId;

    public BaseInfoObj() {
    }

    public BaseInfoObj(int requestType) {
        this.requestType = requestType;
    }

    public long getRequestId() {
        return requestId;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getLoadingStatusMessageId() {
        return loadingStatusMessageId;
    }

    public void setLoadingStatusMessageId(int loadingStatusMessageId) {
        this.loadingStatusMessageId = loadingStatusMessageId;
    }
}
