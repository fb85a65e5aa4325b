/*
 * Gson-bound channel from the device JSON: its name and the playlist it plays, read through plain
 * getters.
 */
package com.gardaria.weezzplayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("playList")
    @Expose
    private PlayList playList;

    public String getName() {
        return name;
    }

    public PlayList getPlayList() {
        return playList;
    }
}
