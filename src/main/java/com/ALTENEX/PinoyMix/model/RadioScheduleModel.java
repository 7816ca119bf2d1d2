package com.ALTENEX.PinoyMix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One day of the weekly schedule: the English day name and its shows in start order.
 */
public class RadioScheduleModel {

    @SerializedName("day")
    private String day;

    @SerializedName("events")
    private List<RadioScheduleEvent> events;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<RadioScheduleEvent> getEvents() {
        return events;
    }

    public void setEvents(List<RadioScheduleEvent> events) {
        this.events = events;
    }
}
