package com.appsflyer.adx.custom.utils;

import com.appsflyer.adx.commons.LogUtils;
import com.appsflyer.adx.firebase.RemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
    /**
     * Builds AnimateData for the remote config key tag. Remote JSON wins, and contentDecs is used
     * only when there is no remote value or it fails to parse.
     */
    public static AnimateData parseData(String tag, String contentDecs) {
        AnimateData animateData = new AnimateData();

        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        // The Firebase instance is fetched on every call, so getString below never sees an
        // uninitialised wrapper.
        remoteConfig.init();

        String remoteJson = remoteConfig.getString(tag, null);

        if(remoteJson != null){
            try {
                // On success the method returns without reading contentDecs, and keys absent from
                // the JSON keep AnimateData defaults. A JSONException, including a present key with
                // the wrong type, falls through to local parsing, and fields already set are kept.
                JSONObject json = new JSONObject(remoteJson);
                if (json.has("interval")) {
                    animateData.setInterval(json.getInt("interval"));
                }
                if (json.has("repeat")) {
                    animateData.setRepeat(json.getInt("repeat"));
                }
                if (json.has("deny")) {
                    animateData.setCountries(json.getString("deny"));
                }
                if (json.has("delay")) {
                    animateData.setDelay(json.getInt("delay"));
                }

                if (json.has("image")) {
                    animateData.setImage(json.getInt("image"));
                }
                if (json.has("target")) {
                    animateData.setTarget(json.getString("target"));
                }

                if (json.has("name")) {
                    animateData.setName(json.getString("name"));
                }

                if (json.has("keyword")) {
                    animateData.setKeyword(json.getString("keyword"));
                }

                if (json.has("url")) {
                    animateData.setUrl(json.getString("url"));
                }

                // show and hide_vip can only come from remote config, because the local format has
                // no equivalents.
                if (json.has("show")) {
                    animateData.setShow(json.getBoolean("show"));
                }

                if (json.has("hide_vip")) {
                    animateData.setHideVip(json.getBoolean("hide_vip"));
                }

                LogUtils.log("#Parse => From Firebase");
                return animateData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fallback: comma separated key=value pairs from the local description, if there is one
        if (contentDecs == null) return animateData;
        String[] params = contentDecs.split(",");
        for (String p : params) {
            if (p.contains("=")) {
                // Keys are not trimmed, so "a=1, b=2" leaves " b" unmatched. For "url=a=b", pair[1]
                // is "a=b".
                String [] pair = p.split("=", 2);
                if (pair[0].equals("interval")) {
                    animateData.setInterval(Integer.parseInt(pair[1]));
                }
                if (pair[0].equals("repeat")) {
                    animateData.setRepeat(Integer.parseInt(pair[1]));
                }
                if (pair[0].equals("deny")) {
                    animateData.setCountries(pair[1]);
                }
                if (pair[0].equals("delay")) {
                    animateData.setDelay(Integer.parseInt(pair[1]));
                }
                if (pair[0].equals("image")) {
                    animateData.setImage(Integer.parseInt(pair[1]));
                }
                if (pair[0].equals("target")) {
                    animateData.setTarget(pair[1]);
                }

                if (pair[0].equals("name")) {
                    animateData.setName(pair[1]);
                }

                if (pair[0].equals("keyword")) {
                    animateData.setKeyword(pair[1]);
                }

                if (pair[0].equals("url")) {
                    animateData.setUrl(pair[1]);
                }



                LogUtils.log("#Parse => From Local");
            }
        }

        return animateData;
    }
}
