package com.ALTENEX.PinoyMix.interfaces;

import android.widget.TextView;

import com.ALTENEX.PinoyMix.customviews.PlayPauseButton;
import com.ALTENEX.PinoyMix.customviews.ProgressArc;
import com.ALTENEX.PinoyMix.customviews.SeekArc;

/**
 * The Now Playing tab hands a click on its play/pause button, with the views it changes, to the
 * host activity.
 */
public interface PlayPauseListener {
    void playPauseClick(PlayPauseButton playPauseButton, ProgressArc progressArc, SeekArc seekArc, TextView playPauseText);
}
