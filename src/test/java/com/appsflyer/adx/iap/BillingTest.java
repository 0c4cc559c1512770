/*
 * Tests IapHelper against FakePlayBilling, which Robolectric binds in place of Google Play's
 * billing service. installPlay must run before initBilling, because init is the step that binds to
 * the service and reads the purchase history. The history sets AppConfig's remove-ads flag (the
 * VIP state): week packs age out, while subscriptions and lifetime packs do not. Other tests cover
 * an app that takes the init callback itself, the case with no Play at all, and the screens that
 * start a purchase: RemoveAdsActivity, ImageViewVip and IAPButton. The play field keeps the fake
 * so tests can read the sku it was asked for and build the result the buy screen returns.
 */
package com.appsflyer.adx.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import com.appsflyer.adx.AdxTestCase;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.custom.ui.IAPButton;
import com.appsflyer.adx.custom.ui.ImageViewVip;
import com.appsflyer.adx.feedback.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class BillingTest extends AdxTestCase {
    private static final String PACKAGE = "com.appsflyer.adx";
    /**
     * Milliseconds in a day; purchase times are set relative to the current time in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Set only by installPlay, so it stays null in the test that runs without Google Play.
     */
    private FakePlayBilling play;

    private FakePlayBilling installPlay() {
        return play = FakePlayBilling.install(RuntimeEnvironment.getApplication());
    }

    /** As an app starts billing; the history task runs at once. */
    private void initBilling() {
        // Running AsyncTask work directly on the calling thread lets the history task finish
        // inside init. The idle that follows then runs the callbacks posted to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IapHelper.getInstance(activity).init();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isVip() {
        return AppConfig.getInstance(activity).isRemoveAds();
    }

    /**
     * Looks for a log line with the tag "adx" that starts with "event <name> ". The trailing space
     * keeps "payment_monthly" from matching "payment_monthly_error".
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adx")) {
            if (item.msg.startsWith("event " + event + " ")) return true;
        }
        return false;
    }

    @Test
    public void initReadsThePurchaseHistoryIntoTheVipFlag() {
        // A subscription bought 40 days ago still sets the flag.
        installPlay().own("subs", PACKAGE + ".remove_ads", System.currentTimeMillis() - 40 * DAY);
        initBilling();
        assertTrue(isVip());
    }

    @Test
    public void aWeekPackCountsForSevenDaysAndALifetimePackForever() {
        // own replaces the earlier purchase of the same sku: the week pack is not counted at 8
        // days old but is counted at 6 days old.
        installPlay().own("inapp", PACKAGE + ".week", System.currentTimeMillis() - 8 * DAY);
        initBilling();
        assertFalse(isVip());
        play.own("inapp", PACKAGE + ".week", System.currentTimeMillis() - 6 * DAY);
        initBilling();
        assertTrue(isVip());
        setVip(false);
        // A lifetime pack bought 400 days ago still counts.
        play.own("inapp", PACKAGE + ".lifetime", System.currentTimeMillis() - 400 * DAY);
        initBilling();
        assertTrue(isVip());
    }

    public static class HistoryReadingApp extends Application implements OnIapInitCompleted {
        boolean completed;

        @Override
        public void onIapInitCompleted() {
            completed = true;
        }
    }

    @Test
    @Config(application = HistoryReadingApp.class)
    public void anAppThatReadsTheHistoryItselfIsToldInstead() {
        installPlay().own("subs", PACKAGE + ".remove_ads", System.currentTimeMillis());
        initBilling();
        assertTrue(((HistoryReadingApp) RuntimeEnvironment.getApplication()).completed);
        // For such an app the flag stays unset even though a current subscription is owned, since
        // the app is only told that init completed.
        assertFalse(isVip());
    }

    @Test
    public void withoutGooglePlayEveryoneIsUnpaidAndCallsAreSafe() {
        // With no installPlay, nothing resolves the billing intent. The purchase calls below must
        // not throw, no buy screen is requested, and no purchase or order id is reported.
        initBilling();
        IapHelper iap = IapHelper.getInstance(activity);
        iap.onPurchase(activity, PACKAGE + ".coins");
        iap.onOneTimePurchase(activity, PACKAGE + ".coins");
        iap.onSubscription(activity, PACKAGE + ".remove_ads");
        iap.onAutoSubscription(activity);
        assertFalse(iap.isSubscribed(PACKAGE + ".remove_ads") || iap.isPurchase(PACKAGE + ".lifetime") || isVip());
        assertNull(iap.getOrderId(PACKAGE + ".lifetime"));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        // RemoveAdsActivity closes during setup when billing is unavailable.
        assertTrue(Robolectric.buildActivity(RemoveAdsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void removeAdsActivitySubscribesHandsOnTheResultAndCloses() {
        installPlay();
        initBilling();
        // Creating the activity asks the fake for a buy intent, which records the remove_ads sku.
        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        assertEquals(PACKAGE + ".remove_ads", play.boughtSku);
        assertFalse(removeAds.isFinishing());
        // The request code the activity used to start the buy screen. It is handed back together
        // with the fake's response code 0, which the fake defines as a completed purchase.
        int requestCode = shadowOf(removeAds).getLastIntentSenderRequest().requestCode;
        shadowOf(removeAds).callOnActivityResult(requestCode, Activity.RESULT_OK, play.purchaseResult(0));
        assertTrue(removeAds.isFinishing());
        assertTrue(isVip());
        assertTrue(logged("purchase_success"));
        assertTrue(IapHelper.getInstance(activity).isSubscribed(PACKAGE + ".remove_ads"));
    }

    @Test
    public void imageViewVipOffersVipAndOpensItsActivityAfterThePurchase() throws Exception {
        installPlay();
        initBilling();
        // The activity class name given in the view's attribute is the activity opened after a
        // successful purchase.
        ImageViewVip vip = inflate(ImageViewVip.class, null, FeedbackActivity.class.getName());
        vip.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer dialog starts RemoveAdsActivity; the idle runs the posted start.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured intent, so the activity receives whatever extras ImageViewVip
        // put in the intent it started.
        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class, intent).setup().get();
        shadowOf(removeAds).callOnActivityResult(shadowOf(removeAds).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, play.purchaseResult(0));
        assertEquals(FeedbackActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        setVip(true);
        inflate(ImageViewVip.class, null, FeedbackActivity.class.getName()).performClick();
        // For a user who is already VIP, a freshly inflated ImageViewVip is hidden.
        assertEquals(View.GONE, inflate(ImageViewVip.class, null, FeedbackActivity.class.getName()).getVisibility());
    }

    // Kept short: Robolectric's attribute builder takes strings of up to about 130 characters.
    private IAPButton iapButton(String param, String value, String type) throws Exception {
        // The config names the default SharedPreferences key, the value and its type to write on
        // purchase. "monthly" reappears in the logged event names and "pro" is the sku that gets
        // bought. NO_WRAP keeps the Base64 text on one line.
        String config = "{\"param\":\"" + param + "\",\"param_value\":\"" + value + "\",\"param_type\":\"" + type
                + "\",\"type\":\"monthly\",\"sku\":\"pro\"}";
        return inflate(IAPButton.class, null, Base64.encodeToString(config.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    private void finishPurchase(int responseCode) {
        // IAPButton starts the buy screen from the test activity, so the request code is taken
        // from that activity's last request. The result is passed straight to IapHelper; code 0 is
        // a purchase and 1 a cancel.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        IapHelper.getInstance(activity).onActivityResult(requestCode, Activity.RESULT_OK, play.purchaseResult(responseCode));
    }

    @Test
    public void iapButtonSubscribesWhenInflatedAndWritesItsSettingOnPurchase() throws Exception {
        installPlay();
        initBilling();
        // Inflating the button is enough to request the purchase of "pro".
        iapButton("sound", "true", "boolean");
        assertEquals("pro", play.boughtSku);
        finishPurchase(0);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(preferences.getBoolean("sound", false));
        assertEquals("Successful payment, thanks!", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("payment_monthly"));
    }

    @Test
    public void iapButtonWritesEachParamTypeAndReportsErrors() throws Exception {
        installPlay();
        initBilling();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The key is preset to true, with true as the read default too, so only a written false
        // can make the later check pass.
        preferences.edit().putBoolean("ads", true).apply();
        iapButton("ads", "false", "boolean");
        finishPurchase(0);
        iapButton("level", "12", "integer");
        finishPurchase(0);
        iapButton("theme", "dark", "string");
        finishPurchase(0);
        assertFalse(preferences.getBoolean("ads", true));
        assertEquals(12, preferences.getInt("level", 0));
        assertEquals("dark", preferences.getString("theme", null));

        // The cancelled purchase leaves "dark" in place, shows the failure toast and logs both
        // error events.
        iapButton("theme", "light", "string");
        finishPurchase(1); // the user cancelled
        assertEquals("dark", preferences.getString("theme", null));
        assertEquals("Payment failed, please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("payment_monthly_error") && logged("purchase_error"));

        // Without a config the button is hidden.
        assertEquals(View.GONE, inflate(IAPButton.class, null, null).getVisibility());
    }
}
