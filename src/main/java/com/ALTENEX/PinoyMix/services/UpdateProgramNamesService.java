package com.ALTENEX.PinoyMix.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ALTENEX.PinoyMix.AppController;
import com.ALTENEX.PinoyMix.interfaces.UpdatePlayListListener;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;
import com.ALTENEX.PinoyMix.webservices.APIClient;
import com.ALTENEX.PinoyMix.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Refreshes the program names once a minute while it runs. With the upcoming-programs service
 * configured the listener gets its list; otherwise it gets null and works the show on air out
 * from the schedule again.
 */
public class UpdateProgramNamesService extends Service {

    private static final long REFRESH_INTERVAL_MS = 60 * 1000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdatePlayListListener mUpdatePlayListListener;
    private Call<List<RadioUpcomingModel>> mUpcomingCall;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            mHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The names shown when the screen opened are current, so the first refresh is a minute
        // away.
        mHandler.postDelayed(mRefresh, REFRESH_INTERVAL_MS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setUpdatePlayListListener(UpdatePlayListListener updatePlayListListener) {
        mUpdatePlayListListener = updatePlayListListener;
    }

    /**
     * Stops the repetition, cancels a call in flight and drops a result not yet handed on.
     */
    public void cancelCallService() {
        mHandler.removeCallbacksAndMessages(null);
        if (mUpcomingCall != null) {
            mUpcomingCall.cancel();
        }
    }

    private void refresh() {
        if (AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")
                || AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {
            mUpdatePlayListListener.updatePlayList(null);
            return;
        }
        mUpcomingCall = APIClient.getRadioUpcomingPrograms().create(APIInterface.class).getUpcoming();
        mUpcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
            @Override
            public void onResponse(Call<List<RadioUpcomingModel>> call, final Response<List<RadioUpcomingModel>> response) {
                // Posted, so the listener touches its views on the main thread on any platform.
                // A failed answer is skipped; the next minute asks again.
                if (response.isSuccessful()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mUpdatePlayListListener.updatePlayList(response.body());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
