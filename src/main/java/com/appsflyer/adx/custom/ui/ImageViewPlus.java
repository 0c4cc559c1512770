/*
 * Uses the same AnimateData settings and click routing as AnimationView, but for a static image
 * with no frames or animation. It returns early when the content description is null. It does not
 * check the show flag or the frame name. Hidden-for-VIP and country-denied views are set to GONE
 * before any listener is attached.
 */
package com.appsflyer.adx.custom.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.appsflyer.adx.ads.game.GameActivity;
import com.appsflyer.adx.ads.game.Playgame;
import com.appsflyer.adx.ads.suggest.AppDetailRandomActivity;
import com.appsflyer.adx.ads.suggest.SuggestActivity;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.LogUtils;
import com.appsflyer.adx.commons.ToolUtils;
import com.appsflyer.adx.custom.utils.AnimateData;
import com.appsflyer.adx.custom.utils.DataUtils;
import com.appsflyer.adx.feedback.FeedbackActivity;
import com.appsflyer.adx.iap.RemoveAdsActivity;

public class ImageViewPlus extends ImageView {
    /**
     * Host used only to expand the "menu" and "game-" URL shorthands.
     */
    private String domain = ToolUtils.decode("4da7c03d60ed87c498aae921b4844772a38a34365805189dc27d09df8fbfe46d");
    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(final Context context, AttributeSet attrs) {
        super(context, attrs);
        String tag = (String) getTag();
        String contentDecs = (String) getContentDescription();
        // A null description leaves the view as a plain image with no click action.
        if (contentDecs == null) return;
        final AnimateData animateData = DataUtils.parseData(tag, contentDecs);
        if (animateData.getHideVip() && AppConfig.getInstance(context).isRemoveAds()) {
            setVisibility(View.GONE);
            LogUtils.log("Disable ImageViewPlus by VIP");
            return;
        }
        // The country check runs only when a country list is configured.
        if (animateData.getCountries() != null && ToolUtils.checkDeny(context, animateData.getCountries())) {
            setVisibility(View.GONE);
            LogUtils.log("Deny ImageViewPlus in Country");
            return;
        }

        if (animateData.getUrl() != null) {
            if (animateData.getUrl().equals("menu")) {
                animateData.setUrl("https://" + domain + "/api/app2/game/items/menu");
            } else if (animateData.getUrl().startsWith("game-")) {
                animateData.setUrl("https://" + domain + "/api/app2/game/items/" + animateData.getUrl().replace("game-", "") + "/link");
            }
        }

        //click setting
        if (animateData.getTarget()!=null) {
            // "rate" opens this app's Play Store page through ACTION_VIEW.
            if (animateData.getTarget().equals("rate")) {
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentRate = new Intent(Intent.ACTION_VIEW);
                        intentRate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(intentRate);
                    }
                });
            } else {
                try {
                    // The fixed keywords map to known activities, and anything else is loaded as a
                    // fully qualified class name. An unknown class is caught and leaves the view
                    // without a listener.
                    final Class activityClass = animateData.getTarget().equals("store")?SuggestActivity.class:
                            (animateData.getTarget().equals("app_keyword")?AppDetailRandomActivity.class:
                                    (animateData.getTarget().equals("feedback")?FeedbackActivity.class:
                                            (animateData.getTarget().equals("webview")?GameActivity.class:
                                                    (animateData.getTarget().equals("play")?Playgame.class:
                                                            (animateData.getTarget().equals("buy")?RemoveAdsActivity.class:
                                                                    Class.forName(animateData.getTarget()))))));

                    // The values are copied into finals for the anonymous listener. The keyword is
                    // sent only for "app_keyword", and the URL only for "webview" and "play".
                    final String finalTarget = animateData.getTarget();
                    final String finalKeyword = animateData.getKeyword();
                    final String finalUrl = animateData.getUrl();

                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, activityClass);
                            if (finalTarget.equals("app_keyword")) {
                                intent.putExtra("keyword", finalKeyword);
                            }
                            if (finalTarget.equals("webview") || finalTarget.equals("play")) {
                                intent.putExtra("url", finalUrl);
                            }

                            // NEW_TASK lets the start succeed when the context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtils.log("#Target IS NULL");
            LogUtils.log(contentDecs);
        }
    }
}
