// Stand-in for the Wear OS data layer's message client (play-services-wearable; see Wearable):
// a message reaches the paired watch it is sent to; an unknown node fails the task.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageClient {
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        for (Wearable.Watch watch : Wearable.WATCHES) {
            if (watch.getId().equals(nodeId)) {
                byte[] copy = data == null ? new byte[0] : data.clone();
                watch.received.add(new MessageEvent() {
                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public byte[] getData() {
                        return copy;
                    }

                    @Override
                    public String getSourceNodeId() {
                        return "phone";
                    }
                });
                return Tasks.forResult(REQUEST_IDS.incrementAndGet());
            }
        }
        return Tasks.forException(new IllegalStateException("Target node not connected: " + nodeId));
    }
}
