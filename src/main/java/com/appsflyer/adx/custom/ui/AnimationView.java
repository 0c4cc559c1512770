/*
 * Builds a frame animation from layout-supplied settings and makes it a launcher for in-app
 * screens. The two-argument constructor parses the view's tag and content description into an
 * AnimateData with DataUtils.parseData. It then passes a series of gates (VIP hide, missing frame
 * name, show flag, country deny) and rewrites shorthand URLs. After that it loads the numbered
 * frames through getBitmapFromAsset, starts the animation and attaches a click listener chosen by
 * the target. The one-argument constructor does none of this configuration.
 */
package com.appsflyer.adx.custom.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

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
import com.appsflyer.adx.ui.ImageViewAnimation;

import java.io.IOException;
import java.io.InputStream;

public class AnimationView extends ImageViewAnimation {
    /**
     * Host used only to expand the "menu" and "game-" URL shorthands below.
     */
    private String domain = ToolUtils.decode("4da7c03d60ed87c498aae921b4844772a38a34365805189dc27d09df8fbfe46d");
    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tag and content description are filled from the layout attributes by super, so they can
        // be read here.
        String tag = (String) getTag();
        String contentDecs = (String) getContentDescription();
        AnimateData animateData = DataUtils.parseData(tag, contentDecs);
        // The VIP check runs before the name check, so a view marked hide-for-VIP disappears even
        // when the rest of its data is missing.
        if (animateData.getHideVip() && AppConfig.getInstance(context).isRemoveAds()) {
            LogUtils.log("Disable AnimationView by VIP");
            setVisibility(View.GONE);
            return;
        }
        // Without a frame name no image can be loaded, so the view stays visible but empty and
        // gets no click listener.
        if (animateData.getName() == null) {
            LogUtils.log("NO DATA: " + contentDecs);
            return;
        }
        if(!animateData.getShow()) {
            LogUtils.log("Disable AnimationView by Config");
            setVisibility(View.GONE);
            return;
        }
        if (ToolUtils.checkDeny(context, animateData.getCountries())) {
            setVisibility(View.GONE);
            LogUtils.log("Deny AnimationView in Country");
            return;
        }
        if (animateData.getUrl() != null) {
            if (animateData.getUrl().equals("menu")) {
                animateData.setUrl("https://" + domain + "/api/app2/game/items/menu");
            } else if (animateData.getUrl().startsWith("game-")) {
                animateData.setUrl("https://" + domain + "/api/app2/game/items/" + animateData.getUrl().replace("game-", "") + "/link");
            }
        }

        // Frames are numbered from 1 to getImage(). A name of "star_{num}.png" with image 3 loads
        // star_1.png, star_2.png and star_3.png. Assets that fail to open or decode are skipped.
        for (int i = 1; i <= animateData.getImage(); i++) {
            Bitmap bitmap = getBitmapFromAsset(context, animateData.getName().replace("{num}", String.valueOf(i)));
            if (bitmap != null) {
                addImage(bitmap);
            }
        }
        // Animation setting
        setInterval(animateData.getInterval());
        // Repeat and delay are applied only when positive, otherwise ImageViewAnimation keeps its
        // own defaults.
        if (animateData.getRepeat() > 0) setRepeat(animateData.getRepeat());
        if (animateData.getDelay() > 0) setDelay(animateData.getDelay());
        launchAnimation();

        //click setting
        if (animateData.getTarget()!=null) {
            // "rate" opens this app's Play Store page through ACTION_VIEW, using the running
            // package name.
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
                    // Known keywords map to fixed activities, and any other target is loaded as a
                    // fully qualified class name. If that class does not exist, the exception is
                    // caught and no click listener is set.
                    final Class activityClass = animateData.getTarget().equals("store")?SuggestActivity.class:
                            (animateData.getTarget().equals("app_keyword")?AppDetailRandomActivity.class:
                                    (animateData.getTarget().equals("feedback")?FeedbackActivity.class:
                                            (animateData.getTarget().equals("webview")?GameActivity.class:
                                                    (animateData.getTarget().equals("play")?Playgame.class:
                                                            (animateData.getTarget().equals("buy")?RemoveAdsActivity.class:
                                                                    Class.forName(animateData.getTarget()))))));

                    // The values are captured in finals for the anonymous listener. The URL is
                    // already in its rewritten form at this point.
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

                            // NEW_TASK lets the start succeed when the view's context is not an
                            // Activity.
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

    /**
     * Returns null when the asset cannot be opened. decodeStream can also yield null for
     * undecodable data, and callers must skip null results.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }
}
