/*
 * Builds a nested pager: a ViewPager whose adapter makes one RecyclerView per RadioScheduleModel,
 * with TabLayout tabs titled from the day names. The day list comes from newInstance or, when that
 * is null, from the host, which must be a HomeActivity that also implements AlarmManagerListener,
 * as both casts require. Each page's adapter gets the day's events and the activity as alarm
 * listener, so reminder switches reach the activity directly.
 */
package com.ALTENEX.PinoyMix.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.activities.HomeActivity;
import com.ALTENEX.PinoyMix.adapters.ViewPagerScheduleRecyclerViewAdapter;
import com.ALTENEX.PinoyMix.interfaces.AlarmManagerListener;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly schedule: one page per day, titled with the day's name, listing its shows with a
 * reminder switch each. The host activity sets and cancels the reminders.
 */
public class ViewPagerScheduleTab extends Fragment {

    /**
     * Set only through newInstance and not saved in arguments, so a fragment re-created by the
     * system starts with null here and falls back to the host's local schedule.
     */
    private List<RadioScheduleModel> mRadioScheduleModelList;

    /**
     * A null list means the schedule comes from schedule.json, which the host then reads.
     */
    public static ViewPagerScheduleTab newInstance(String param1, List<RadioScheduleModel> radioScheduleModelList) {
        ViewPagerScheduleTab fragment = new ViewPagerScheduleTab();
        fragment.mRadioScheduleModelList = radioScheduleModelList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_schedule_tab, container, false);
        if (mRadioScheduleModelList == null) {
            // An unreadable asset leaves the week empty rather than failing the home screen.
            HomeActivity home = (HomeActivity) getActivity();
            // The load call comes before the getter so that the host's list is filled when it is
            // read.
            home.setRadioScheduleModelListFromLocal();
            mRadioScheduleModelList = home.getRadioScheduleModelListFromLocal();
            if (mRadioScheduleModelList == null) {
                mRadioScheduleModelList = new ArrayList<>();
            }
        }
        ViewPager dayPager = view.findViewById(R.id.scheduleDayPager);
        // The adapter reads mRadioScheduleModelList directly, so the list has to be settled before
        // this line. An empty list gives no pages and no tabs.
        dayPager.setAdapter(new DayPagerAdapter());
        ((TabLayout) view.findViewById(R.id.scheduleDayTabs)).setupWithViewPager(dayPager);
        return view;
    }

    /**
     * Each page is a list of the day's shows.
     */
    private class DayPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per day entry, so a seven-entry list gives seven tabs.
            return mRadioScheduleModelList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The day name is used as it appears in the data for the tab title.
            return mRadioScheduleModelList.get(position).getDay();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every call builds a fresh list and adapter for the day, so nothing carries over from
            // a page that was destroyed earlier.
            RadioScheduleModel day = mRadioScheduleModelList.get(position);
            ViewPagerScheduleRecyclerViewAdapter adapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getActivity(), day.getEvents(), day.getDay());
            // This cast throws ClassCastException if the host does not implement
            // AlarmManagerListener.
            adapter.setAlarmManagerListener((AlarmManagerListener) getActivity());
            RecyclerView page = new RecyclerView(container.getContext());
            page.setLayoutManager(new LinearLayoutManager(container.getContext()));
            page.setAdapter(adapter);
            // PagerAdapter leaves adding the page to instantiateItem. The returned view is the key
            // that isViewFromObject and destroyItem receive.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view itself, so removing it undoes the addView in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Key and page are the same object, so an identity check is enough.
            return view == object;
        }
    }
}
