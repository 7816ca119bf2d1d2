/*
 * Holds constants the splash screen reads: a base URL and endpoint per service, where either one
 * being empty means that service is skipped, plus the fallback stream URL and the language code.
 */
package com.ALTENEX.PinoyMix;

public class AppController {

    /* SERVICES BASE URL */
    public static final String GET_SCHEDULE_SERVICE_BASE_URL = "";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "";
    public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "";

    /* SERVICES ENDPOINT */
    public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "";
    public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";

    public static final String WEBSITE_URL = "http://www.station.example";

    public static final String LANGUAGE = "en";

    public static final String STREAMING_URL = "http://203.0.113.10:7832/stream";

}
