/*
 * Holds one media item as Gson reads it from the device JSON: its name, MIME type and download
 * URL, plus a downloaded flag the app sets and saves. isVideo and isImage classify by MIME prefix,
 * so a null type or another type such as audio/mpeg is neither.
 */
package com.gardaria.weezzplayer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Asset {

    @SerializedName("originalName")
    @Expose
    private String originalName;

    @SerializedName("mimeType")
    @Expose
    private String mimeType;

    @SerializedName("assetUrl")
    @Expose
    private String assetUrl;

    /**
     * Not sent by the server; set after the download and kept in the saved copy.
     */
    @SerializedName("isDownloaded")
    @Expose
    private boolean isDownloaded;

    public String getOriginalName() {
        return originalName;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }
}
