/*
 * Robolectric tests of the rate prompt, run on the activity that AdxTestCase supplies.
 * RateUtil.show puts up an AlertDialog, and the rate helper drives it by finding its RatingBar and
 * pressing a button. Five stars opens the store and a lower rating opens FeedbackActivity.
 * Cancelling, or a failure while the dialog is built, also ends the prompt. Each of these cases
 * writes 10 under "rate_value" in AppConfig, and once that value is stored, later show calls
 * display nothing. The last test drives FeedbackActivity's send button, which refuses an empty
 * text and otherwise hands the text to an email app.
 */
package com.appsflyer.adx.custom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.appsflyer.adx.AdxTestCase;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.feedback.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

public class RatingTest extends AdxTestCase {

    /**
     * Searches the view tree depth first and returns the first RatingBar it meets, or null if
     * there is none; the dialog's views are reached this way rather than by id.
     */
    private static RatingBar findRatingBar(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = findRatingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shows the prompt, lets its stars animate, sets the rating when given, and presses button. */
    private AlertDialog rate(float stars, int button) {
        RateUtil.show(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The check below expects all five stars only once these two simulated seconds have
        // passed, so the animation must settle within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RatingBar ratingBar = findRatingBar(dialog.getWindow().getDecorView());
        assertEquals(5, ratingBar.getRating(), 0);
        // A value of 0 keeps the five stars already shown, so rate(0, ...) submits a five-star
        // rating, as the store case in the first test relies on.
        if (stars > 0) ratingBar.setRating(stars);
        dialog.getButton(button).performClick();
        // Runs the work posted by the button click, so the started activity, the toast and the
        // stored value can be checked straight after.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Reads the integer that the tests compare with 10, the value that marks the prompt as
     * finished.
     */
    private int rateValue() {
        return AppConfig.getInstance(activity).getInteger("rate_value");
    }

    @Test
    public void promptShowsAfterTheSkippedCallsAndFiveStarsOpenTheStore() {
        // With 2 as the second argument, the first two calls show nothing and the third shows the
        // dialog, as the checks that follow prove.
        RateUtil.show(activity, 2);
        RateUtil.show(activity, 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        RateUtil.show(activity, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        dialog.dismiss();

        // Five stars submitted with the neutral button opens the market page of the app's own
        // package.
        rate(0, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Uri.parse("market://details?id=com.appsflyer.adx"), nextStartedActivity().getData());
        assertEquals("Thank you! Please rate us on the store.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rateValue());
        // Clears the recorded dialog, so the null check after the next show proves that no new
        // dialog was built once rate_value is 10.
        ShadowAlertDialog.reset();
        RateUtil.show(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lowRatingCancelOtherLanguagesAndFailuresEndThePrompt() {
        // The default locale is restored in finally, so other tests keep it even if rate throws.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE); // no "fr" entry: English
        try {
            // Three stars is a low rating, so the user is sent to FeedbackActivity instead of the
            // store.
            rate(3, AlertDialog.BUTTON_NEUTRAL);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(FeedbackActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("Thank you! Tell us what to improve.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rateValue());

        // Resetting the value to 0 makes the prompt appear again; the negative button then starts
        // nothing but still stores 10.
        AppConfig.getInstance(activity).putInteger("rate_value", 0);
        rate(0, AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStartedActivity());
        assertEquals("Maybe next time.", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rateValue());

        // A failure after the file is read, here in building the dialog, ends the prompt too.
        AppConfig.getInstance(activity).putInteger("rate_value", 0);
        ShadowAlertDialog.reset();
        // A context whose getTheme throws makes building the dialog fail. show still returns
        // normally here, since the test expects no exception, and it still stores 10.
        RateUtil.show(new ContextWrapper(activity) {
            @Override
            public Resources.Theme getTheme() {
                throw new IllegalStateException("no theme");
            }
        });
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, rateValue());
    }

    @Test
    public void feedbackSendsTheTextToAnEmailAppAndRefusesAnEmptyOne() {
        // setup takes the activity through create, start and resume before any view is touched.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ViewGroup layout = contentView(feedback);
        // The layout holds the text field at child 0 and the send button at child 1.
        Button send = (Button) layout.getChildAt(1);
        send.performClick();
        assertFalse(feedback.isFinishing());
        assertEquals("Please write your feedback first.", ShadowToast.getTextOfLatestToast());

        ((EditText) layout.getChildAt(0)).setText("More levels, please");
        send.performClick();
        // The started intent carries the email intent under EXTRA_INTENT rather than being the
        // email intent itself.
        Intent email = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("More levels, please", email.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
