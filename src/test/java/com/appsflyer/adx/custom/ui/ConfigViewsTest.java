package com.appsflyer.adx.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.appsflyer.adx.AdxTestCase;
import com.appsflyer.adx.ads.game.GameActivity;

import org.junit.Test;

import java.time.Duration;

public class ConfigViewsTest extends AdxTestCase {

    private static int frameWidth(AnimationView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void animationViewPlaysAssetFramesAndOpensItsTarget() throws Exception {
        AnimationView view = inflate(AnimationView.class, "home_animation",
                "name=fx_{num}.png,image=2,interval=100,target=webview,url=game-42");

        assertEquals(View.VISIBLE, view.getVisibility());
        int first = frameWidth(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int second = frameWidth(view);
        assertTrue(first != second && first + second == 24); // fx_1 is 8 wide, fx_2 16

        view.performClick();
        Intent intent = nextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertTrue(url, url.startsWith("https://") && url.endsWith("/api/app2/game/items/42/link"));
        assertNull(nextStartedActivity());
    }
}
