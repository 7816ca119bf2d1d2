/*
 * Each getter builds a fresh Retrofit with a Gson converter on one of three AppController base
 * URLs: streaming URL, schedule or upcoming programs. Nothing is cached between calls.
 */
package com.ALTENEX.PinoyMix.webservices;

import com.ALTENEX.PinoyMix.AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A Retrofit for each of the station's services, on the base URL that AppController gives it.
 */
public class APIClient {

    public static Retrofit getRadioUrl() {
        return getClient(AppController.GET_STREAMING_URL_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioSchedule() {
        return getClient(AppController.GET_SCHEDULE_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioUpcomingPrograms() {
        return getClient(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL);
    }

    /**
     * Retrofit.Builder.baseUrl throws on a string it cannot parse as a URL, so callers check the
     * setting first, as UpdateProgramNamesService does for the upcoming-programs service.
     */
    private static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
