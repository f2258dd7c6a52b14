package com.ixdavan.krdrama.api;

/**
 * Addresses of the playlist API. The base URL is read from the system property "krdrama.api",
 * so a run or a test can point the app at its own server; it defaults to the API on this machine.
 */
public class Constant {
    /**
     * This is read once when the class loads, so setting the property later changes nothing. The
     * value must end in a slash, since the paths below are appended to it.
     */
    public static final String API_URL = System.getProperty("krdrama.api", "http://localhost:8089/api/");
    public static final String API_URL_LATEST = API_URL + "latest";
    public static final String API_URL_POPULAR = API_URL + "popular";
    public static final String API_URL_COMPLETE = API_URL + "complete";
    public static final String API_URL_SEARCH = API_URL + "search?q=%s";
    public static final int TOTAL_VIDEO_PER_PAGE = 10;
}
