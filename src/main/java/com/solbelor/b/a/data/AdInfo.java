/*
 * Holds one ad parsed from a JSON object and turns JSON arrays into lists of ads. fromJsonArray
 * walks the array in order and calls fromJson on each element. fromJson requires six string keys
 * and fills the other fields from optional keys, keeping the field defaults for those it cannot
 * read.
 */
package com.solbelor.b.a.data;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {
    public String iconLink;
    /**
     * Empty by default rather than null, for ads whose JSON has no bannerLink.
     */
    public String bannerLink = "";
    public String description;
    public String packageName;
    public String gameName;
    public String marketLink;
    public String httpLink;

    public boolean needNotify = false;
    public boolean cleanable = true;
    public boolean appearOnce = true;

    public String featureHighLink = "";
    public String featureLowLink = "";

    /**
     * If any of the first six keys is missing, JSONException reaches the caller, so one bad ad
     * fails the whole fromJsonArray call.
     */
    public static AdInfo fromJson(JSONObject item) throws JSONException {
        AdInfo result = new AdInfo();
        result.iconLink = item.getString("iconLink");
        result.description = item.getString("desc");
        result.marketLink = item.getString("marketLink");
        result.httpLink = item.getString("httpLink");
        result.gameName = item.getString("gameName");
        result.packageName = item.getString("packageName");
        // Optional fields; parsing stops at the first one missing
        try {
            result.bannerLink = item.getString("bannerLink");
            result.needNotify = item.getBoolean("isNeedNoti");
            result.cleanable = item.getBoolean("isCleanAble");
            result.appearOnce = item.getBoolean("isAppearOnce");
            result.featureHighLink = item.getString("featureHLink");
            result.featureLowLink = item.getString("featureSLink");
        } catch (Exception e) {

        }
        return result;
    }

    public static List<AdInfo> fromJsonArray(JSONArray jsonArray) throws JSONException {
        List<AdInfo> result = new LinkedList<AdInfo>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (item != null) {
                result.add(fromJson(item));
            }
        }
        return result;
    }
}
