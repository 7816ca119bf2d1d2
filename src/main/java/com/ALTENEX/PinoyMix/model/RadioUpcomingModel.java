package com.ALTENEX.PinoyMix.model;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the upcoming programs service; the first entry is the show on air.
 */
public class RadioUpcomingModel {

    @SerializedName("show_title")
    private String showTitle;

    @SerializedName("show_time")
    private String showTime;

    @SerializedName("show_time_end")
    private String showTimeEnd;

    public String getShowTitle() {
        return showTitle;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }
}
