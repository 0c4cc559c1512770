/*
 * A base for the library's Robolectric tests. Before each test, it nulls the static instance field
 * of each singleton, empties the remote config defaults and builds a bare Activity. Helpers then
 * create views from tag and description attributes as inflation would, pop started intents and set
 * the VIP flag.
 */
package com.appsflyer.adx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.DeviceUtils;
import com.appsflyer.adx.iap.IapHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/**
 * Runs each test in a fresh host Activity, with the library's per-process singletons and the
 * remote config emptied, as in a newly started app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdxTestCase {
    protected Activity activity;

    @Before
    public void resetApp() throws Exception {
        // Static singletons outlive a single test and would keep the previous test's context;
        // nulling the field makes the next getInstance build a new one.
        for (Class<?> type : new Class<?>[] {AppConfig.class, DeviceUtils.class, IapHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Tests add their own remote values afterwards through remoteConfig.
        remoteConfig(Collections.<String, Object>emptyMap());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void remoteConfig(Map<String, Object> values) {
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    /**
     * Builds a view as layout inflation does: its two-argument constructor with the layout's
     * android:tag and android:contentDescription.
     */
    protected <V extends View> V inflate(Class<V> type, String tag, String description) throws Exception {
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (tag != null) attrs.addAttribute(android.R.attr.tag, tag);
        if (description != null) attrs.addAttribute(android.R.attr.contentDescription, description);
        // These views act in their constructors, so building one is itself the step a test checks;
        // the cast picks the AttributeSet constructor.
        return type.getConstructor(Context.class, AttributeSet.class).newInstance(activity, (AttributeSet) attrs.build());
    }

    /** The view that the activity set as its content. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V contentView(Activity screen) {
        return (V) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected Intent nextStartedActivity() {
        // Each call removes one intent from the queue and returns null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected void setVip(boolean vip) {
        AppConfig.getInstance(activity).setRemoveAds(vip);
    }
}
