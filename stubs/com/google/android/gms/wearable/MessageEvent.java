// Stand-in for the Wear OS data layer's message (play-services-wearable; see Wearable).
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();

    String getSourceNodeId();
}
