/*
 * Parses sample service responses through a Retrofit response-body converter backed by
 * GsonConverterFactory and checks each model's getters, so a field whose JSON name does not map
 * fails here without any network call.
 */
package com.ALTENEX.PinoyMix.webservices;

import static org.junit.Assert.assertEquals;

import com.ALTENEX.PinoyMix.model.RadioScheduleEvent;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;
import com.ALTENEX.PinoyMix.model.RadioURLModel;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The models read the services' JSON names through the Gson converter that APIClient installs.
 */
public class ServiceJsonTest {

    private static <T> T convert(String json, Type type) throws Exception {
        // Retrofit's builder requires a base URL, but nothing is fetched from it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        // Retrofit picks the Gson converter for the requested type; no annotations are passed.
        Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
        // The JSON string becomes an application/json body and is parsed into the requested type.
        return converter.convert(ResponseBody.create(MediaType.get("application/json"), json));
    }

    @Test
    public void modelsReadTheServicesJsonNames() throws Exception {
        List<RadioURLModel> urls = convert("[{\"url\":\"http://localhost:8000/live\"}]",
                new TypeToken<List<RadioURLModel>>() { }.getType());
        assertEquals("http://localhost:8000/live", urls.get(0).getUrl());

        // A schedule day holds a nested events list, each event with four fields.
        List<RadioScheduleModel> schedule = convert("[{\"day\":\"Monday\",\"events\":[{\"show_id\":\"7\","
                        + "\"show_time\":\"06:00\",\"show_time_end\":\"09:00\",\"show_title\":\"Morning\"}]}]",
                new TypeToken<List<RadioScheduleModel>>() { }.getType());
        assertEquals("Monday", schedule.get(0).getDay());
        RadioScheduleEvent event = schedule.get(0).getEvents().get(0);
        // Joining the four fields checks them in one assertion; show_id arrives as the string "7".
        assertEquals("7 06:00 09:00 Morning", event.getShowId() + " " + event.getShowTime() + " "
                + event.getShowTimeEnd() + " " + event.getShowTitle());

        // The upcoming model reads the same show_title and time names as schedule events.
        List<RadioUpcomingModel> upcoming = convert("[{\"show_title\":\"Noon\",\"show_time\":\"12:00\","
                + "\"show_time_end\":\"15:00\"}]", new TypeToken<List<RadioUpcomingModel>>() { }.getType());
        assertEquals("Noon 12:00 15:00", upcoming.get(0).getShowTitle() + " " + upcoming.get(0).getShowTime()
                + " " + upcoming.get(0).getShowTimeEnd());
    }
}
