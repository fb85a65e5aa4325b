/*
 * Holds a device as Gson maps it from the backend JSON: an identifier and a device group that
 * leads through a channel to a playlist of asset configs. APICaller builds it from a response, and
 * PreferencesManager stores and reloads it as a JSON string.
 */
package com.gardaria.weezzplayer.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("identifier")
    @Expose
    private String identifier;

    @SerializedName("deviceGroup")
    @Expose
    private DeviceGroup deviceGroup;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(DeviceGroup deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    /**
     * Follows deviceGroup, channel and playlist, so a null at any step throws
     * NullPointerException. The result reads like "Device : d1 , Playlist : p , Channel : c ,
     * Media : 3", where the last number is the count of the playlist's config entries.
     */
    public String getDeviceInfo() {
        return String.format("Device : %s , Playlist : %s , Channel : %s , Media : %d",

                getIdentifier(),
                getDeviceGroup().getChannel().getPlayList().getName(),
                getDeviceGroup().getChannel().getName(),
                getDeviceGroup().getChannel().getPlayList().getAssetPlayListConfigs().size());

    }
    @Override  public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof Device))
            return false;

        // Two devices are equal when their JSON representations match
        Gson gson = new Gson();
        String jsonDevice1 = gson.toJson(this);
        String jsonDevice2 = gson.toJson(object);

        System.out.println("######## equals ");
        System.out.println("Orginal : " + jsonDevice1.length());
        System.out.println("Object : " + jsonDevice2.length());
        return jsonDevice1.equals(jsonDevice2);
    }
}
