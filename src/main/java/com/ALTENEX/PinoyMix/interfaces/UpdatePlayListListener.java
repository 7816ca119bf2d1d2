package com.ALTENEX.PinoyMix.interfaces;

import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;

import java.util.List;

/**
 * Receives the refreshed upcoming programs; null when they are to be worked out from the
 * schedule.
 */
public interface UpdatePlayListListener {
    void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList);
}
