/*
 * Exercises the sleep timer: Home's drawer opens Timer_Activity for result, its buttons finish
 * with a "MyData" string that the test hands back to Home, and Home then starts Timer_Service,
 * which the test builds from the started intent. Looper idling advances the service's one-second
 * ticks, which Home shows in its running_time view. setUp routes Home's bind to a test-driven
 * MediaPlayerService and clears the services Home started while opening, so getNextStartedService
 * later sees only starts the test caused.
 */
package com.ALTENEX.PinoyMix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.activities.HomeActivity;
import com.ALTENEX.PinoyMix.activities.Timer_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private Application mApp;
    private HomeActivity mHome;
    private TextView mCountdown;
    private final ServiceController<MediaPlayerService> mPlayer = Robolectric.buildService(MediaPlayerService.class);
    private ShadowMediaPlayer mShadowPlayer;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Home's bind reaches the player service that the test drives.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent(mApp, MediaPlayerService.class),
                new ComponentName(mApp, MediaPlayerService.class), mPlayer.get().onBind(null));
        // navigate must run before Home is built, since the new Home reads the URL it stores.
        new HomeActivity().navigate(mApp, null, null, AppController.STREAMING_URL);
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(Duration.ZERO);
        // Drops starts made during Home's setup so the click below yields the first queued start.
        shadowOf(mApp).clearStartedServices();
        mCountdown = mHome.findViewById(R.id.running_time);
    }

    @After
    public void tearDown() {
        // Clears the stored URL so it does not reach later tests.
        new HomeActivity().navigate(mApp, null, null, null);
    }

    @Test
    public void countdownEndsAndPausesPlayback() {
        // A prepare delay of 0 lets the player start as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL),
                new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mShadowPlayer = shadow);
        mHome.findViewById(R.id.play_pause_view).performClick();
        // The queue was cleared in setUp, so this is the player start caused by the click.
        mPlayer.withIntent(shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
        idle(Duration.ZERO);
        assertEquals(State.STARTED, mShadowPlayer.getState());

        Timer_Activity timer = openTimer();
        ((NumberPicker) timer.findViewById(R.id.minutesPicker)).setValue(1);
        // The result handed back to Home is hours and minutes, "HH:MM"; the countdown shows
        // seconds as well.
        ServiceController<Timer_Service> service = click(timer, R.id.startTimerButton, "00:01");
        assertCountdown("00:01:00");
        // 58 one-second ticks bring 00:01:00 down to 00:00:02.
        idle(Duration.ofSeconds(58));
        assertCountdown("00:00:02");
        assertEquals(State.STARTED, mShadowPlayer.getState());
        // After 59 seconds in total the countdown is hidden and playback is paused.
        idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, mCountdown.getVisibility());
        assertEquals(State.PAUSED, mShadowPlayer.getState());
        assertEquals(mApp.getString(R.string.label_play),
                ((TextView) mHome.findViewById(R.id.playPauseText)).getText().toString());
        // The service is still running when playback pauses and stops itself one second later.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        idle(Duration.ofSeconds(1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void stoppingHidesTheCountdownAndEndsTheBroadcasts() {
        Timer_Activity timer = openTimer();
        // Stop is disabled while no timer runs.
        assertFalse(timer.findViewById(R.id.stopTimerButton).isEnabled());
        ((NumberPicker) timer.findViewById(R.id.hoursPicker)).setValue(1);
        ((NumberPicker) timer.findViewById(R.id.minutesPicker)).setValue(30);
        ServiceController<Timer_Service> service = click(timer, R.id.startTimerButton, "01:30");
        assertCountdown("01:30:00");
        // One tick takes 01:30:00 to 01:29:59.
        idle(Duration.ofSeconds(1));
        assertCountdown("01:29:59");

        timer = openTimer();
        // Reopening the timer while it runs restores the picked minutes and enables stop.
        assertEquals(30, ((NumberPicker) timer.findViewById(R.id.minutesPicker)).getValue());
        assertTrue(timer.findViewById(R.id.stopTimerButton).isEnabled());
        // Stopping returns an empty string and stops the service instead of starting one.
        click(timer, R.id.stopTimerButton, "");
        assertEquals(Timer_Service.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        // What the system does on stopService.
        service.destroy();
        // A stopped timer leaves the countdown INVISIBLE, unlike the GONE of a countdown that ran
        // out.
        assertEquals(View.INVISIBLE, mCountdown.getVisibility());
        // Five minutes on, nothing has shown the countdown again.
        idle(Duration.ofMinutes(5));
        assertEquals(View.INVISIBLE, mCountdown.getVisibility());
        assertFalse(openTimer().findViewById(R.id.stopTimerButton).isEnabled());
    }

    /** Drawer -> Sleep timer, as HomeActivity opens it. */
    private Timer_Activity openTimer() {
        // Position 3 is the sleep timer entry, selected with no view.
        mHome.onDrawerItemSelected(null, 3);
        Intent intent = shadowOf(mHome).getNextStartedActivityForResult().intent;
        // Builds the timer with the same intent Home started, so receiveResult below can match it
        // to Home's request.
        return Robolectric.buildActivity(Timer_Activity.class, intent).setup().get();
    }

    /**
     * Clicks a timer button, checks the result handed back to Home and returns the started
     * service, created as the system would, or null if none was started.
     */
    private ServiceController<Timer_Service> click(Timer_Activity timer, int button, String myData) {
        timer.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(timer);
        assertTrue(timer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(myData, shadow.getResultIntent().getStringExtra("MyData"));
        // The result is matched to Home's pending request by the timer's intent and reaches Home's
        // onActivityResult.
        shadowOf(mHome).receiveResult(timer.getIntent(), shadow.getResultCode(),
                shadow.getResultIntent());
        Intent started = shadowOf(mApp).getNextStartedService();
        // Null when Home started no service, as on the stop path.
        if (started == null) {
            return null;
        }
        ServiceController<Timer_Service> service = Robolectric.buildService(Timer_Service.class, started)
                .create().startCommand(0, 1);
        // Runs the service's first queued work before the caller checks the countdown.
        idle(Duration.ZERO);
        return service;
    }

    private void assertCountdown(String time) {
        assertEquals(View.VISIBLE, mCountdown.getVisibility());
        // The countdown text is the running label followed by the time as HH:MM:SS.
        assertEquals(mApp.getString(R.string.label_timer_running) + time, mCountdown.getText().toString());
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
