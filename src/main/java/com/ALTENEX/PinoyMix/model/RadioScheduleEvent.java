/*
 * Gson fills each private field from the JSON key named in its @SerializedName, so the Java names
 * can differ from the keys; for example, show_time_end maps to showTimeEnd.
 */
package com.ALTENEX.PinoyMix.model;

import com.google.gson.annotations.SerializedName;

/**
 * One show of a schedule day; times are "HH:mm".
 */
public class RadioScheduleEvent {

    /**
     * The id is read and kept as a string, not a number.
     */
    @SerializedName("show_id")
    private String showId;

    @SerializedName("show_time")
    private String showTime;

    @SerializedName("show_time_end")
    private String showTimeEnd;

    @SerializedName("show_title")
    private String showTitle;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
