package com.appsflyer.adx.custom.utils;

import com.appsflyer.adx.commons.LogUtils;
import com.appsflyer.adx.firebase.RemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
    /**
     * Builds AnimateData for the remote config key id. Remote JSON wins, and tag is used only when
     * there is no remote value or it fails to parse.
     */
    public static AnimateData parseData(String id, String tag) {
        AnimateData animateData = new AnimateData();

        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        // The Firebase instance is fetched on every call, so getString below never sees an
        // uninitialised wrapper.
        remoteConfig.init();

        String param = remoteConfig.getString(id, null);

        if(param != null){
            try {
                // On success the method returns without reading tag, and keys absent from the JSON
                // keep AnimateData defaults. A JSONException, including a present key with the
                // wrong type, falls through to local parsing, and fields already set are kept.
                JSONObject parse = new JSONObject(param);
                if (parse.has("interval")) {
                    animateData.setInterval(parse.getInt("interval"));
                }
                if (parse.has("repeat")) {
                    animateData.setRepeat(parse.getInt("repeat"));
                }
                if (parse.has("deny")) {
                    animateData.setCountries(parse.getString("deny"));
                }
                if (parse.has("delay")) {
                    animateData.setDelay(parse.getInt("delay"));
                }

                if (parse.has("image")) {
                    animateData.setImage(parse.getInt("image"));
                }
                if (parse.has("target")) {
                    animateData.setTarget(parse.getString("target"));
                }

                if (parse.has("name")) {
                    animateData.setName(parse.getString("name"));
                }

                if (parse.has("keyword")) {
                    animateData.setKeyword(parse.getString("keyword"));
                }

                if (parse.has("url")) {
                    animateData.setUrl(parse.getString("url"));
                }

                // show and hide_vip can only come from remote config, because the local format has
                // no equivalents.
                if (parse.has("show")) {
                    animateData.setShow(parse.getBoolean("show"));
                }

                if (parse.has("hide_vip")) {
                    animateData.setHideVip(parse.getBoolean("hide_vip"));
                }

                LogUtils.log("#Parse => From Firebase");
                return animateData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fallback: comma separated key=value pairs from the local description, if there is one
        if (tag == null) return animateData;
        String[] params = tag.split(",");
        for (String p : params) {
            if (p.contains("=")) {
                // Keys are not trimmed, so "a=1, b=2" leaves " b" unmatched. For "url=a=b", key[1]
                // is "a=b".
                String [] key = p.split("=", 2);
                if (key[0].equals("interval")) {
                    animateData.setInterval(Integer.parseInt(key[1]));
                }
                if (key[0].equals("repeat")) {
                    animateData.setRepeat(Integer.parseInt(key[1]));
                }
                if (key[0].equals("deny")) {
                    animateData.setCountries(key[1]);
                }
                if (key[0].equals("delay")) {
                    animateData.setDelay(Integer.parseInt(key[1]));
                }
                if (key[0].equals("image")) {
                    animateData.setImage(Integer.parseInt(key[1]));
                }
                if (key[0].equals("target")) {
                    animateData.setTarget(key[1]);
                }

                if (key[0].equals("name")) {
                    animateData.setName(key[1]);
                }

                if (key[0].equals("keyword")) {
                    animateData.setKeyword(key[1]);
                }

                if (key[0].equals("url")) {
                    animateData.setUrl(key[1]);
                }



                LogUtils.log("#Parse => From Local");
            }
        }

        return animateData;
    }
}
