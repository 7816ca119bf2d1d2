/*
 * Lets the user pick hours and minutes and stores the choice in shared preferences under "hours",
 * "min" and "data", with the "finish" flag marking a timer as running, before starting
 * Timer_Service. The same flag drives what onCreate shows on the next visit. Both buttons leave
 * through finishWith, so the caller gets a result on either path.
 */
package com.ALTENEX.PinoyMix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.services.Timer_Service;
import com.ALTENEX.PinoyMix.utils.SharedPrefsUtils;

import java.util.Locale;

/**
 * Sets or stops the sleep timer. Finishes with RESULT_OK and "MyData": the chosen time as
 * "HH:mm" when a timer was started, "" when it was stopped.
 */
public class Timer_Activity extends AppCompatActivity {

    private NumberPicker mHoursPicker;
    private NumberPicker mMinutesPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        mHoursPicker = findViewById(R.id.hoursPicker);
        mMinutesPicker = findViewById(R.id.minutesPicker);
        // Only the maxima are set; NumberPicker's minimum stays at its default of 0, so hours run
        // 0 to 23 and minutes 0 to 59.
        mHoursPicker.setMaxValue(23);
        mMinutesPicker.setMaxValue(59);

        // A running timer shows its values, and only then can it be stopped.
        boolean running = SharedPrefsUtils.getBooleanPreference(this, "finish", false);
        if (running) {
            // The start button stores plain decimal strings such as "7". The "0" default applies
            // only when a key is absent, and a stored value that is not a number would make
            // Integer.parseInt throw.
            mHoursPicker.setValue(Integer.parseInt(SharedPrefsUtils.getStringPreference(this, "hours", "0")));
            mMinutesPicker.setValue(Integer.parseInt(SharedPrefsUtils.getStringPreference(this, "min", "0")));
        }
        Button stopButton = findViewById(R.id.stopTimerButton);
        stopButton.setEnabled(running);

        findViewById(R.id.startTimerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hours = mHoursPicker.getValue();
                int minutes = mMinutesPicker.getValue();
                // Zero-padded, with a fixed locale so the digits stay ASCII: 7 hours and 5 minutes
                // give "07:05".
                String time = String.format(Locale.US, "%02d:%02d", hours, minutes);
                // "hours" and "min" keep the raw picker values that onCreate reads back, while
                // "data" keeps the formatted string.
                SharedPrefsUtils.setStringPreference(Timer_Activity.this, "hours", String.valueOf(hours));
                SharedPrefsUtils.setStringPreference(Timer_Activity.this, "min", String.valueOf(minutes));
                SharedPrefsUtils.setStringPreference(Timer_Activity.this, "data", time);
                // This flag is written last of the four, and it is what onCreate checks to refill
                // the pickers and enable Stop.
                SharedPrefsUtils.setBooleanPreference(Timer_Activity.this, "finish", true);
                startService(new Intent(Timer_Activity.this, Timer_Service.class));
                finishWith(time);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service clears the stored timer when it is destroyed.
                stopService(new Intent(Timer_Activity.this, Timer_Service.class));
                // The empty string tells the caller that the timer was cleared rather than set.
                finishWith("");
            }
        });
    }

    /**
     * setResult has to come before finish for the result to reach the caller.
     */
    private void finishWith(String data) {
        setResult(RESULT_OK, new Intent().putExtra("MyData", data));
        finish();
    }
}
