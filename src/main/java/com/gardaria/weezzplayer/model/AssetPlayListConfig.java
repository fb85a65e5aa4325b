package com.gardaria.weezzplayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetPlayListConfig {

    @SerializedName("asset")
    @Expose
    private Asset asset;

    /**
     * The asset's settings as a JSON text, for example {"playDuration": 5000}.
     */
    @SerializedName("assetConfig")
    @Expose
    private String assetConfig;

    public Asset getAsset() {
        return asset;
    }

    /**
     * Parses assetConfig; an empty object when it is missing or not JSON.
     */
    public JSONObject getJsonAssetConfig() {
        try {
            return new JSONObject(assetConfig == null ? "{}" : assetConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
