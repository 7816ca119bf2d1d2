package com.ALTENEX.PinoyMix.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ALTENEX.PinoyMix.R;

public class Timer_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
    }
}
