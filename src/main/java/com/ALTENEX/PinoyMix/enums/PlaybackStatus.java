package com.ALTENEX.PinoyMix.enums;

/**
 * enum that tells is player playing or not
 */
public enum PlaybackStatus {
    /**
     * Only two states exist; nothing here represents stopped or buffering.
     */
    PLAYING,
    PAUSED
}
