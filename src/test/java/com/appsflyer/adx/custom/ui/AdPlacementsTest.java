/*
 * Checks the views that act as soon as they are built. NativeHomeView and ShowAdByHours open
 * SplashAdsActivity for their tag, and AutoRequestPermission asks for the manifest's runtime
 * permissions. Each inflate acts like one layout load, and assertOpensSplash pops and checks one
 * started intent.
 */
package com.appsflyer.adx.custom.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.appsflyer.adx.AdxTestCase;
import com.appsflyer.adx.ads.SplashAdsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.Instant;

public class AdPlacementsTest extends AdxTestCase {

    private Intent assertOpensSplash(String placement) {
        Intent intent = nextStartedActivity();
        assertEquals(SplashAdsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(placement, intent.getStringExtra("placement"));
        return intent;
    }

    @Test
    public void nativeHomeViewOpensTheSplashAdWithItsColour() throws Exception {
        // The description's key=value pair travels to the ad as an extra; with no description, no
        // extra is set.
        inflate(NativeHomeView.class, "home_native", "background_color=#112233");
        assertEquals("#112233", assertOpensSplash("home_native").getStringExtra("background_color"));
        inflate(NativeHomeView.class, "home_native", null);
        assertNull(assertOpensSplash("home_native").getStringExtra("background_color"));
    }

    @Test
    public void nativeHomeViewWaitsForShowAfterAndRandomTwoNeverOpens() throws Exception {
        // With show_after=2, the first two loads open nothing and every load from the third on
        // opens the ad.
        inflate(NativeHomeView.class, "home_native", "show_after=2");
        inflate(NativeHomeView.class, "home_native", "show_after=2");
        assertNull(nextStartedActivity());
        inflate(NativeHomeView.class, "home_native", "show_after=2");
        assertOpensSplash("home_native");
        inflate(NativeHomeView.class, "home_native", "show_after=2");
        assertOpensSplash("home_native");

        // Twenty loads with random=2 start nothing.
        for (int i = 0; i < 20; i++) {
            inflate(NativeHomeView.class, "home_native", "random=2");
        }
        assertNull(nextStartedActivity());
    }

    // Instrumented, AppUtils reads Robolectric's clock, which the main looper's idleFor moves on.
    @Test
    @Config(instrumentedPackages = "com.appsflyer.adx.custom.utils")
    public void showAdByHoursOpensAtMostOncePerWindow() throws Exception {
        SystemClock.setCurrentTimeMillis(Instant.parse("2026-12-16T10:00:00Z").toEpochMilli());
        // Here the description is the hour count. 119 minutes after the first opening, 119 is
        // below 120, so nothing opens, while other_place has its own key and opens; one minute
        // more reaches 120.
        inflate(ShowAdByHours.class, "level_end", "2");
        assertOpensSplash("level_end");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(119));
        inflate(ShowAdByHours.class, "level_end", "2");
        assertNull(nextStartedActivity());
        inflate(ShowAdByHours.class, "other_place", "2");
        assertOpensSplash("other_place");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        inflate(ShowAdByHours.class, "level_end", "2");
        assertOpensSplash("level_end");

        // With 0 hours every load opens, and the two intents are popped in order.
        inflate(ShowAdByHours.class, "menu", "0");
        inflate(ShowAdByHours.class, "menu", "0");
        assertOpensSplash("menu");
        assertOpensSplash("menu");
    }

    @Test
    public void autoRequestPermissionAsksForTheManifestsRuntimePermissions() throws Exception {
        // WRITE_SETTINGS and READ_LOGS aren't granted at runtime, so only CAMERA and RECORD_AUDIO
        // are asked for, in manifest order.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS, Manifest.permission.RECORD_AUDIO,
                        "android.permission.READ_LOGS"};
        inflate(AutoRequestPermission.class, null, null);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
