package com.ALTENEX.PinoyMix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;

import java.util.List;

public class ViewPagerScheduleTab extends Fragment {

    public static ViewPagerScheduleTab newInstance(String param1, List<RadioScheduleModel> radioScheduleModelList) {
        return new ViewPagerScheduleTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_pager_schedule_tab, container, false);
    }
}
