/*
 * Gson-bound device group whose only content is the channel it assigns to the device.
 */
package com.gardaria.weezzplayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceGroup {

    @SerializedName("channel")
    @Expose
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }
}
