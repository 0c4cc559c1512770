package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Firebase Remote Config, which no package registry here serves. It holds the values
 * that the Firebase server would send; an app or a test hands them in through setDefaults.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    /**
     * "" when the key has no value, as Firebase answers.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 0 when the key has no value.
     */
    public long getLong(String key) {
        Object value = values.get(key);
        // A value that Long.parseLong rejects throws NumberFormatException here, whereas Firebase
        // falls back to 0.
        return value == null ? 0 : Long.parseLong(String.valueOf(value));
    }
}
