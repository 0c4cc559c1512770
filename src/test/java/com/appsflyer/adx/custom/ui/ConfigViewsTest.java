/*
 * Checks the views that read their set-up from remote config or from key=value pairs in their
 * content description. It covers what they show, whether they hide for VIP users, denied countries
 * or show false, and what a tap opens. A tap is a click followed by popping the next started
 * intent, so a null means the tap started nothing.
 */
package com.appsflyer.adx.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.appsflyer.adx.AdxTestCase;
import com.appsflyer.adx.ads.game.GameActivity;
import com.appsflyer.adx.ads.game.Playgame;
import com.appsflyer.adx.ads.suggest.AppDetailRandomActivity;
import com.appsflyer.adx.feedback.FeedbackActivity;
import com.appsflyer.adx.iap.RemoveAdsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

public class ConfigViewsTest extends AdxTestCase {

    /**
     * The frames differ in width, so the current bitmap's width tells which frame is on screen.
     */
    private static int frameWidth(AnimationView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void animationViewPlaysAssetFramesAndOpensItsTarget() throws Exception {
        // Pairs are comma-separated key=value; {num} in name is replaced by the frame number, from
        // 1 to image.
        AnimationView view = inflate(AnimationView.class, "home_animation",
                "name=fx_{num}.png,image=2,interval=100,target=webview,url=game-42");

        assertEquals(View.VISIBLE, view.getVisibility());
        int first = frameWidth(view);
        // Moving the clock by one interval, 100 ms, switches to the other frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int second = frameWidth(view);
        assertTrue(first != second && first + second == 24); // fx_1 is 8 wide, fx_2 16

        Intent intent = tap(view);
        assertOpens(GameActivity.class, intent);
        String url = intent.getStringExtra("url");
        // url=game-42 becomes an https link ending in /api/app2/game/items/42/link.
        assertTrue(url, url.startsWith("https://") && url.endsWith("/api/app2/game/items/42/link"));
        // One tap starts exactly one activity.
        assertNull(nextStartedActivity());
    }

    private Intent tap(View view) {
        view.performClick();
        return nextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void imageViewPlusTakesRemoteJsonOverItsLocalPairs() throws Exception {
        // The remote JSON for the tag replaces the local target=store, so the tap opens
        // AppDetailRandomActivity with keyword puzzle.
        remoteConfig(Collections.<String, Object>singletonMap("promo", "{\"target\":\"app_keyword\",\"keyword\":\"puzzle\"}"));
        Intent intent = tap(inflate(ImageViewPlus.class, "promo", "target=store"));
        assertOpens(AppDetailRandomActivity.class, intent);
        assertEquals("puzzle", intent.getStringExtra("keyword"));
    }

    @Test
    public void textViewPlusFallsBackToLocalPairsOnBadRemoteJson() throws Exception {
        remoteConfig(Collections.<String, Object>singletonMap("promo", "not json"));
        // The remote value isn't JSON, so the local target=rate is used, opening the test app's
        // store page on the web.
        Intent intent = tap(inflate(TextViewPlus.class, "promo", "target=rate"));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.appsflyer.adx"), intent.getData());

        // Without a tag, only the local pairs count.
        assertOpens(FeedbackActivity.class, tap(inflate(TextViewPlus.class, null, "target=feedback")));
    }

    @Test
    public void imageViewAppOpensItsKeywordAndHidesForVipWhenAsked() throws Exception {
        // ImageViewApp takes JSON, not pairs, in its description.
        Intent intent = tap(inflate(ImageViewApp.class, null, "{\"keyword\":\"racing\",\"show_on_vip\":false}"));
        assertOpens(AppDetailRandomActivity.class, intent);
        assertEquals("racing", intent.getStringExtra("keyword"));

        // Without show_on_vip, the view gets no tap even for a non-VIP user.
        assertFalse(inflate(ImageViewApp.class, null, "{\"keyword\":\"racing\"}").hasOnClickListeners());
        setVip(true);
        // For a VIP user, show_on_vip false hides the view and show_on_vip true keeps its tap.
        assertEquals(View.GONE, inflate(ImageViewApp.class, null, "{\"keyword\":\"racing\",\"show_on_vip\":false}").getVisibility());
        assertTrue(inflate(ImageViewApp.class, null, "{\"keyword\":\"racing\",\"show_on_vip\":true}").hasOnClickListeners());
    }

    @Test
    public void viewsHideForVipShowFalseAndDeniedCountries() throws Exception {
        remoteConfig(Collections.<String, Object>singletonMap("vip_only", "{\"hide_vip\":true,\"name\":\"fx_{num}.png\",\"image\":1}"));
        // hide_vip leaves the view visible until the user is VIP, then every view with that tag
        // hides.
        assertEquals(View.VISIBLE, inflate(AnimationView.class, "vip_only", "").getVisibility());
        setVip(true);
        assertEquals(View.GONE, inflate(AnimationView.class, "vip_only", "").getVisibility());
        assertEquals(View.GONE, inflate(ImageViewPlus.class, "vip_only", "").getVisibility());

        remoteConfig(Collections.<String, Object>singletonMap("off", "{\"show\":false,\"name\":\"fx_{num}.png\",\"image\":1}"));
        // show false hides the view whatever the VIP flag.
        assertEquals(View.GONE, inflate(AnimationView.class, "off", "").getVisibility());

        // No frame name: visible, with nothing to play or tap.
        assertEquals(View.VISIBLE, inflate(AnimationView.class, "no_config", null).getVisibility());
        AnimationView empty = inflate(AnimationView.class, null, "target=store");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(empty.hasOnClickListeners());

        Locale locale = Locale.getDefault();
        // The default locale decides the country; it is restored in finally so later tests see
        // their own.
        Locale.setDefault(new Locale("vi", "VN"));
        try {
            String denied = "name=fx_{num}.png,image=1,target=store,deny=us|vn";
            // VN matches deny=us|vn, so each kind of view hides.
            assertEquals(View.GONE, inflate(AnimationView.class, null, denied).getVisibility());
            assertEquals(View.GONE, inflate(ImageViewPlus.class, null, denied).getVisibility());
            assertEquals(View.GONE, inflate(TextViewPlus.class, null, denied).getVisibility());
            // vnx is one code and doesn't match VN, so this view stays visible.
            assertEquals(View.VISIBLE, inflate(TextViewPlus.class, null, "target=store,deny=us|vnx").getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void urlAliasesExpandAndUnknownTargetsGetNoTap() throws Exception {
        Intent menu = tap(inflate(ImageViewPlus.class, null, "target=play,url=menu"));
        // target=play with url=menu opens Playgame at a link ending in /api/app2/game/items/menu,
        // with no /link suffix.
        assertOpens(Playgame.class, menu);
        assertTrue(menu.getStringExtra("url").endsWith("/api/app2/game/items/menu"));
        Intent game = tap(inflate(TextViewPlus.class, null, "target=webview,url=game-7"));
        assertTrue(game.getStringExtra("url").endsWith("/api/app2/game/items/7/link"));
        // A url that is already a full https link is passed on unchanged.
        assertEquals("https://example.com/x", tap(inflate(TextViewPlus.class, null, "target=webview,url=https://example.com/x")).getStringExtra("url"));

        // buy opens RemoveAdsActivity, and a full class name as target opens that class.
        assertOpens(RemoveAdsActivity.class, tap(inflate(TextViewPlus.class, null, "target=buy")));
        assertOpens(FeedbackActivity.class, tap(inflate(ImageViewPlus.class, null, "target=" + FeedbackActivity.class.getName())));
        // A class name that doesn't load leaves the view with no tap.
        assertFalse(inflate(ImageViewPlus.class, null, "target=com.example.Missing").hasOnClickListeners());
        assertFalse(inflate(AnimationView.class, null, "name=fx_{num}.png,image=1,target=com.example.Missing").hasOnClickListeners());
    }

    @Test
    public void gameActivityLoadsItsUrlWithJavaScript() {
        Intent intent = new Intent(activity, GameActivity.class).putExtra("url", "https://example.com/game");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        WebView webView = contentView(game);
        // The WebView's shadow records the last URL it was asked to load.
        assertEquals("https://example.com/game", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
