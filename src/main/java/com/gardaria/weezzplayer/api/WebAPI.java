package com.gardaria.weezzplayer.api;

public class WebAPI {

    /**
     * Ends with a slash, so a path can be appended directly.
     */
    final public static String BASE_URL  =  "https://backend.signage-service.example/v1/api/device/";
}
