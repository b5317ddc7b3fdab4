// Stand-in for the Wear OS data layer's data client (play-services-wearable; see Wearable): a data
// item is synced to every paired watch, replacing the one at the same path.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DataClient {

    public Task<PutDataRequest> putDataItem(PutDataRequest request) {
        for (Wearable.Watch watch : Wearable.WATCHES) {
            watch.dataItems.put(request.path, request.dataMap);
        }
        return Tasks.forResult(request);
    }
}
