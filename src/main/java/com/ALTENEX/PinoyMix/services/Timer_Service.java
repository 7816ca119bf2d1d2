package com.ALTENEX.PinoyMix.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ALTENEX.PinoyMix.utils.SharedPrefsUtils;

import java.util.Locale;

/**
 * The sleep timer. Counts down the hours and minutes stored by Timer_Activity, broadcasting the
 * time left each second, and stops itself when the time is up.
 */
public class Timer_Service extends Service {

    public static String str_receiver = "com.ALTENEX.PinoyMix.timer";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mSecondsLeft;

    /**
     * Sends the time left as "HH:mm:ss", then ticks again a second later. Nothing is sent for
     * zero: the Now Playing tab pauses on "00:00:01", the last second sent.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft <= 0) {
                stopSelf();
                return;
            }
            Intent intent = new Intent(str_receiver);
            intent.setPackage(getPackageName());
            intent.putExtra("time", String.format(Locale.US, "%02d:%02d:%02d",
                    mSecondsLeft / 3600, mSecondsLeft / 60 % 60, mSecondsLeft % 60));
            sendBroadcast(intent);
            mSecondsLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * A new start replaces the countdown that is running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long hours = Long.parseLong(SharedPrefsUtils.getStringPreference(this, "hours", "0"));
        long minutes = Long.parseLong(SharedPrefsUtils.getStringPreference(this, "min", "0"));
        mSecondsLeft = (hours * 60 + minutes) * 60;
        mHandler.removeCallbacks(mTick);
        mTick.run();
        // Not restarted after the process dies: its countdown died with it.
        return START_NOT_STICKY;
    }

    /**
     * Clears the timer's state whether it ran out or was stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTick);
        SharedPrefsUtils.setBooleanPreference(this, "finish", false);
        SharedPrefsUtils.setStringPreference(this, "data", "");
        SharedPrefsUtils.setStringPreference(this, "hours", "");
        SharedPrefsUtils.setStringPreference(this, "min", "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
