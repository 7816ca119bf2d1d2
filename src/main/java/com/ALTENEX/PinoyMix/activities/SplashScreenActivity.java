/*
 * Shows a full-screen splash, loads a stream URL, a schedule and the upcoming programs through
 * Retrofit, and hands them to HomeActivity.navigate. onCreate clears four stored preferences,
 * registers a connectivity receiver and stops early when offline; the receiver shows a blocking
 * dialog while offline and, if that dialog is still up when the network returns, recreates the
 * activity to restart the flow. With no service configured, a delayed Runnable navigates with the
 * static stream URL. Otherwise each service sets its completion flag on success, failure or when
 * skipped, and the completion that finds all three flags set performs the navigation.
 */
package com.ALTENEX.PinoyMix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;
import com.ALTENEX.PinoyMix.model.RadioURLModel;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;
import com.ALTENEX.PinoyMix.utils.LocaleHelper;
import com.ALTENEX.PinoyMix.utils.SharedPrefsUtils;
import com.ALTENEX.PinoyMix.webservices.APIClient;
import com.ALTENEX.PinoyMix.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Stays null when the schedule service is skipped or fails, and a 200 answer with no body also
     * leaves it null; it is passed to navigate as is.
     */
    private List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Same rules as the schedule list: null when skipped, failed or empty-bodied, and passed on
     * unchanged.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    /**
     * Only its first element is read, to pick the stream URL.
     */
    private List<RadioURLModel> mRadioURLModelList;
    /**
     * The offline dialog, or null. The receiver recreates the activity only when this is non-null
     * and still showing.
     */
    private AlertDialog mDialog;
    /**
     * Stream URL handed to navigate: the first element's URL on a 200 answer, otherwise
     * AppController.STREAMING_URL (which may itself be empty).
     */
    private String mRadioUrl;

    /**
     * Each flag becomes true when its service succeeds, fails or is not configured. An answer
     * other than 200 takes the failure path. Navigation waits until all three are true.
     */
    private boolean getScheduleCallCompleted = false;
    private boolean getUpcomingCallCompleted = false;
    private boolean getRadioUrlCompleted = false;

    /**
     * Puts all three flags back to false; onCreate calls it before any branch below can set one.
     */
    private void initialize() {

        getScheduleCallCompleted = false;
        getUpcomingCallCompleted = false;
        getRadioUrlCompleted = false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        initialize();

        //REMOVE NOTIFICATION BAR
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resets the "finish" flag and the "data", "hours" and "min" strings on every creation,
        // before the network check, so values from an earlier run are not carried over.
        SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", "");

        RelativeLayout splashScreenLayout = findViewById(R.id.splashScreenLayout);
        splashScreenLayout.setBackgroundResource(R.drawable.splash_screen);

        // Registered before the offline return so an offline start can still be caught and
        // restarted; onDestroy makes the matching unregister call.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Offline: nothing is fetched and no navigation is scheduled. The flow starts again only
        // through the receiver's recreate().
        if (!isNetworkAvailable()) {
            return;
        }

        // No web service configured: show the splash for a while and use the static stream URL
        if ((AppController.GET_SCHEDULE_SERVICE_BASE_URL.equals("") || AppController.GET_SCHEDULE_SERVICE_ENDPOINT.equals("")) &&
                (AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("") || AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) &&
                (AppController.GET_STREAMING_URL_SERVICE_BASE_URL.equals("") || AppController.GET_STREAMING_URL_SERVICE_ENDPOINT.equals(""))) {

            // Three seconds of splash. This is the only fixed wait; the service paths navigate as
            // soon as the last flag is set.
            final int SPLASH_TIME_OUT = 3000;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!(AppController.STREAMING_URL.equals(""))) {
                        mRadioUrl = AppController.STREAMING_URL;
                    } else {
                        mRadioUrl = "";
                    }

                    // HomeActivity is created only to call navigate with this activity as the
                    // context. Both lists are still null on this path.
                    HomeActivity homeActivity = new HomeActivity();
                    homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);

                }
            }, SPLASH_TIME_OUT);
            // Without this return the skipped-service branches below would set all three flags and
            // navigate at once, and the delayed Runnable would navigate a second time.
            return;
        }

        // The URL service is started first, but its callback runs later. When it is skipped, the
        // flag and fallback URL are set synchronously here instead.
        if (!(AppController.GET_STREAMING_URL_SERVICE_BASE_URL.equals("")) && !AppController.GET_STREAMING_URL_SERVICE_ENDPOINT.equals("")) {

            APIInterface endpoint = APIClient.getRadioUrl().create(APIInterface.class);
            Call<List<RadioURLModel>> getUrlCall = endpoint.getURL();
            getUrlCall.enqueue(new Callback<List<RadioURLModel>>() {
                @Override
                public void onResponse(Call<List<RadioURLModel>> call, Response<List<RadioURLModel>> response) {

                    if (response.code() == 200) {

                        mRadioURLModelList = response.body();

                        // An empty or null body gives an empty URL here, not the static fallback.
                        // Only a failure or a non-200 answer uses AppController.STREAMING_URL.
                        if (mRadioURLModelList != null && mRadioURLModelList.size() > 0) {
                            mRadioUrl = mRadioURLModelList.get(0).getUrl();
                        } else {
                            mRadioUrl = "";
                        }

                        getRadioUrlCompleted = true;

                        // The same three-flag check follows every completion, so whichever path
                        // sets the last flag performs the navigation.
                        if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                            HomeActivity homeActivity = new HomeActivity();
                            homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                        }

                    } else {
                        // A non-200 answer reuses the failure path with a null Throwable, which
                        // onFailure never reads, so it also ends with the static fallback URL.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<List<RadioURLModel>> call, Throwable t) {

                    call.cancel();

                    getRadioUrlCompleted = true;

                    // On failure the static stream URL is used, unlike a successful answer with an
                    // empty body.
                    if (!(AppController.STREAMING_URL.equals(""))) {
                        mRadioUrl = AppController.STREAMING_URL;
                    } else {
                        mRadioUrl = "";
                    }

                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                        HomeActivity homeActivity = new HomeActivity();
                        homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }

                }
            });

        } else {

            // Not configured: mark it done with the fallback URL. The check below cannot pass yet,
            // because the schedule and upcoming flags are still false at this point in onCreate.
            getRadioUrlCompleted = true;

            if (!(AppController.STREAMING_URL.equals(""))) {
                mRadioUrl = AppController.STREAMING_URL;
            } else {
                mRadioUrl = "";
            }

            if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                HomeActivity homeActivity = new HomeActivity();
                homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
            }

        }

        if (!(AppController.GET_SCHEDULE_SERVICE_BASE_URL.equals("")) && !AppController.GET_SCHEDULE_SERVICE_ENDPOINT.equals("")) {

            APIInterface endpoint = APIClient.getRadioSchedule().create(APIInterface.class);
            Call<List<RadioScheduleModel>> getScheduleCall = endpoint.getSchedule();
            getScheduleCall.enqueue(new Callback<List<RadioScheduleModel>>() {
                @Override
                public void onResponse(Call<List<RadioScheduleModel>> call, Response<List<RadioScheduleModel>> response) {

                    if (response.code() == 200) {
                        // A 200 answer counts as done even when its body is null.
                        mRadioScheduleModelList = response.body();
                        getScheduleCallCompleted = true;

                        if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                            HomeActivity homeActivity = new HomeActivity();
                            homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                        }
                    } else {
                        // A non-200 answer is handled like a failure: the flag is set and the list
                        // is left as it was.
                        onFailure(call, null);
                    }

                }

                @Override
                public void onFailure(Call<List<RadioScheduleModel>> call, Throwable t) {

                    call.cancel();
                    // The schedule list is not touched here, so navigation goes ahead with
                    // whatever it holds, normally null.
                    getScheduleCallCompleted = true;

                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                        HomeActivity homeActivity = new HomeActivity();
                        homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }

                }
            });

        } else {

            // Unlike the other skipped branches, this one runs no flag check. The upcoming branch
            // that follows always runs one, either in its callbacks or in its own skipped branch.
            getScheduleCallCompleted = true;
            mRadioScheduleModelList = null;

        }

        if (!(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")) && !AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {

            APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
            Call<List<RadioUpcomingModel>> getUpcomingCall = apiInterface.getUpcoming();
            getUpcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
                @Override
                public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {

                    if (response.code() == 200) {

                        mRadioUpcomingModelList = response.body();
                        getUpcomingCallCompleted = true;

                        if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                            HomeActivity homeActivity = new HomeActivity();
                            homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                        }
                    } else {
                        onFailure(call, null);
                    }

                }

                @Override
                public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {

                    call.cancel();
                    getUpcomingCallCompleted = true;

                    if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                        HomeActivity homeActivity = new HomeActivity();
                        homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                    }

                }
            });

        } else {

            // Skipped: mark it done and pass null for the upcoming list, then run the shared
            // check.
            getUpcomingCallCompleted = true;
            mRadioUpcomingModelList = null;

            if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                HomeActivity homeActivity = new HomeActivity();
                homeActivity.navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
            }

        }
    }

    /**
     * Offline broadcasts show or replace the dialog. Online broadcasts act only when a dialog
     * exists, recreating the activity if it was still showing so that onCreate runs the fetches
     * again.
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    SplashScreenActivity.this.recreate();
                }
                // Cleared even when the dialog was already hidden, so a later online broadcast
                // does nothing.
                mDialog = null;
            }
        }

    };

    /**
     * True only when there is an active network that reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * The dialog is not cancelable, so the user cannot close it. It goes away only when the
     * receiver sees the network return, when it is replaced, or in onDestroy.
     */
    private void showNetworkCheckingDialog() {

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

    /**
     * Dismisses a dialog that is still showing before the window goes away, then removes the
     * receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        SplashScreenActivity.this.unregisterReceiver(mConnectivityChangeReceiver);
    }

    /**
     * Wraps the base context through LocaleHelper before the activity uses it, then applies the
     * fixed AppController.LANGUAGE.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
        LocaleHelper.setLocale(SplashScreenActivity.this, AppController.LANGUAGE);
    }
}
