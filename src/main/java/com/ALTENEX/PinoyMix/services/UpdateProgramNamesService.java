package com.ALTENEX.PinoyMix.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ALTENEX.PinoyMix.interfaces.UpdatePlayListListener;

public class UpdateProgramNamesService extends Service {

    private final IBinder mBinder = new LocalBinder();
    private UpdatePlayListListener mUpdatePlayListListener;

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setUpdatePlayListListener(UpdatePlayListListener updatePlayListListener) {
        mUpdatePlayListListener = updatePlayListListener;
    }

    public void cancelCallService() {
    }
}
