/*
 * Holds one lazily created wrapper around the Firebase Remote Config instance. init must run
 * before the getters. Until then the field is null, and each getter's catch returns the default or
 * null.
 */
package com.appsflyer.adx.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfig {
    private static RemoteConfig remoteConfig;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static RemoteConfig getInstance() {
        if (remoteConfig == null) {
            remoteConfig = new RemoteConfig();
        }

        return remoteConfig;
    }

    public void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }


    /**
     * defaultVal when the key has no value: Firebase answers "" for it.
     */
    public String getString(String key, String defaultVal) {
        try {
            String value = mFirebaseRemoteConfig.getString(key);
            return value.isEmpty() ? defaultVal : value;
        } catch (Exception e) {
            return defaultVal;
        }
    }

    /**
     * Gives null instead of a number when the read fails.
     */
    public Long getLong(String key) {
        try {
            return mFirebaseRemoteConfig.getLong(key);
        } catch (Exception e) {
            return null;
        }
    }
}
