/*
 * Robolectric tests that drive Home's play control against a MediaPlayerService the test controls
 * by hand. openHome stores the show list and stream URL through navigate, routes Home's bind to
 * the service's binder and builds Home. Each test then clicks, feeds the captured start intent
 * into the ServiceController itself, and advances the paused main looper with idle so prepare
 * callbacks and UI updates run. ShadowMediaPlayer media info sets the stream's length and prepare
 * delay, and a create listener captures the player's shadow so its state can be asserted.
 */
package com.ALTENEX.PinoyMix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.activities.HomeActivity;
import com.ALTENEX.PinoyMix.fragments.HomeFragment;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * One controller per test instance; get() returns the service object before create(), which
     * openHome uses for its binder.
     */
    private final ServiceController<MediaPlayerService> mPlayer = Robolectric.buildService(MediaPlayerService.class);
    /**
     * Set by the create listener in tests that register one, and null otherwise.
     */
    private ShadowMediaPlayer mShadowPlayer;
    private ActivityController<HomeActivity> mHomeController;
    private HomeActivity mHome;

    @After
    public void resetStatics() {
        // navigate stores data that a HomeActivity built later reads, so passing nulls after each
        // test keeps one test's URL and shows from reaching the next.
        new HomeActivity().navigate(mApp, null, null, null);
        HomeFragment.newInstance(null, null);
    }

    /** Opens Home on the given stream URL, with the player service below answering its bind. */
    private void openHome(String url) {
        // Gson's fromJson(String) reads leniently, so the unquoted key and single quotes parse;
        // the title comes back in the notification text checked below.
        RadioUpcomingModel show = new Gson().fromJson("{show_title: 'Morning Mix'}", RadioUpcomingModel.class);
        // The URL given here is the one Home sends to the player service when play is clicked.
        new HomeActivity().navigate(mApp, null, Collections.singletonList(show), url);
        // Home's bindService for MediaPlayerService now receives this service's binder, so Home
        // and mPlayer share one service instance.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent(mApp, MediaPlayerService.class),
                new ComponentName(mApp, MediaPlayerService.class), mPlayer.get().onBind(null));
        mHomeController = Robolectric.buildActivity(HomeActivity.class).setup();
        mHome = mHomeController.get();
        // Runs work Home queued on the main looper during setup, such as the bind callback, before
        // the test clicks.
        idle(0);
    }

    private void idle(long millis) {
        // Advances the paused looper's clock by millis and runs every task that falls due; 0 runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) mHome.findViewById(id)).getText().toString();
    }

    private Notification notification() {
        // The player's notification is expected under id 1; this returns null once it is
        // cancelled.
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    /**
     * Returns the first started-service intent aimed at MediaPlayerService, or null if Home
     * started none.
     */
    private Intent startedPlayer() {
        for (Intent intent : shadowOf(mApp).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void playStartsStreamThenPausesResumesAndClosesFromNotification() {
        // A one-hour stream (3600000 ms) whose prepare takes 500 ms, so the player is still
        // preparing at 400 ms and started by 600 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL),
                new ShadowMediaPlayer.MediaInfo(3600000, 500));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mShadowPlayer = shadow);
        openHome(AppController.STREAMING_URL);
        View button = mHome.findViewById(R.id.play_pause_view);

        // The click shows the progress arc in place of the seek arc before the service has done
        // anything.
        button.performClick();
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.progressArc).getVisibility());
        assertEquals(View.GONE, mHome.findViewById(R.id.seekArc).getVisibility());
        Intent start = startedPlayer();
        // Home passes the stream URL to the service under the "media" extra.
        assertEquals(AppController.STREAMING_URL, start.getStringExtra("media"));
        // Plays the system's part: creates the service and delivers the start as startId 1.
        mPlayer.withIntent(start).create().startCommand(0, 1);
        idle(400);
        assertEquals(State.PREPARING, mShadowPlayer.getState());
        button.performClick();  // ignored while the stream is still preparing
        idle(200);
        assertEquals(State.STARTED, mShadowPlayer.getState());
        assertEquals("Pause", text(R.id.playPauseText));
        assertEquals(View.GONE, mHome.findViewById(R.id.progressArc).getVisibility());
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.seekArc).getVisibility());
        // The notification text is the label followed by the title of the show given in openHome.
        assertEquals(mApp.getString(R.string.label_now_playing_on_radio) + "Morning Mix",
                notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Asserted without idling, so pause reaches the player through the bound service within
        // the click.
        button.performClick();
        assertEquals(State.PAUSED, mShadowPlayer.getState());
        assertEquals("Play", text(R.id.playPauseText));
        // The first notification action flips to Play while paused.
        assertEquals("Play", notification().actions[0].title.toString());
        button.performClick();
        assertEquals(State.STARTED, mShadowPlayer.getState());
        assertEquals("Pause", text(R.id.playPauseText));

        // The second notification action closes; its saved intent is sent to the service as
        // startId 2.
        Intent close = shadowOf(notification().actions[1].actionIntent).getSavedIntent();
        mPlayer.withIntent(close).startCommand(0, 2);
        assertEquals(State.STOPPED, mShadowPlayer.getState());
        assertTrue(mHome.isFinishing());
        assertTrue(shadowOf(mPlayer.get()).isStoppedBySelf());
        assertEquals(null, notification());
        // Destroying the service releases the player, which moves it to END.
        mPlayer.destroy();
        assertEquals(State.END, mShadowPlayer.getState());
    }

    @Test
    public void playStartsThePlayerAgainOnceTheScreenHasTurned() {
        openHome(AppController.STREAMING_URL);
        mHome.findViewById(R.id.play_pause_view).performClick();
        idle(0);
        // Turning the screen destroys Home, which unbinds and stops the player.
        mHome = mHomeController.recreate().get();
        // Clears the first Home's start so startedPlayer only sees the one made by the recreated
        // Home.
        shadowOf(mApp).clearStartedServices();
        idle(0);

        mHome.findViewById(R.id.play_pause_view).performClick();
        assertEquals(AppController.STREAMING_URL, startedPlayer().getStringExtra("media"));
        idle(0);
        // Destroys the second Home so it unbinds before the next test.
        mHomeController.pause().stop().destroy();
    }

    @Test
    public void emptyUrlShowsToastAndStartsNothing() {
        // An empty stream URL makes play show a toast instead of starting the service.
        openHome("");
        mHome.findViewById(R.id.play_pause_view).performClick();
        assertEquals(mApp.getString(R.string.no_url_for_radio), ShadowToast.getTextOfLatestToast());
        assertEquals(null, startedPlayer());
        // The progress arc is not shown when nothing starts.
        assertEquals(View.GONE, mHome.findViewById(R.id.progressArc).getVisibility());
    }

    @Test
    public void volumeArcSetsStreamVolumeAndFollowsVolumeKeys() {
        openHome(AppController.STREAMING_URL);
        AudioManager audio = (AudioManager) mHome.getSystemService(Context.AUDIO_SERVICE);
        View arc = mHome.findViewById(R.id.seekArc);
        TextView vol = mHome.findViewById(R.id.volView);
        // Ten pixels inside the right padding at half height puts the touch at three o'clock on
        // the ring.
        float x = arc.getWidth() - arc.getPaddingRight() - 10;
        float y = arc.getHeight() / 2f;

        // Three o'clock is 240 of the ring's 300 degrees: 12 of 15 steps.
        arc.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        assertEquals(View.VISIBLE, vol.getVisibility());
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 12 of 15 steps is 80%.
        assertEquals("Vol 80%", vol.getText().toString());
        // The middle of the gap at the bottom keeps the volume.
        arc.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, arc.getWidth() / 2f, arc.getHeight() - 20));
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        arc.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        // Lifting the finger hides the label without removing it from layout.
        assertEquals(View.INVISIBLE, vol.getVisibility());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        mHome.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The label shows 9 of 15 steps, 60%, the volume set just above.
        assertEquals("Vol 60%", vol.getText().toString());
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
