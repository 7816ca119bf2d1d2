package com.ALTENEX.PinoyMix.interfaces;

/**
 * Told when the system volume changed outside the volume control.
 */
public interface VolumeControllerListener {
    void volumeChange();
}
