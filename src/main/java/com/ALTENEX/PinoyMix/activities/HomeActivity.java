/*
 * Runs the main radio screen: a navigation drawer, a HomeFragment with the play controls, and a
 * bound MediaPlayerService that plays the stream while a now-playing title is kept in shared
 * preferences. navigate fills the static schedule, upcoming list and stream URL before the
 * activity starts, and onCreate reads them to pick the current show, install the fragment and
 * start the background UpdateProgramNamesService, which later pushes fresh lists into
 * updatePlayList. Play/pause clicks arrive from the fragment with its views; the media service
 * then reports start, play, pause and close back through the callbacks, which swap the spinning
 * arc for the seek arc. A connectivity receiver tears the player down and shows a blocking dialog
 * while offline, and recreates the activity once the network returns. Drawer items open the store
 * listing, a website or a timer screen, and show reminders become weekly repeating alarms.
 */
package com.ALTENEX.PinoyMix.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.customviews.PlayPauseButton;
import com.ALTENEX.PinoyMix.customviews.ProgressArc;
import com.ALTENEX.PinoyMix.customviews.SeekArc;
import com.ALTENEX.PinoyMix.fragments.FragmentDrawer;
import com.ALTENEX.PinoyMix.fragments.HomeFragment;
import com.ALTENEX.PinoyMix.interfaces.AlarmManagerListener;
import com.ALTENEX.PinoyMix.interfaces.App_pause;
import com.ALTENEX.PinoyMix.interfaces.PlayPauseListener;
import com.ALTENEX.PinoyMix.interfaces.ServiceCallBacks;
import com.ALTENEX.PinoyMix.interfaces.UpdatePlayListListener;
import com.ALTENEX.PinoyMix.model.RadioScheduleEvent;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;
import com.ALTENEX.PinoyMix.receivers.ReminderReceiver;
import com.ALTENEX.PinoyMix.services.MediaPlayerService;
import com.ALTENEX.PinoyMix.services.Timer_Service;
import com.ALTENEX.PinoyMix.services.UpdateProgramNamesService;
import com.ALTENEX.PinoyMix.utils.BasicUtils;
import com.ALTENEX.PinoyMix.utils.Constants;
import com.ALTENEX.PinoyMix.utils.LocaleHelper;
import com.ALTENEX.PinoyMix.utils.SharedPrefsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class HomeActivity extends AppCompatActivity implements ServiceCallBacks,
        PlayPauseListener, FragmentDrawer.FragmentDrawerListener, UpdatePlayListListener,
        AlarmManagerListener, FragmentDrawer.OnNavigationDrawerCloseClick, App_pause {

    /**
     * Set to each new instance in onCreate and returned by getInstance, so it refers to the most
     * recently created activity and stays set after that activity is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    private static HomeActivity instance;
    /**
     * Static so that navigate, which runs on another object before this activity exists, can hand
     * data to the instance onCreate builds; because they are static, the values also survive
     * recreate().
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI = null;
    /**
     * Filled by setRadioScheduleModelListFromLocal only when the API schedule is null or empty; it
     * stays null until then.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromLocal = null;
    /**
     * The first entry is treated as the show on air now, both in playAudio and in
     * setShowNameFromSchedule.
     */
    private static List<RadioUpcomingModel> mRadioUpcomingModelList = null;
    /**
     * A null or empty URL makes every play click show the no-URL toast instead of starting the
     * service.
     */
    private static String mRadioUrl;
    private MediaPlayerService mediaPlayerService;
    private UpdateProgramNamesService updateProgramNamesService;
    /**
     * True only between onServiceConnected and the teardown in onDestroy or
     * showNetworkCheckingDialog; it decides whether a play click starts a new service or resumes
     * the existing one.
     */
    private boolean serviceBound = false;
    private boolean backgroundServiceBound = false;
    /**
     * Set only by the start() callback once the service reports that playback began; while it is
     * false, pause and resume clicks are ignored.
     */
    private boolean isStarted = false;
    /**
     * Records what the user asked for rather than what is audible: it turns true as soon as the
     * service is requested, before any audio plays.
     */
    private boolean isPlay = false;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    /**
     * Holds the HomeFragment only when onCreate ran with a network; otherwise it stays null and
     * the null checks in displayView and onActivityResult skip it.
     */
    private Fragment fragment;
    private AlertDialog mDialog;

    /**
     * These four views belong to the fragment and are handed over on each playPauseClick; the
     * pause, play and start callbacks use the views from the last click.
     */
    private PlayPauseButton mPlayPauseButton;
    private ProgressArc mProgressArc;
    private SeekArc mSeekArc;
    private TextView mPlayPauseText;

    /**
     * Created on the UI thread in playPauseClick so the background progress task can post view
     * updates back to that thread.
     */
    private Handler mHandler;
    /**
     * The spinner's arc length and rotation; the angle climbs from 0 to 360 in steps of 5 and then
     * wraps to 0.
     */
    private int mProgressStatus, mStartAngle;
    private UpdateProgressTask mUpdateProgressTask;

    /**
     * Resets the bound and playback flags at the start of onCreate, so each instance begins
     * stopped and unbound.
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;
        isPlay = false;
        isStarted = false;
    }

    /**
     * Writes only the static fields and starts a new HomeActivity, so it can be called on any
     * instance; the lists are stored by reference, and onCreate of the started activity reads
     * them. FLAG_ACTIVITY_NEW_TASK allows the context to be something other than an activity.
     */
    public void navigate(final Context activity,
                         final List<RadioScheduleModel> radioScheduleModelList,
                         final List<RadioUpcomingModel> radioUpcomingModelList,
                         final String radioUrl) {
        mRadioScheduleModelListFromAPI = radioScheduleModelList;
        mRadioUpcomingModelList = radioUpcomingModelList;
        mRadioUrl = radioUrl;

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // Only a splash screen caller is finished, so Back cannot return to it; any other context
        // is left running.
        try {
            if (activity instanceof SplashScreenActivity) {
                ((SplashScreenActivity) activity).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initialize();
        // Published before the rest of setup, so code reached from here through getInstance
        // already sees this activity.
        instance = this;
        // The default bar is hidden before the custom toolbar is installed; after
        // setSupportActionBar, getSupportActionBar returns the toolbar's bar, which is why it is
        // dereferenced without a check below.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mToolbar = findViewById(R.id.toolbar_home_main_custom);
        setSupportActionBar(mToolbar);

        ImageView toolBarLogo = mToolbar.findViewById(R.id.toolBarLogo);
        toolBarLogo.setImageResource(R.drawable.logo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);

        // Posted instead of set directly, so the icon is applied after onCreate returns and
        // replaces whatever navigation icon the drawer setup left on the toolbar.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_bar_open, null);
                mToolbar.setNavigationIcon(icon);
            }
        });

        // At this point the field fragment is still null, so case 0 does nothing here; the
        // fragment is created below.
        displayView(0);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mConnectivityChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Stores a now-playing title before the fragment is built, taken from the first upcoming
        // show, else today's API schedule, else the bundled schedule asset.
        setShowNameFromSchedule(mRadioUpcomingModelList);

        // While offline, no fragment or background service is set up; the receiver's dialog covers
        // that case, and recreate() on reconnect runs this method again with a network.
        if (isNetworkAvailable()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = HomeFragment.newInstance(mRadioScheduleModelListFromAPI, mRadioUpcomingModelList);

            if (fragment != null) {
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            }

            // The background service runs against the remote endpoint only when both the base URL
            // and the endpoint are configured. An empty base URL falls to the asset branch. A base
            // URL with an empty endpoint starts no service at all.
            if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")) {
                if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {
                    if (!backgroundServiceBound) {
                        Intent playerIntent = new Intent(this, UpdateProgramNamesService.class);
                        startService(playerIntent);
                        // Started as well as bound, so the service outlives a single binding;
                        // onDestroy therefore both unbinds and stops it.
                        bindService(playerIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                }

            // Read from local asset file
            } else {
                try {
                    // Opening and closing the asset only checks that schedule.json exists; a
                    // missing file raises IOException and no background service is started.
                    getAssets().open("schedule.json").close();
                    Intent playerIntent = new Intent(this, UpdateProgramNamesService.class);
                    startService(playerIntent);
                    bindService(playerIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null before the first onCreate, and afterwards the latest instance even if it has
     * been destroyed.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the keys that onRestoreInstanceState reads back.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        savedInstanceState.putBoolean("backgroundServiceBound", backgroundServiceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The old instance unbound and stopped the player in onDestroy, so this one is bound only
        // once it connects itself; a play click starts the player anew.
        serviceBound = savedInstanceState.getBoolean("ServiceState") && mediaPlayerService != null;
        // Restored as saved, without a check that a connection to the background service exists in
        // this instance.
        backgroundServiceBound = savedInstanceState.getBoolean("backgroundServiceBound");
    }

    //Binding this Client to the media player service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cast the IBinder and get the service instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // Keeps the service reference that playPauseClick, updatePlayList and the teardown
            // code use.
            mediaPlayerService = binder.getService();
            serviceBound = true;
            // Registers this activity so the service's start, play, pause and close calls reach
            // it.
            mediaPlayerService.setCallbacks(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cast the IBinder and get the service instance
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            // Registers this activity so fresh upcoming lists arrive in updatePlayList.
            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundServiceBound = false;
        }
    };

    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Going offline stops and unbinds the player and puts up a dialog that cannot be
            // cancelled.
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else {
                // Online again: the activity is recreated only if the offline dialog was actually
                // showing, which rebuilds the fragment and the services. mDialog is cleared in
                // both cases, so later online broadcasts do not recreate it again.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        recreate();
                    }
                    mDialog = null;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sleep-timer service is stopped whether or not it was ever started.
        Intent svc = new Intent(this, Timer_Service.class);
        stopService(svc);
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        unregisterReceiver(mConnectivityChangeReceiver);
        if (serviceBound) {
            // service is bound, stop it
            if (mediaPlayerService != null) {
                // The callbacks are cleared so the stopping service no longer calls into this
                // destroyed activity.
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            stopService(playerIntent);
        }

        if (backgroundServiceBound) {
            // service is bound, stop it
            if (updateProgramNamesService != null) {
                // Pending schedule requests are cancelled before the service is stopped and loses
                // its listener.
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            unbindService(backgroundServiceConnection);
            Intent UpdateProgramNamesServiceIntent = new Intent(this, UpdateProgramNamesService.class);
            stopService(UpdateProgramNamesServiceIntent);
        }
        // cancel(true) interrupts the task's sleep; the loop catches the interruption, posts one
        // more frame and then exits on its isCancelled check.
        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateProgressTask.cancel(true);
        }
    }

    /**
     * Does nothing if a player is already bound. Otherwise it passes the stream URL and the
     * current show title as the extras "media" and "show", then starts and binds the service;
     * serviceBound becomes true only later, in onServiceConnected.
     */
    private void playAudio(String media) {
        if (!media.equals("")) {
            if (!serviceBound) {
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("media", media);
                if (mRadioUpcomingModelList != null) {
                    if (mRadioUpcomingModelList.size() > 0) {
                        // Refreshes the stored title from the first upcoming show; with no
                        // upcoming shows, the value set earlier by setShowNameFromSchedule is what
                        // gets sent.
                        SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(),
                                getString(R.string.label_now_playing_on_radio) +
                                        mRadioUpcomingModelList.get(0).getShowTitle());
                    }
                }
                playerIntent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
                startService(playerIntent);
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void pause() {
        // Called by the service; it uses the views captured by the most recent playPauseClick.
        mPlayPauseButton.setIsPlaying(false);
        mPlayPauseText.setText(getString(R.string.label_play));
        isPlay = false;
    }

    @Override
    public void play() {
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        mPlayPauseText.setText(getString(R.string.label_pause));
        isPlay = true;
    }

    @Override
    public void start() {
        isStarted = true;
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseText.setText(getString(R.string.label_pause));
        mProgressArc.setVisibility(View.GONE);
        mSeekArc.setVisibility(View.VISIBLE);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateProgressTask.cancel(true);
        }
    }

    @Override
    public void close() {
        // The service asks the UI to close, and the activity finishes.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the timer screen started from displayView; a missing or empty
        // "MyData" result makes the home fragment set its timer.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String myStr = data.getStringExtra("MyData");
                if (myStr == null || myStr.equals("")) {
                    if (fragment != null) {
                        HomeFragment homeFragment = (HomeFragment) fragment;
                        homeFragment.setTimer();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            minimizeApp();
        }
    }

    @Override
    public void playPauseClick(PlayPauseButton playPauseButton, ProgressArc progressArc, SeekArc seekArc, TextView playPauseText) {
        mPlayPauseButton = playPauseButton;
        mProgressArc = progressArc;
        mSeekArc = seekArc;
        mPlayPauseText = playPauseText;
        if (isPlay) {
            if (isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        } else {
            if (!serviceBound) {
                if (mRadioUrl != null) {
                    if (!mRadioUrl.equals("")) {
                        mSeekArc.setVisibility(View.GONE);
                        mProgressArc.setVisibility(View.VISIBLE);
                        // The handler is created here, on the UI thread, before the task that
                        // posts to it is started.
                        mHandler = new Handler();
                        startProgress();
                        playAudio(mRadioUrl);
                        // Set before the service connects, so further clicks during buffering fall
                        // into the first branch and are ignored until start() sets isStarted.
                        isPlay = true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isStarted) {
                    mediaPlayerService.playMedia();
                    isPlay = true;
                }
            }
        }
    }

    /**
     * Shows a short arc (progress 10) at angle 0, then spins it on the thread pool until start()
     * or onDestroy cancels the task.
     */
    public void startProgress() {
        mProgressStatus = 10;
        mStartAngle = 0;
        mProgressArc.setStartAngle(mStartAngle);
        mProgressArc.setProgress(mProgressStatus);
        mUpdateProgressTask = new UpdateProgressTask();
        mUpdateProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNavigationCloseClick() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Every 75 ms the arc rotates by 5 degrees, so a full turn takes 72 steps, or 5.4 s. The angle
     * wraps at 360 and never reaches 365, so the while condition never ends the loop; only
     * cancellation does.
     */
    private class UpdateProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (mStartAngle < 365) {
                try {
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mStartAngle < 360) {
                    mStartAngle += 5;
                } else {
                    mProgressStatus = 10;
                    mStartAngle = 0;
                }
                // View changes are posted to the UI-thread handler because this code runs on a
                // pool thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        mProgressArc.setStartAngle(mStartAngle);
                        mProgressArc.setProgress(mProgressStatus);
                    }
                });
                // Cancellation is checked after the post, so one last frame can be posted after
                // cancel().
                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
    }

    @Override
    public void pause_method(String time) {
        if (time.equalsIgnoreCase("0:0:0")) {
            if (isPlay && isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Drawer positions depend on WEBSITE_URL. With a website, 2 opens it and 3 opens the timer;
     * without one, 2 opens the timer and 3 does nothing. Both timer launches use request code 1,
     * which onActivityResult handles.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                if (fragment != null) {
                    ((HomeFragment) fragment).setSelection(0);
                }
                break;
            case 1:
                openPlayStore();
                break;
            case 2:
                if (!AppController.WEBSITE_URL.equals("")) {
                    Intent visitWebsiteIntent = new Intent(this, VisitWebsiteActivity.class);
                    startActivity(visitWebsiteIntent);
                } else {
                    Intent timer = new Intent(this, Timer_Activity.class);
                    startActivityForResult(timer, 1);
                }
                break;
            case 3:
                if (!AppController.WEBSITE_URL.equals("")) {
                    Intent timer = new Intent(this, Timer_Activity.class);
                    startActivityForResult(timer, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tries the store app's market: link first, and falls back to the store web page when no app
     * can handle that scheme.
     */
    private void openPlayStore() {
        String packageName = Constants.GET_PACKAGE_NAME(getApplicationContext());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container);
        homeFragment.updatePlayList(radioUpcomingModelList);
        if (mediaPlayerService != null) {
            setShowNameFromSchedule(radioUpcomingModelList);
            mediaPlayerService.setShowName(SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                minimizeApp();
            }
            handled = true;
        } else {
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else {
            handled = true;
        }
        return handled;
    }

    @Override
    public void setAlarm(int showId, String showTime, String day, String showName) {
        Intent alarmIntent = new Intent(this, ReminderReceiver.class);
        alarmIntent.putExtra("showName", showName);
        String[] parts = showTime.split(":");

        String hour = parts[0];
        String minute = parts[1];
        int hourId = Integer.parseInt(hour);
        int minuteId = Integer.parseInt(minute);
        int dayId = BasicUtils.getDay(day);

        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_WEEK, dayId);
        calendar.set(Calendar.HOUR_OF_DAY, hourId);
        calendar.set(Calendar.MINUTE, minuteId);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // this will check whether the time calling for the alarm is passed;
        // if it is, it will set it for next week.
        long alarmTime;
        if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
            alarmTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
        } else {
            alarmTime = calendar.getTimeInMillis();
        }

        // showId is the request code, so each show has its own PendingIntent. FLAG_UPDATE_CURRENT
        // refreshes the show name, and setting the same PendingIntent again replaces that show's
        // earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, showId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    @Override
    public void cancelAlarm(int showId) {
        // Rebuilds an intent with the same receiver and request code as setAlarm; extras are not
        // part of intent matching, so this finds the alarm set for that show.
        Intent alarmIntent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, showId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    private void showNetworkCheckingDialog() {
        // The media is stopped only if it was really playing. The service is then unbound and
        // stopped, and serviceBound is reset, so the next play click starts a fresh service.
        if (isPlay && isStarted) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopMedia();
            }
            isPlay = false;
            isStarted = false;
        }
        if (serviceBound) {
            // service is bound, stop it
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            stopService(playerIntent);
            serviceBound = false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        builder.setCancelable(false);
        // A repeated offline broadcast replaces the dialog showing rather than stacking another.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = builder.create();
        mDialog.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts only an active network that reports itself connected; no active network counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is forced to LANGUAGE before any resources are loaded.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        // setLocale runs after the base context is attached, since it is called on this activity.
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    /**
     * Brings the home screen to the front instead of finishing, so this activity and its bound
     * player stay alive.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Reads the whole schedule asset in one read sized by available(), decoded as UTF-8; it
     * returns null when the asset cannot be read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("schedule.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * The week that setRadioScheduleModelListFromLocal last read, or null.
     */
    public List<RadioScheduleModel> getRadioScheduleModelListFromLocal() {
        return mRadioScheduleModelListFromLocal;
    }

    /**
     * Runs only when the API schedule is null or empty. It expects
     * {"schedule":[{"day":..,"events":[{"show_id","show_time","show_time_end","show_title"}]}]}.
     * The list is assigned before the loop, so a parse error partway through keeps the days read
     * until then.
     */
    public void setRadioScheduleModelListFromLocal() {
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                JSONArray scheduleArray = obj.getJSONArray("schedule");
                mRadioScheduleModelListFromLocal = new ArrayList<>();
                for (int i = 0; i < scheduleArray.length(); i++) {
                    JSONObject scheduleJsonObject = scheduleArray.getJSONObject(i);
                    Log.d("day-->", scheduleJsonObject.getString("day"));
                    String day = scheduleJsonObject.getString("day");
                    JSONArray eventsArray = scheduleJsonObject.getJSONArray("events");
                    RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                    radioScheduleModel.setDay(day);
                    List<RadioScheduleEvent> events = new ArrayList<>();
                    for (int j = 0; j < eventsArray.length(); j++) {
                        JSONObject eventsJsonObject = eventsArray.getJSONObject(j);
                        String show_id = eventsJsonObject.getString("show_id");
                        String show_time = eventsJsonObject.getString("show_time");
                        String show_time_end = eventsJsonObject.getString("show_time_end");
                        String show_title = eventsJsonObject.getString("show_title");
                        RadioScheduleEvent radioScheduleEvent = new RadioScheduleEvent();
                        radioScheduleEvent.setShowId(show_id);
                        radioScheduleEvent.setShowTime(show_time);
                        radioScheduleEvent.setShowTimeEnd(show_time_end);
                        radioScheduleEvent.setShowTitle(show_title);
                        events.add(radioScheduleEvent);
                    }
                    radioScheduleModel.setEvents(events);
                    mRadioScheduleModelListFromLocal.add(radioScheduleModel);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Tries three sources in order: the first upcoming show, then today's event in the API
     * schedule, then today's event in the asset schedule. If no event matches the current time,
     * the title stored earlier stays unchanged.
     */
    private void setShowNameFromSchedule(List<RadioUpcomingModel> radioUpcomingModelList) {
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 0) {
            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(),
                    getString(R.string.label_now_playing_on_radio) + radioUpcomingModelList.get(0).getShowTitle());
        } else if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
            if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
                Calendar calendar = Calendar.getInstance();
                // The English day names must match the schedule's "day" strings, ignoring case.
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                String dayOfWeek = "";
                switch (day) {
                    case Calendar.SUNDAY:
                        dayOfWeek = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        dayOfWeek = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        dayOfWeek = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        dayOfWeek = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        dayOfWeek = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        dayOfWeek = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        dayOfWeek = "Saturday";
                        break;
                }
                // Formatting to HH:mm and parsing it back drops the seconds, so 10:59:45 counts as
                // 10:59.
                SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
                String timeOfDay = mdformat.format(calendar.getTime());

                for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                    if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                        for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {

                            String startTime = radioScheduleEvent.getShowTime();
                            String endTime = radioScheduleEvent.getShowTimeEnd();
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            try {
                                Date startTimeFormat = sdf.parse(startTime);
                                Date endTimeFormat = sdf.parse(endTime);
                                if (endTimeFormat.before(startTimeFormat)) {
                                    // 86,400,000 ms is 24 hours. Example: an end of 01:00 with a
                                    // start of 23:00 becomes 25:00 on the base day.
                                    endTimeFormat = new Date(endTimeFormat.getTime() + 86400000L);
                                }
                                Date timeOfDayFormat = sdf.parse(timeOfDay);
                                long startTimeDifference = timeOfDayFormat.getTime() - startTimeFormat.getTime();
                                long endTimeDifference = endTimeFormat.getTime() - timeOfDayFormat.getTime();
                                // Both ends are inclusive, and every match overwrites the title,
                                // so the last matching event in the list wins. Example: with
                                // 10:00–11:00 and 11:00–12:00, at 11:00 both match and the
                                // later-listed one is kept. Times are parsed onto the same base
                                // day. A show running 23:00–01:00 ends the next day, so its end
                                // moves on by a day and it matches from 23:00 until midnight.
                                if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(),
                                            getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        } else {
            // Loads the bundled schedule, since this branch is reached only when the API schedule
            // is null or empty, and then matches today's events exactly as the API branch does.
            setRadioScheduleModelListFromLocal();
            if (mRadioScheduleModelListFromLocal != null && mRadioScheduleModelListFromLocal.size() > 0) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                String dayOfWeek = "";
                switch (day) {
                    case Calendar.SUNDAY:
                        dayOfWeek = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        dayOfWeek = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        dayOfWeek = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        dayOfWeek = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        dayOfWeek = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        dayOfWeek = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        dayOfWeek = "Saturday";
                        break;
                }
                SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
                String timeOfDay = mdformat.format(calendar.getTime());

                // As in the API branch, the last event in the list that matches the current time
                // sets the title.
                for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromLocal) {
                    if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                        for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                            String startTime = radioScheduleEvent.getShowTime();
                            String endTime = radioScheduleEvent.getShowTimeEnd();
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            try {
                                Date startTimeFormat = sdf.parse(startTime);
                                Date endTimeFormat = sdf.parse(endTime);
                                if (endTimeFormat.before(startTimeFormat)) {
                                    endTimeFormat = new Date(endTimeFormat.getTime() + 86400000L);
                                }
                                Date timeOfDayFormat = sdf.parse(timeOfDay);
                                long startTimeDifference = timeOfDayFormat.getTime() - startTimeFormat.getTime();
                                long endTimeDifference = endTimeFormat.getTime() - timeOfDayFormat.getTime();
                                if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(),
                                            getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }

    }
}
