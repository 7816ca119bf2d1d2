package com.ALTENEX.PinoyMix.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ALTENEX.PinoyMix.interfaces.ServiceCallBacks;

public class MediaPlayerService extends Service {

    private final IBinder mBinder = new LocalBinder();
    private ServiceCallBacks callbacks;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setCallbacks(ServiceCallBacks serviceCallBacks) {
        callbacks = serviceCallBacks;
    }

    public void playMedia() {
    }

    public void pauseMedia() {
    }

    public void stopMedia() {
    }

    public void setShowName(String showName) {
    }
}
