// Stand-in for the Wear OS data layer's node (play-services-wearable; see Wearable): a paired device.
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
