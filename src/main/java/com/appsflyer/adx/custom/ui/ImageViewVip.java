/*
 * An ImageView that opens the activity whose class name is held in its content description, but
 * only for VIP users. Non-VIP users who tap it see a confirmation dialog. Confirming registers a
 * billing listener and starts a subscription, and a successful purchase then opens the activity.
 * When inflated from a layout while the user is already VIP, the view is hidden.
 */
package com.appsflyer.adx.custom.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.iap.IapHelper;
import com.appsflyer.adx.iap.OnPurchasedListener;

public class ImageViewVip extends ImageView {

    public ImageViewVip(Context context) {
        super(context);
        init();
    }

    /**
     * A VIP user at inflation gets a hidden view with no listener. The one-argument constructor
     * always sets the listener.
     */
    public ImageViewVip(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AppConfig.getInstance(context).isRemoveAds()) {
            setVisibility(View.GONE);
        } else {
            init();
        }
    }

    private void init() {
        //Init click action
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //CHecking isVip
                if (AppConfig.getInstance(getContext()).isRemoveAds()) {
                    startActivity();
                } else {
                    //Caution alert before purchasing
                    new AlertDialog.Builder(getContext())
                            .setTitle("Membership Feature")
                            .setMessage("Please upgrade to VIP to use this feature!")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //Do upgrade to vip here
                                    IapHelper iapHelper = IapHelper.getInstance(getContext());
                                    iapHelper.addOnBillingListener(new OnPurchasedListener() {
                                        @Override
                                        public void onProductPurchased(String productId, TransactionDetails details) {
                                            startActivity();
                                        }

                                        @Override
                                        public void onBillingError(int errorCode, Throwable error) {
                                            Toast.makeText(getContext(), "Payment failed, please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The context is cast to Activity, so the view must live in an
                                    // Activity.
                                    iapHelper.autoSubscipton((Activity) getContext());
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            }
        });
    }

    /**
     * The content description must hold a fully qualified activity class name. If the class is not
     * found, the stack trace is printed and nothing opens.
     */
    private void startActivity() {
        final String contentDecs = (String) getContentDescription();
        try {
            Class activityClass = Class.forName(contentDecs);

            Intent intent = new Intent(getContext(), activityClass);
            getContext().startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
