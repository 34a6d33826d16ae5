/*
 * An ArrayList of AdItem parsed from a JSON object that holds a "header" string and an "ads"
 * array. @Keep stops code shrinking from removing or renaming the class.
 */
package com.fenvolia.common.adapter;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Ads extends ArrayList<AdItem> {
    private static final long serialVersionUID = 6476065849420620924L;
    private String header;

    public static Ads fromJson(String json) {
        Ads ads = new Ads();
        // A missing key or wrong type stops parsing at that point, but the header and ads read so
        // far are kept. An unparsable string therefore yields an empty list with a null header.
        try {
            JSONObject jsonWhole = new JSONObject(json);
            ads.setHeader(jsonWhole.getString("header"));
            JSONArray jsonAds = jsonWhole.getJSONArray("ads");
            for (int i = 0; i < jsonAds.length(); i++) {
                JSONObject jsonAd = jsonAds.getJSONObject(i);
                AdItem ad = new AdItem();
                // Each entry needs desc, name, package and icon strings, and the key desc maps to
                // description.
                ad.setDescription(jsonAd.getString("desc"));
                ad.setName(jsonAd.getString("name"));
                ad.setPackageName(jsonAd.getString("package"));
                ad.setIcon(jsonAd.getString("icon"));
                ads.add(ad);
            }
        } catch (JSONException e) {

        }
        return ads;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
