package com.ALTENEX.PinoyMix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Timer_Service extends Service {

    public static String str_receiver = "com.ALTENEX.PinoyMix.timer";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
