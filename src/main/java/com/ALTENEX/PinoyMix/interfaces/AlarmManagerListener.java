package com.ALTENEX.PinoyMix.interfaces;

/**
 * Sets and cancels the weekly reminder of a show; the show id is the alarm's id.
 */
public interface AlarmManagerListener {
    void setAlarm(int showId, String showTime, String day, String showName);

    void cancelAlarm(int showId);
}
