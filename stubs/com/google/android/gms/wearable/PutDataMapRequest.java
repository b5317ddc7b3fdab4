// Stand-in for the Wear OS data layer's data item request (play-services-wearable; see Wearable).
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        DataMap copy = new DataMap();
        copy.putAll(dataMap);
        return new PutDataRequest(path, copy);
    }
}
