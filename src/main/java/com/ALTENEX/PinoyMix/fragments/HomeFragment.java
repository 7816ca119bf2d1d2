/*
 * Builds the home screen's tab bar and pager. newInstance stores the schedule and upcoming lists
 * in static fields. onCreateView inflates the layout, initUI builds an adapter with one to three
 * tab fragments, binds the TabLayout to it and adds dividers, and changeTabsFont then restyles the
 * tab labels. The playlist, volume and timer calls are passed on to that adapter, so they need
 * onCreateView to have run first. Because the lists are static, every instance shares them and the
 * latest newInstance or setter call wins.
 */
package com.ALTENEX.PinoyMix.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.adapters.HomePageViewPagerAdapter;
import com.ALTENEX.PinoyMix.interfaces.UpdatePlayListListener;
import com.ALTENEX.PinoyMix.interfaces.VolumeControllerListener;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;

import java.io.IOException;
import java.util.List;

public class HomeFragment extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    /**
     * Static, so one pair of lists is shared by all HomeFragment instances and outlives any one
     * fragment object; setupViewPager reads whichever values were set last.
     */
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Created in setupViewPager during onCreateView; until then it is null, and updatePlayList,
     * volumeChange and setTimer would throw a NullPointerException.
     */
    private HomePageViewPagerAdapter adapter;

    /**
     * Required empty public constructor
     */
    public HomeFragment() {
    }


    /**
     * The Bundle stays empty; the lists travel through the static fields, not through the
     * arguments.
     */
    public static HomeFragment newInstance(List<RadioScheduleModel> radioScheduleModel, List<RadioUpcomingModel> radioUpcoming) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setRadioScheduleModelList(radioScheduleModel);
        fragment.setRadioUpcomingModelList(radioUpcoming);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setter for RadioList array
     *
     * @param radioScheduleModelList - schedule listed on schedule.json file
     */
    public void setRadioScheduleModelList(List<RadioScheduleModel> radioScheduleModelList) {
        mRadioScheduleModelList = radioScheduleModelList;
    }

    /**
     * setter RadioList array
     *
     * @param radioUpcomingModelList - upcoming programs from backend
     */

    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {
        mRadioUpcomingModelList = radioUpcomingModelList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mTabLayout = rootView.findViewById(R.id.homeActivityTab);
        mViewPager = rootView.findViewById(R.id.homeActivityViewPager);
        initUI();
        changeTabsFont();
        return rootView;
    }

    private void changeTabsFont() {
        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab; each
        // TextView inside a tab gets the Roboto-Medium asset in bold.
        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf"), Typeface.BOLD);
                }
            }
        }
    }

    private void initUI() {
        // Three off-screen pages cover every tab, since at most three are added (Now Playing,
        // Upcoming, Schedule), so no tab page is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(3);
        setupViewPager(mViewPager);
        // Must follow setupViewPager so the TabLayout builds its tabs from the adapter's titles;
        // page 0 is Now Playing.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        // Adds a divider 2 pixels wide and 1 pixel high in the parsed colour; SHOW_DIVIDER_MIDDLE
        // draws it only between neighbouring tabs, not at the ends.
        View root = mTabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#e1e1e5"));
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }
    }


    /**
     * Set up the viewPager which will be populated by fragments.
     *
     * @param viewPager - ViewPager object for Fragment by ViewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new HomePageViewPagerAdapter(getChildFragmentManager());
        // Now Playing is always the first tab and receives both lists.
        adapter.addFragment(ViewPagerNowPlayingTab.newInstance(mRadioScheduleModelList, mRadioUpcomingModelList), getString(R.string.tab_now_playing));
        // Upcoming needs at least two entries, matching ViewPagerComingProgramsTab, which drops
        // the first one; with exactly one entry no Upcoming tab is added.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 1) {
            adapter.addFragment(ViewPagerComingProgramsTab.newInstance("ViewPagerComingProgramsTab", mRadioUpcomingModelList), getString(R.string.tab_upcoming));
        }
        if (mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
            adapter.addFragment(ViewPagerScheduleTab.newInstance("ViewPagerScheduleTab", mRadioScheduleModelList), getString(R.string.tab_schedule));
        } else {
            // With no schedule list, the tab is still added with null if the schedule.json asset
            // opens. If opening throws, no Schedule tab is added and the tab background is chosen
            // by whether the Upcoming tab exists.
            try {
                // The asset is opened only to test that it exists and is closed at once; nothing
                // is read here.
                getActivity().getAssets().open("schedule.json").close();
                adapter.addFragment(ViewPagerScheduleTab.newInstance("ViewPagerScheduleTab", null), getString(R.string.tab_schedule));
            } catch (IOException e) {
                if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 1) {
                    mTabLayout.setBackgroundResource(R.drawable.tab_color_selector);
                } else {
                    mTabLayout.setBackgroundResource(R.drawable.single_tab_color_selector);
                }
            }
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // Passes a refreshed upcoming list to the pages through the adapter.
        adapter.updatePlayList(radioUpcomingModelList);
    }

    @Override
    public void volumeChange() {
        adapter.volumeChange();
    }

    public void setTimer() {
        adapter.setTimer();
    }

    public void setSelection(int position) {
        try {
            // getTabAt returns null for an out-of-range position, and mTabLayout is null before
            // onCreateView; either NullPointerException is logged and no tab is selected.
            mTabLayout.getTabAt(position).select();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }
}
