package com.ALTENEX.PinoyMix.model;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the stream URL service.
 */
public class RadioURLModel {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
