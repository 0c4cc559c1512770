/*
 * An ImageView whose content description carries Base64-encoded JSON purchase settings. It is
 * skipped entirely for VIP users. When the JSON has type "monthly", the constructor registers a
 * billing listener and starts a subscription for the given sku during inflation, not on a click. A
 * successful purchase stores param in the default SharedPreferences using the type named by
 * param_type, shows a toast and logs a payment event with device details. A failure shows a toast
 * and logs the error code.
 */
package com.appsflyer.adx.custom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.DeviceUtils;
import com.appsflyer.adx.commons.LogUtils;
import com.appsflyer.adx.iap.IapHelper;
import com.appsflyer.adx.iap.OnPurchasedListener;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPButton extends ImageView {
    /**
     * Holds the decoded JSON text once decoding succeeds.
     */
    String configData = null;
    public IAPButton(Context context) {
        super(context);
    }

    public IAPButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // For VIP users the button stays visible but no purchase flow is set up.
        if (AppConfig.getInstance(context).isRemoveAds()) return; //Bỏ qua nút này nếu là VIP.

        final String contentDecs = (String) getContentDescription();

        if (contentDecs == null) {
            setVisibility(View.GONE);
            LogUtils.log("IAPButton: No IAP Config Data");
            return;
        }


        try {
            //Decode config data
            byte[] data = Base64.decode(contentDecs, Base64.DEFAULT);
            //Get config data
            configData = new String(data, "UTF-8");
            // param, param_value and param_type are required, for example
            // {"param":"p","param_value":"true","param_type":"boolean","type":"monthly","sku":"s"}.
            // A missing key throws a JSONException, which is caught below, so nothing else
            // happens.
            JSONObject jsonObject = new JSONObject(configData);
            final String param = jsonObject.getString("param");
            final String value = jsonObject.getString("param_value");
            final String type = jsonObject.getString("param_type");

            //Handling thanh toan
            if (jsonObject.has("type") && jsonObject.getString("type").equals("monthly")) {
                //Thanh toán tự động monthly
                String sku = jsonObject.getString("sku");
                // The listener is registered before onSubscription is called, so the purchase
                // result can reach it.
                IapHelper iapHelper = IapHelper.getInstance(getContext());
                iapHelper.addOnBillingListener(new OnPurchasedListener() {
                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details) {


                        //Thanh toán thành công. Bật settings theo config
                        if (type.equals("boolean") && value.equals("true")) {
                            SharedPreferences nSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                            nSharedPref.edit().putBoolean(param, true).apply();
                        } else if (type.equals("boolean") && value.equals("false")) {
                            SharedPreferences nSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                            nSharedPref.edit().putBoolean(param, false).apply();
                        } else if (type.equals("integer")) {
                            SharedPreferences nSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                            nSharedPref.edit().putInt(param, Integer.parseInt(value)).apply();
                        } else {
                            SharedPreferences nSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                            nSharedPref.edit().putString(param, value).apply();
                        }
                        Toast.makeText(context, "Successful payment, thanks!", Toast.LENGTH_SHORT).show();
                        Bundle params = new Bundle();
                        // Device details are gathered inside a try block. If a getter fails, the
                        // event is still logged with the fields collected so far.
                        try {
                            DeviceUtils deviceUtil = DeviceUtils.getInstance(context);
                            params.putString("device_id", deviceUtil.getDeviceId());
                            params.putString("advertising_id", deviceUtil.getAdvertisingId());
                            params.putString("version", deviceUtil.getVersionName());
                            params.putString("sim_country", deviceUtil.getSimCountry());
                            params.putString("country", AppConfig.getInstance(context).getCountry());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        LogUtils.logEvent(context, "payment_monthly", params);
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {
                        Toast.makeText(context, "Payment failed, please try again!", Toast.LENGTH_SHORT).show();
                        Bundle params = new Bundle();
                        params.putInt("error_code", errorCode);

                        LogUtils.logEvent(context, "payment_monthly_error", params);
                    }
                });
                // The context is cast to Activity, so the view must be inflated in an Activity.
                iapHelper.onSubscription((Activity) context, sku);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
