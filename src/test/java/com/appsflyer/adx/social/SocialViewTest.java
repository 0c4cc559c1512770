/*
 * Tests SocialView, which reads a JSON object that maps network names to links and puts one icon
 * per entry into a row. The icons follow the JSON order, and a click opens the entry's link as the
 * intent data. Malformed or missing JSON leaves the view with no children.
 */
package com.appsflyer.adx.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsflyer.adx.AdxTestCase;

import org.junit.Test;

public class SocialViewTest extends AdxTestCase {

    @Test
    public void showsAnIconForEachNetworkThatOpensItsLink() throws Exception {
        SocialView view = inflate(SocialView.class, null,
                "{\"facebook\":\"https://facebook.com/mygame\",\"youtube\":\"https://youtube.com/@mygame\"}");
        LinearLayout row = (LinearLayout) view.getChildAt(0);
        assertEquals(2, row.getChildCount());
        String[] links = {"https://facebook.com/mygame", "https://youtube.com/@mygame"};
        // Icon i belongs to the i-th JSON entry, so facebook comes first and youtube second.
        for (int i = 0; i < 2; i++) {
            ImageView icon = (ImageView) row.getChildAt(i);
            assertNotNull(icon.getDrawable());
            icon.performClick();
            assertEquals(Uri.parse(links[i]), nextStartedActivity().getData());
        }

        // Broken JSON and a null config both leave the view empty instead of throwing.
        assertEquals(0, inflate(SocialView.class, null, "{facebook").getChildCount());
        assertEquals(0, inflate(SocialView.class, null, null).getChildCount());
    }
}
