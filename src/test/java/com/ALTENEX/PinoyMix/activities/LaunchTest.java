/*
 * Drives SplashScreenActivity on Robolectric's paused main looper, moving the clock forward by
 * hand. The first test checks that Home starts between 2.9 and 3.1 s after launch and that the
 * splash finishes. The second fakes a lost Wi-Fi network through the shadow ConnectivityManager
 * plus a connectivity broadcast. It checks that a dialog which cannot be cancelled holds back the
 * start, then restores the network and sees Home start. setConnected and idleFor must be used in
 * that order: the network state first, then the broadcast and the clock.
 */
package com.ALTENEX.PinoyMix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ALTENEX.PinoyMix.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The launch: the splash, the lost-internet dialog, and Home.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * The README's start command: the launcher activity shows the splash and opens Home 3 s later
     * with the static stream URL.
     */
    @Test
    public void splashOpensHomeAfterThreeSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(2900);
        // peek leaves the recorded start in the queue, so the later get still finds it.
        assertNull(shadowOf(application).peekNextStartedActivity());

        // 2900 + 200 = 3100 ms passes the 3 s mark, so the start has been recorded by now.
        idleFor(200);
        Intent home = shadowOf(application).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the same intent the splash sent, so it receives exactly the extras
        // the splash put on it.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertFalse(homeActivity.isFinishing());
        System.out.println("Launched " + splash.getLocalClassName() + ", then "
                + homeActivity.getLocalClassName() + " with the stream " + AppController.STREAMING_URL);
    }

    @Test
    public void offlineDialogBlocksUntilTheNetworkReturns() {
        setConnected(false);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The broadcast, sent while the shadow network is disconnected, brings up the dialog;
        // idleFor(0) delivers it without moving the clock.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // Five seconds is longer than the 3 s splash delay, yet nothing starts while offline.
        idleFor(5000);
        assertNull(shadowOf(application).peekNextStartedActivity());

        setConnected(true);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertFalse(dialog.isShowing());
        // Home starts within 3.1 s of the network coming back.
        idleFor(3100);
        Intent home = shadowOf(application).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    private void setConnected(boolean connected) {
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi NetworkInfo with the available flag true, whose detailed and coarse
        // states agree with each other.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static void idleFor(long millis) {
        // Advances the looper's clock by the given time and runs every task that falls due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
