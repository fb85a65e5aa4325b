/*
 * Each name serves both as a preferences file name and as the key inside that file.
 */
package com.gardaria.weezzplayer.utilities;

public enum PreferencesKey {

    VideosUrl,
    VideosName,
    DeviceIdentifier,
    Campaign

}
