// Stand-in for the Wear OS data layer's capability client (play-services-wearable; see Wearable):
// the paired watches whose app declares a capability.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class CapabilityClient {
    public static final int FILTER_ALL = 0;
    public static final int FILTER_REACHABLE = 1;

    public Task<CapabilityInfo> getCapability(String name, int filter) {
        Set<Node> nodes = new LinkedHashSet<>();
        for (Wearable.Watch watch : Wearable.WATCHES) {
            if (watch.capabilities.contains(name)) {
                nodes.add(watch);
            }
        }
        CapabilityInfo info = () -> nodes;
        return Tasks.forResult(info);
    }
}
