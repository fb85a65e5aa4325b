/*
 * Gson-bound playlist: a name and the ordered asset entries to play; the list stays null when the
 * JSON has no assetPlayListConfigs field.
 */
package com.gardaria.weezzplayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayList {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("assetPlayListConfigs")
    @Expose
    private List<AssetPlayListConfig> assetPlayListConfigs;

    public String getName() {
        return name;
    }

    public List<AssetPlayListConfig> getAssetPlayListConfigs() {
        return assetPlayListConfigs;
    }
}
