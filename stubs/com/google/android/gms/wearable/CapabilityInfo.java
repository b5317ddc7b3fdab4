// Stand-in for the Wear OS data layer's capability answer (play-services-wearable; see Wearable).
package com.google.android.gms.wearable;

import java.util.Set;

public interface CapabilityInfo {
    Set<Node> getNodes();
}
