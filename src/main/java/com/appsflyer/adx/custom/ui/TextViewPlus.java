/*
 * Sets up the click behavior of a text view when it is inflated, using its tag and content
 * description. The two-argument constructor passes both to DataUtils.parseData, hides the view if
 * the country check denies it, and expands url aliases onto a decoded host. It then installs one
 * click listener chosen by the target: "rate" opens this package's store page, named targets map
 * to built-in activities, and any other target is loaded by class name. The one-argument
 * constructor does none of this.
 */
package com.appsflyer.adx.custom.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.adx.ads.game.GameActivity;
import com.appsflyer.adx.ads.game.Playgame;
import com.appsflyer.adx.ads.suggest.AppDetailRandomActivity;
import com.appsflyer.adx.ads.suggest.SuggestActivity;
import com.appsflyer.adx.commons.LogUtils;
import com.appsflyer.adx.commons.ToolUtils;
import com.appsflyer.adx.custom.utils.AnimateData;
import com.appsflyer.adx.custom.utils.DataUtils;
import com.appsflyer.adx.feedback.FeedbackActivity;
import com.appsflyer.adx.iap.RemoveAdsActivity;

public class TextViewPlus extends TextView {
    /**
     * Decoded once per instance as a field initializer, before either constructor body runs, and
     * used only to build the game urls below.
     */
    private String domain = ToolUtils.decode("4da7c03d60ed87c498aae921b4844772a38a34365805189dc27d09df8fbfe46d");
    public TextViewPlus(Context context) {
        super(context);
    }
    public TextViewPlus(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The tag becomes the remote config key in parseData. A tag of any type other than String
        // makes this cast throw.
        String tag = (String) getTag();
        String contentDecs = (String) getContentDescription();

        // Without a content description the view stays a plain TextView, even when remote config
        // holds a value for the tag.
        if (contentDecs == null) return;

        final AnimateData animateData = DataUtils.parseData(tag, contentDecs);


        if (animateData.getCountries() != null) {
            // GONE removes the view from layout, and the return skips all click setup.
            if (ToolUtils.checkDeny(context, animateData.getCountries())) {
                this.setVisibility(GONE);
                LogUtils.log("Deny AnimationView in Country");
                return;
            }
        }


        // Short url aliases are expanded to full game api urls
        if(animateData.getUrl() != null){
            if(animateData.getUrl().equals("menu")){
                animateData.setUrl("https://"+domain+"/api/app2/game/items/menu");
            }
            if(animateData.getUrl().startsWith("game-")){
                animateData.setUrl("https://"+domain+"/api/app2/game/items/" + animateData.getUrl().replace("game-","") + "/link");
            }
        }



        if (animateData.getTarget() != null) {

            if (animateData.getTarget().equals("rate")) {
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                });

            } else {
                // Only Class.forName throws ClassNotFoundException here. When it does, no listener
                // is set and clicks do nothing.
                try {
                    Class goActivity;
                    if (animateData.getTarget().equals("store")) {
                        goActivity = SuggestActivity.class;
                    } else if (animateData.getTarget().equals("app_keyword")) {
                        goActivity = AppDetailRandomActivity.class;
                    } else if (animateData.getTarget().equals("feedback")) {
                        goActivity = FeedbackActivity.class;
                    } else if (animateData.getTarget().equals("webview")) {
                        goActivity = GameActivity.class;
                    } else if (animateData.getTarget().equals("play")) {
                        goActivity = Playgame.class;
                    } else if (animateData.getTarget().equals("buy")) {
                        goActivity = RemoveAdsActivity.class;
                    } else {
                        // Any other target must be a fully qualified class name, resolved now
                        // rather than at click time.
                        goActivity = Class.forName(animateData.getTarget());
                    }


                    // Copied into finals so the listener uses the values parsed at construction.
                    final String finalTarget = animateData.getTarget();
                    final String finalKeyword = animateData.getKeyword();
                    final String finalUrl = animateData.getUrl();
                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, goActivity);

                            // Only app_keyword gets the keyword, and only webview and play get the
                            // url, which stays null if neither source set it.
                            if(finalTarget.equals("app_keyword")){
                                intent.putExtra("keyword", finalKeyword);
                            }
                            if(finalTarget.equals("webview") || finalTarget.equals("play")){
                                intent.putExtra("url", finalUrl);
                            }


                            // The context need not be an Activity, and starting an activity from
                            // any other context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });


                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The view stays visible but has no click action, and the raw description is logged
            // for diagnosis.
            LogUtils.log("#Target IS NULL");
            LogUtils.log(contentDecs);
        }


    }


}
