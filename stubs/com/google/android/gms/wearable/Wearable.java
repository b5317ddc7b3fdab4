/*
 * Stand-in for the Wear OS data layer of Google Play services (play-services-wearable), whose
 * clients reach the paired watches through Play services, which a phone here doesn't have. It
 * keeps the paired watches (nodes) with the capabilities their apps declare, and carries what the
 * app sends: a message goes to the watch it is sent to, a data item to every paired watch. A
 * watch reads what it received; what a watch sends reaches the app's WearableListenerService as
 * Wear OS delivers it (onMessageReceived with a MessageEvent).
 */
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Wearable {

    /** A paired watch: its node, the capabilities of its app, the messages and data items it got. */
    public static final class Watch implements Node {
        private final String id;
        public final Set<String> capabilities;
        public final List<MessageEvent> received = Collections.synchronizedList(new ArrayList<>());
        public final Map<String, DataMap> dataItems = Collections.synchronizedMap(new LinkedHashMap<>());

        Watch(String id, String... capabilities) {
            this.id = id;
            this.capabilities = new HashSet<>(Arrays.asList(capabilities));
        }

        @Override
        public String getId() {
            return id;
        }

        /** The messages received on the path, oldest first. */
        public List<MessageEvent> received(String path) {
            List<MessageEvent> out = new ArrayList<>();
            synchronized (received) {
                for (MessageEvent event : received) {
                    if (event.getPath().equals(path)) {
                        out.add(event);
                    }
                }
            }
            return out;
        }
    }

    static final List<Watch> WATCHES = new CopyOnWriteArrayList<>();

    private Wearable() {
    }

    /** Pairs a watch whose app declares the capabilities. */
    public static Watch pair(String nodeId, String... capabilities) {
        Watch watch = new Watch(nodeId, capabilities);
        WATCHES.add(watch);
        return watch;
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static CapabilityClient getCapabilityClient(Context context) {
        return new CapabilityClient();
    }

    public static DataClient getDataClient(Context context) {
        return new DataClient();
    }
}
