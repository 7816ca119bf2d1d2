package com.ALTENEX.PinoyMix.application;

import android.app.Application;
import android.content.Context;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.utils.LocaleHelper;

public class RadioApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with the LANGUAGE locale before it is attached, so every
        // component starts from that locale.
        super.attachBaseContext(LocaleHelper.onAttach(base, AppController.LANGUAGE));
    }

}
