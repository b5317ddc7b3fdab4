package com.banking.bankinglibrary.interfaces;

import android.os.Message;

/**
 * Receives the results of service requests. A listener registers under a key in AppSession;
 * NetworkService hands it the result Message through handleMessage: arg1 is the result code
 * (see Status) and arg2 the request type or the key of the stored result/error container.
 * handleMessage passes the result to onNetworkEvent, unless the listener handles it itself; a
 * lambda is an onNetworkEvent. Screens receive it in onMessageReceived.
 */
public interface NetworkEventListener {

    void onNetworkEvent(Message msg);

    default void handleMessage(Message msg) {
        onNetworkEvent(msg);
    }

    default void onMessageReceived(Message msg) {
    }

    /**
     * Result codes carried in Message.arg1.
     */
    enum Status {
        /** Request finished, answer forwarded (P2P). */
        COMPLETED(2001),
        SUCCESS(2002),
        /** Any failure not listed below. */
        UNKNOWN_ERROR(2004),
        /** Request sent, no answer expected or read. */
        NO_RESPONSE(2005),
        /** The connection failed (socket error). */
        NETWORK_ERROR(2007),
        /** The server answered with an error; an ErrorDataContainer is stored under arg2. */
        SERVICE_ERROR(2008),
        /** Reading the answer failed (I/O error, e.g. a time-out). */
        TIMEOUT(2009),
        /** The server's host name could not be resolved. */
        UNKNOWN_HOST(2010);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** The status for a result code; an unknown code is UNKNOWN_ERROR. */
        public static Status fromCode(int code) {
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return UNKNOWN_ERROR;
        }

        public static Status fromValue(int value) {
            return fromCode(value);
        }
    }
}
