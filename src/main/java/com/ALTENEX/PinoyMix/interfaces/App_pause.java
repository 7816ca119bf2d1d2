package com.ALTENEX.PinoyMix.interfaces;

/**
 * The sleep timer tells the host activity through this that its time is up.
 */
public interface App_pause {
    void pause_method(String time);
}
