/*
 * Declares three GET calls whose paths are AppController constants and whose JSON bodies Gson
 * decodes into lists. Create it from the matching APIClient Retrofit so that each path is joined
 * to its own base URL.
 */
package com.ALTENEX.PinoyMix.webservices;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;
import com.ALTENEX.PinoyMix.model.RadioURLModel;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {

    @GET(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT)
    Call<List<RadioURLModel>> getURL();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT)
    Call<List<RadioScheduleModel>> getSchedule();

    @GET(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<RadioUpcomingModel>> getUpcoming();
}
