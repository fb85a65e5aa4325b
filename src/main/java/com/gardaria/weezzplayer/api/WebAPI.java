package com.gardaria.weezzplayer.api;

public class WebAPI {

    /**
     * Ends with a slash, so a path can be appended directly. The system property
     * weezzplayer.baseUrl points it at another server.
     */
    final public static String BASE_URL  =  System.getProperty("weezzplayer.baseUrl", "https://backend.signage-service.example/v1/api/device/");
}
