package com.ALTENEX.PinoyMix.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.enums.PlaybackStatus;
import com.ALTENEX.PinoyMix.interfaces.ServiceCallBacks;

import java.io.IOException;

/**
 * Plays the live stream. Started with the stream URL ("media") and the now-playing title ("show"),
 * then bound by HomeActivity, which hears of every state change through ServiceCallBacks. While a
 * stream is loaded it keeps a notification whose actions come back here through onStartCommand.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {

    private static final String ACTION_PLAY = "com.ALTENEX.PinoyMix.action.PLAY";
    private static final String ACTION_PAUSE = "com.ALTENEX.PinoyMix.action.PAUSE";
    private static final String ACTION_CLOSE = "com.ALTENEX.PinoyMix.action.CLOSE";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    private final IBinder mBinder = new LocalBinder();
    private ServiceCallBacks mCallbacks;
    private MediaPlayer mMediaPlayer;
    private String mShowName;
    /**
     * Null until the stream is prepared and again once it is stopped, so play and pause are only
     * passed to the player in states where it accepts them.
     */
    private PlaybackStatus mStatus;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Intents with an action come from the notification; the one without comes from HomeActivity
     * and loads the stream unless a player already exists.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            pauseMedia();
        } else if (ACTION_PLAY.equals(action)) {
            playMedia();
        } else if (ACTION_CLOSE.equals(action)) {
            stopMedia();
            if (mCallbacks != null) {
                mCallbacks.close();
            }
            stopSelf();
        } else {
            mShowName = intent.getStringExtra("show");
            if (mMediaPlayer == null) {
                initMediaPlayer(intent.getStringExtra("media"));
            }
        }
        return START_NOT_STICKY;
    }

    private void initMediaPlayer(String url) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mStatus = PlaybackStatus.PLAYING;
        showNotification();
        if (mCallbacks != null) {
            mCallbacks.start();
        }
    }

    public void setCallbacks(ServiceCallBacks serviceCallBacks) {
        mCallbacks = serviceCallBacks;
    }

    public void playMedia() {
        if (mStatus == PlaybackStatus.PAUSED) {
            mMediaPlayer.start();
            mStatus = PlaybackStatus.PLAYING;
            showNotification();
            if (mCallbacks != null) {
                mCallbacks.play();
            }
        }
    }

    public void pauseMedia() {
        if (mStatus == PlaybackStatus.PLAYING) {
            mMediaPlayer.pause();
            mStatus = PlaybackStatus.PAUSED;
            showNotification();
            if (mCallbacks != null) {
                mCallbacks.pause();
            }
        }
    }

    /**
     * Stops the stream and removes the notification; the player itself is released in onDestroy.
     */
    public void stopMedia() {
        if (mStatus != null) {
            mMediaPlayer.stop();
            mStatus = null;
        }
        stopForeground(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    public void setShowName(String showName) {
        mShowName = showName;
        if (mStatus != null) {
            showNotification();
        }
    }

    /**
     * Playing keeps the service in the foreground; paused, the notification stays but can be
     * swiped away, and its action resumes instead of pausing.
     */
    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.player_channel), NotificationManager.IMPORTANCE_LOW));
        }
        boolean playing = mStatus == PlaybackStatus.PLAYING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mShowName)
                .setOngoing(playing)
                .addAction(playing ? R.drawable.ic_orange_pause_btn : R.drawable.ic_orange_play_btn,
                        getString(playing ? R.string.label_pause : R.string.label_play),
                        actionIntent(playing ? ACTION_PAUSE : ACTION_PLAY))
                .addAction(0, getString(R.string.nav_close), actionIntent(ACTION_CLOSE));
        if (playing) {
            startForeground(NOTIFICATION_ID, builder.build());
        } else {
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, MediaPlayerService.class).setAction(action);
        return PendingIntent.getService(this, 0, intent, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            stopMedia();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
