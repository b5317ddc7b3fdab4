// Stand-in for the Wear OS data layer's data map (play-services-wearable; see Wearable): named values.
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void putAll(DataMap other) {
        values.putAll(other.values);
    }
}
