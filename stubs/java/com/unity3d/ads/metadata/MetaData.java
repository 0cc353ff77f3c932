/*
 * Stand-in for Unity Ads' key/value settings (an ad SDK that is not part of this build); each
 * committed value is recorded as "Unity.<key> <value>".
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandIn;

public class MetaData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            StandIn.record("Unity." + entry.getKey() + " " + entry.getValue());
        }
    }
}
