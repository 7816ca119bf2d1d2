package com.ALTENEX.PinoyMix.interfaces;

/**
 * MediaPlayerService reports the player's state changes through this to the bound activity.
 */
public interface ServiceCallBacks {
    void pause();

    void play();

    void start();

    void close();
}
