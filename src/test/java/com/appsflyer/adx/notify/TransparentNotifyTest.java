/*
 * Tests the TransparentNotify activity, which is started through launch with a JSON description.
 * The show helper takes the intent that launch started and builds the activity from it. The card
 * is the first child of the content view. The tests check the texts, the tap target, closing after
 * "duration", an icon fetched from a local HTTP server without blocking the main thread, the store
 * link from "package_name", and closing on malformed JSON.
 */
package com.appsflyer.adx.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.adx.AdxTestCase;
import com.appsflyer.adx.feedback.FeedbackActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TransparentNotifyTest extends AdxTestCase {

    private TransparentNotify show(String json) {
        TransparentNotify.launch(activity, json);
        // launch only starts the activity, so the started intent is taken and the activity is
        // built from it through setup.
        return Robolectric.buildActivity(TransparentNotify.class, nextStartedActivity()).setup().get();
    }

    private static LinearLayout card(TransparentNotify notify) {
        ViewGroup root = contentView(notify);
        return (LinearLayout) root.getChildAt(0);
    }

    @Test
    public void showsTheCardOpensItsActivityOnTapAndClosesAfterTheDuration() {
        TransparentNotify notify = show("{\"title\":\"New level\",\"description\":\"Level 12 is open\",\"duration\":3000,"
                + "\"enable_sound\":true,\"activity\":\"" + FeedbackActivity.class.getName() + "\"}");
        LinearLayout texts = (LinearLayout) card(notify).getChildAt(0);
        assertEquals("New level", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("Level 12 is open", ((TextView) texts.getChildAt(1)).getText().toString());

        // A tap opens the activity named in "activity" and closes the notification.
        card(notify).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(notify.isFinishing());

        TransparentNotify waiting = show("{\"title\":\"Hi\",\"duration\":3000}");
        // 2900 ms leaves it open and 100 more reach the 3000 ms duration, so it closes exactly at
        // the duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(waiting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void fetchesItsIconOpensTheStorePageAndBadJsonStillCloses() throws Exception {
        // Port 0 lets the system pick a free local port; the URL below reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler holds its response until released, so the test can check the screen before
        // the icon arrives. The wait is capped at 5 seconds so the server thread cannot hang.
        CountDownLatch release = new CountDownLatch(1);
        server.createContext("/icon.png", exchange -> {
            // The icon bytes come from the test resources on the classpath.
            try (InputStream png = getClass().getResourceAsStream("/icon.png"); OutputStream out = exchange.getResponseBody()) {
                release.await(5, TimeUnit.SECONDS);
                byte[] bytes = png.readAllBytes();
                exchange.sendResponseHeaders(200, bytes.length);
                out.write(bytes);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        server.start();
        try {
            TransparentNotify notify = show("{\"title\":\"Sale\",\"package_name\":\"com.example.game\",\"icon\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/icon.png\"}");
            assertNull(contentView(notify)); // the main thread does not wait for the icon
            release.countDown();
            // Polls for up to 500 × 10 ms = 5 s. Each idle runs whatever the background download
            // posted to the main thread.
            for (int i = 0; i < 500 && contentView(notify) == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // With an icon, child 0 of the card is the ImageView.
            ImageView icon = (ImageView) card(notify).getChildAt(0);
            assertNotNull(icon.getDrawable());
            card(notify).performClick();
            Intent store = nextStartedActivity();
            // "package_name" makes a tap open that app's market page.
            assertEquals(Uri.parse("market://details?id=com.example.game"), store.getData());
        } finally {
            server.stop(0);
        }

        TransparentNotify broken = show("not json");
        // Malformed JSON still ends with the activity finished within 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(broken.isFinishing());
    }
}
