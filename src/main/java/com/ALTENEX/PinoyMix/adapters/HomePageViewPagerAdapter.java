/*
 * Holds pages and titles in two parallel lists that addFragment fills; nothing here calls
 * notifyDataSetChanged, so pages are added before the pager reads the adapter. Each broadcast
 * method walks every page and passes the call to those that implement the matching interface.
 * setTimer instead selects pages by concrete class.
 */
package com.ALTENEX.PinoyMix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ALTENEX.PinoyMix.fragments.ViewPagerNowPlayingTab;
import com.ALTENEX.PinoyMix.interfaces.UpdatePlayListListener;
import com.ALTENEX.PinoyMix.interfaces.VolumeControllerListener;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tabs' pages with their titles. Play-list, volume and timer calls are handed on to the
 * pages that take them.
 */
public class HomePageViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept index-aligned with mFragmentTitleList: entry i of each list belongs to position i.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public HomePageViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    /**
     * Pages that do not implement the interface are skipped, and a list with no such page makes
     * this a no-op. A null list is passed on unchanged.
     */
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof UpdatePlayListListener) {
                ((UpdatePlayListListener) fragment).updatePlayList(radioUpcomingModelList);
            }
        }
    }

    public void volumeChange() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof VolumeControllerListener) {
                ((VolumeControllerListener) fragment).volumeChange();
            }
        }
    }

    /**
     * Matching on the concrete class means only ViewPagerNowPlayingTab pages get the call,
     * whatever interfaces other pages implement.
     */
    public void setTimer() {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof ViewPagerNowPlayingTab) {
                ((ViewPagerNowPlayingTab) fragment).setTimer();
            }
        }
    }
}
